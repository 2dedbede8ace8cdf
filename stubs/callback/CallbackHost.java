/* Stand-in for a library callback holder; kind 7 is datatransport WorkInitializer's critical section. */
package callback;

import app.transport.BackendContext;
import guard.GuardedSection;
import scheduling.StartupScheduler;

public final class CallbackHost implements GuardedSection {
    public Object payload;

    /**
     * The kind is ignored: run always schedules WorkInitializer's active contexts.
     */
    public CallbackHost(int kind, Object payload) {
        this.payload = payload;
    }

    @Override
    public Object run() {
        StartupScheduler initializer = (StartupScheduler) payload;
        for (BackendContext context : initializer.store.loadActiveContexts()) {
            initializer.scheduler.schedule(context, 1, false);
        }
        return null;
    }
}
