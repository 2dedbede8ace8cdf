// Stands in for play-services-tasks' zzj: a completion listener and the executor it is called on.
package com.google.android.gms.tasks;

import app.tasks.Task;
import app.tasks.OnCompleteListener;

import java.util.concurrent.Executor;

public final class ExecutorCompletionListener {
    public final Executor executor;
    public final OnCompleteListener listener;

    public ExecutorCompletionListener(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void deliver(Task task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
