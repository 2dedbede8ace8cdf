/* Stand-in for datatransport's WorkInitializer. */
package scheduling;

import app.scheduling.EventScheduler;
import eventstore.EventStore;
import guard.SectionGuard;

import java.util.concurrent.Executor;

public final class StartupScheduler {
    public final EventStore store;
    public final EventScheduler scheduler;
    public final SectionGuard guard;

    public StartupScheduler(Executor executor, EventStore store, EventScheduler scheduler, SectionGuard guard) {
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
