// Stands in for play-services-tasks' OnCompleteListener.
package app.tasks;

public interface ListenerSource {
    void onComplete(ListenerEvent task);
}
