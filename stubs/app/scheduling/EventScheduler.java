/* Stand-in for datatransport's WorkScheduler. */
package app.scheduling;

import app.transport.BackendContext;

public interface EventScheduler {
    void schedule(BackendContext context, int attemptNumber, boolean force);
}
