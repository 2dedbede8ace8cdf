/* Stand-in for ML Kit's logging-config registry, set up once before an event wrapper is used: the
 * encoder config that writes the event. */
package config;

import encoding.EncoderConfig;

public final class ConfigRegistry {
    public static synchronized void initialize() {
        EncoderConfig.init();
    }
}
