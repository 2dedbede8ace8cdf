// Stands in for play-services-tasks' zzj: a completion listener and the executor it is called on.
package com.google.android.gms.tasks;

import app.tasks.ListenerEvent;
import app.tasks.ListenerSource;

import java.util.concurrent.Executor;

public final class ExecutorCompletionListener {
    public final Executor executor;
    public final ListenerSource listener;

    public ExecutorCompletionListener(Executor executor, ListenerSource listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void deliver(ListenerEvent task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
