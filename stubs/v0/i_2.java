// Stands in for play-services-tasks' zzw, the Task implementation: it completes once, with a result
// or an exception. Listeners queued in b (zzr) are called once it is complete; j() (zzi) delivers
// to listeners added after completion.
package v0;

import app.tasks.ListenerEvent;

import java.util.ArrayDeque;

public final class i_2 implements ListenerEvent {
    public final Queue b = new Queue();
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
        b.flush(this);
    }

    public void setException(Exception e) {
        synchronized (this) {
            complete = true;
            exception = e;
        }
        b.flush(this);
    }

    public void j() {
        synchronized (this) {
            if (!complete) return;
        }
        b.flush(this);
    }

    public static final class Queue {
        private final ArrayDeque<f_2> listeners = new ArrayDeque<>();

        public synchronized void a(f_2 listener) {
            listeners.add(listener);
        }

        void flush(i_2 task) {
            f_2 listener;
            while ((listener = poll()) != null) listener.d(task);
        }

        private synchronized f_2 poll() {
            return listeners.poll();
        }
    }
}
