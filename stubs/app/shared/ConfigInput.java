/* Stand-in for ML Kit's logger inputs (app info, id sources, consumer of the built event). */
package app.shared;

import java.util.Optional;
import java.util.function.Consumer;

public final class ConfigInput {
    public static LanguageTags languages;
    public String appName;
    public String appVersion;
    public Optional idOverride;
    public IdProvider idProvider;
    public Object mode;
    public Consumer consumer;
}
