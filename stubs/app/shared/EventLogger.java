/* Stand-in for ML Kit's event logger: app info, id sources, the consumer of the built event and the
 * cached language tags. */
package app.shared;

import reporting.FrozenList;

import java.util.Optional;
import java.util.function.Consumer;

public class EventLogger {
    public static FrozenList languages;
    public String appName;
    public String appVersion;
    public Optional idOverride;
    public IdProvider idProvider;
    public Object mode;
    public Consumer consumer;
}
