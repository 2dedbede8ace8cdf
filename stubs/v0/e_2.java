// Stands in for play-services-tasks' TaskExecutors; a is MAIN_THREAD.
package v0;

public final class e_2 {
    public static final O.i_2 a = new O.i_2();
}
