/* Stand-in for datatransport's WorkInitializer: on its executor (TaskRunnable kind 4) every stored
 * transport context gets its upload job. */
package scheduling;

import app.scheduling.EventScheduler;
import app.transport.TaskRunnable;
import eventstore.EventStore;
import guard.SectionGuard;

import java.util.concurrent.Executor;

public final class StartupScheduler {
    public final Executor executor;
    public final EventStore store;
    public final EventScheduler scheduler;
    public final SectionGuard guard;

    public StartupScheduler(Executor executor, EventStore store, EventScheduler scheduler, SectionGuard guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }

    public void ensureContextsScheduled() {
        executor.execute(new TaskRunnable(4, this));
    }
}
