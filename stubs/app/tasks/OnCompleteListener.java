// Stands in for play-services-tasks' OnCompleteListener.
package app.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
