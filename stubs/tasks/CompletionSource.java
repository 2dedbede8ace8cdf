/* Stand-in for play-services-tasks' TaskCompletionSource: the producer side of a task (v0.i_2). */
package tasks;

public final class CompletionSource {
    public final v0.i_2 task = new v0.i_2();

    public void setException(Exception e) {
        task.setException(e);
    }
}
