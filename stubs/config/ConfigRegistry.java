/* Stand-in for ML Kit's logging-config registry, set up once before an event wrapper is used; here
 * there is nothing to register. */
package config;

public final class ConfigRegistry {
    public static synchronized void initialize() {
    }
}
