/* Stand-in for datatransport's SynchronizationGuard.CriticalSection. */
package guard;

public interface GuardedSection {
    Object run();
}
