/* Stand-in for ML Kit's built log event: what its builder holds when it is built. */
package encoding;

import app.shared.SystemInfo;
import reporting.EventDetails;
import support.LogRequest;

public final class LogPayload {
    public final SystemInfo systemInfo;
    public final EventDetails details;
    public final LogSettings settings;

    public LogPayload(LogRequest request) {
        systemInfo = request.systemInfo;
        details = request.details;
        settings = request.settings;
    }
}
