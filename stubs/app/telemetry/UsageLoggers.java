// Stands in for ML Kit's logger lookup (zzun.zzb): one usage logger per library name.
package app.telemetry;

import java.util.HashMap;

public final class UsageLoggers {
    private static final HashMap<String, UsageLogger> loggers = new HashMap<>();

    public static synchronized UsageLogger forKey(String key) {
        return loggers.computeIfAbsent(key, UsageLogger::new);
    }
}
