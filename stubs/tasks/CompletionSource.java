/* Stand-in for play-services-tasks' TaskCompletionSource: the producer side of a task (CompletableTask). */
package tasks;

import com.google.android.gms.tasks.CompletableTask;

public final class CompletionSource {
    public final CompletableTask task = new CompletableTask();

    public void setException(Exception e) {
        task.setException(e);
    }
}
