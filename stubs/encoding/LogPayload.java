/* Stand-in for ML Kit's built log event: what its builder holds when it is built. */
package encoding;

import support.LogRequest;

public final class LogPayload {
    public final LogSettings settings;

    public LogPayload(LogRequest request) {
        settings = request.settings;
    }
}
