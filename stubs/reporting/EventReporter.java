/* Stand-in for ML Kit's event logger (second copy): app identity, versions and the transport it sends with. */
package reporting;

import java.util.Optional;
import java.util.function.Supplier;

public final class EventReporter {
    public static FrozenList languageTags;
    public String appName;
    public String appVersion;
    public Optional versionOverride;
    public Supplier<String> defaultVersion;
    public String buildId;
    public EventTransport transport;
}
