/* Stand-in for ML Kit's logged SDK settings, built from their builder. */
package encoding;

import app.shared.ConfigState;

public final class LogSettings {
    public final Boolean enabled;
    public final Boolean explicitDefault;

    public LogSettings(ConfigState config) {
        enabled = config.enabled;
        explicitDefault = config.explicitDefault;
    }
}
