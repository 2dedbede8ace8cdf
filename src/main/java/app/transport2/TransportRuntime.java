/*
 * Holds the executor, named backends, persistent store, scheduler and clock that the transport
 * jobs read. TransportTaskRunnable looks up backends by name and runs scheduling through the
 * clock.
 */
package app.transport2;

import app.backend.BackendRegistry;
import app.scheduling.EventScheduler;
import eventstore.EventStore;
import guard.SectionGuard;
import app.transport.TransportLogs;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TransportRuntime implements PersistenceScheduler {

    /**
     * One shared static logger, named after TransportLogs, receives every transport warning.
     */
    public static final Logger logger =
            Logger.getLogger(TransportLogs.class.getName());

    public final Executor executor;
    public final BackendRegistry backends;
    public final EventStore eventStore;
    public final EventScheduler scheduler;
    public final SectionGuard clock;

    public TransportRuntime(
            Executor executor,
            BackendRegistry backends,
            EventStore eventStore,
            EventScheduler scheduler,
            SectionGuard clock) {
        this.executor = executor;
        this.backends = backends;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.clock = clock;
    }
}
