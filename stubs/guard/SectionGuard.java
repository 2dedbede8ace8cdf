/* Stand-in for datatransport's SynchronizationGuard (eventstore.EventStore is the one). */
package guard;

public interface SectionGuard {
}
