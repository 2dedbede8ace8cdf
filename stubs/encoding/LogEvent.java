/* Stand-in for datatransport's Event: a payload with its priority. */
package encoding;

public final class LogEvent {
    public Object payload;
    public EventPriority priority;
}
