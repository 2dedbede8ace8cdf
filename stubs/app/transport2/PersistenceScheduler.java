/* Stand-in for datatransport's Scheduler interface. */
package app.transport2;

public interface PersistenceScheduler {
}
