/*
 * Adapts two dispatch targets to Executor: kind 0 hands each task to an ExecutorService inside a
 * kind-0 TaskRunnable, which logs exceptions instead of rethrowing, and any other kind posts it to
 * a MainHandler. The no-argument constructor builds kind 2 on the main looper.
 */
package app.transport;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import handler.MainHandler;

public final class DispatchExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchExecutor() {
        this.kind = 2;
        this.target = new MainHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.target).execute(new TaskRunnable(0, runnable));
                return;
            default:
                ((MainHandler) this.target).post(runnable);
                return;
        }
    }
}
