/* Stand-in for ML Kit's logging-config registry, set up once before an event wrapper is used. */
package config;

public final class ConfigRegistry {
    public static boolean initialized;

    public static synchronized void initialize() {
        initialized = true;
    }
}
