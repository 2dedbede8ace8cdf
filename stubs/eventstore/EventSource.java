/* Stand-in for datatransport's SQLiteEventStore.Function (applied to a database or a cursor). */
package eventstore;

public interface EventSource {
    Object saveEvents(Object input);
}
