// Stands in for play-services-tasks' zzw, the Task implementation: it completes once, with a result
// or an exception. Listeners in its queue (zzr) are called once it is complete; deliverIfComplete()
// (zzi) delivers to listeners added after completion.
package com.google.android.gms.tasks;

import app.tasks.Task;

import java.util.ArrayDeque;

public final class CompletableTask implements Task {
    public final ListenerQueue listeners = new ListenerQueue();
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized Object getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    // Nothing cancels this task; it ends only with a result or an exception.
    @Override
    public boolean isCanceled() {
        return false;
    }

    public void setResult(Object value) {
        synchronized (this) {
            complete = true;
            result = value;
        }
        listeners.flush(this);
    }

    public void setException(Exception e) {
        synchronized (this) {
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    public void deliverIfComplete() {
        synchronized (this) {
            if (!complete) return;
        }
        listeners.flush(this);
    }

    public static final class ListenerQueue {
        private final ArrayDeque<ExecutorCompletionListener> listeners = new ArrayDeque<>();

        public synchronized void add(ExecutorCompletionListener listener) {
            listeners.add(listener);
        }

        void flush(CompletableTask task) {
            ExecutorCompletionListener listener;
            while ((listener = poll()) != null) listener.deliver(task);
        }

        private synchronized ExecutorCompletionListener poll() {
            return listeners.poll();
        }
    }
}
