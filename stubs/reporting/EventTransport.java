/* Stand-in for ML Kit's logger transport interface: sends one wrapped log event. */
package reporting;

import app.analytics.model.ValidatedRequest;

public interface EventTransport {
    void send(ValidatedRequest request);
}
