// Stands in for play-services-tasks' zzj: a completion listener and the executor it is called on.
package v0;

import app.tasks.ListenerEvent;
import app.tasks.ListenerSource;

import java.util.concurrent.Executor;

public final class f_2 {
    public final Executor executor;
    public final ListenerSource listener;

    public f_2(Executor executor, ListenerSource listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void d(ListenerEvent task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
