/* Stand-in for androidx.fragment's FragmentStore. */
package task;

public final class ThreadSafeCache {
}
