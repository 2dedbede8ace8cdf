// Stands in for play-services-tasks' Task, as its completion listeners read it.
package app.tasks;

public interface Task {
    boolean isSuccessful();

    Object getResult();

    Exception getException();

    boolean isCanceled();
}
