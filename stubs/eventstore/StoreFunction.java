/* Stand-in for datatransport's SQLiteEventStore.Function (applied to a database or a cursor). */
package eventstore;

public interface StoreFunction {
    Object apply(Object input);
}
