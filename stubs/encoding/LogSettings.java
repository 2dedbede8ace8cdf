/* Stand-in for ML Kit's logged SDK settings, built from their builder. */
package encoding;

import app.shared.SystemInfo;

public final class LogSettings {
    public final Boolean enabled;
    public final Boolean explicitDefault;

    public LogSettings(SystemInfo systemInfo) {
        enabled = systemInfo.enabled;
        explicitDefault = systemInfo.explicitDefault;
    }
}
