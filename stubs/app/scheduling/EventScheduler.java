/* Stand-in for datatransport's WorkScheduler. */
package app.scheduling;

import app.transport.ContextRef;

public interface EventScheduler {
    void schedule(ContextRef context, int attemptNumber, boolean force);
}
