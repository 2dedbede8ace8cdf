/* Stand-in for datatransport's Uploader: on the runtime's executor it reads a context's stored
 * events (app.towel.TowelStore's critical section), sends them to the context's backend, and
 * removes them once the backend has answered for good. A transient failure keeps them, counts
 * the attempt and schedules the next one (ValidatedRequest's retry section). */
package scheduling;

import app.analytics.model.ValidatedRequest;
import app.backend.Backend;
import app.backend.BackendRegistry;
import app.scheduling.EventScheduler;
import app.towel.TowelStore;
import app.transport.BackendContext;
import app.transport.EventRecord;
import eventstore.EventStore;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class EventUploader {
    public final BackendRegistry backends;
    public EventStore eventStore;
    public EventScheduler scheduler;
    public final Executor executor;

    public EventUploader(BackendRegistry backends, EventStore eventStore, EventScheduler scheduler, Executor executor) {
        this.backends = backends;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.executor = executor;
    }

    public void upload(BackendContext context, int attempt, Runnable done) {
        executor.execute(() -> {
            try {
                Iterable<EventRecord> batch = (Iterable<EventRecord>) eventStore.runGuarded(new TowelStore(6, this, context));
                ArrayList<EventRecord> events = new ArrayList<>();
                for (EventRecord stored : batch) events.add(stored.event);
                if (events.isEmpty()) return;
                Backend backend = backends.get(context.backendName);
                if (backend != null && backend.send(events, context.extras) == Backend.TRANSIENT_ERROR) {
                    eventStore.recordFailure(batch);
                    ValidatedRequest retry = new ValidatedRequest();
                    retry.primary = this;
                    retry.secondary = context;
                    retry.count = attempt;
                    eventStore.runGuarded(retry);
                } else {
                    eventStore.delete(batch);
                }
            } finally {
                done.run();
            }
        });
    }
}
