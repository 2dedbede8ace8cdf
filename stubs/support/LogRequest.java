/* Stand-in for ML Kit's log event builder: the settings it is sent with. */
package support;

import encoding.LogSettings;

public final class LogRequest {
    public LogSettings settings;
    public reporting.EventDetails details;
    public Object options;
    public app.shared.SystemInfo systemInfo;
}
