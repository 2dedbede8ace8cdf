/* Stand-in for ML Kit's per-event details record: the event's name, how long it took and its error
 * code. */
package reporting;

public final class EventDetails {
    public final String name;
    public final long durationMs;
    public final String errorCode;

    public EventDetails(String name, long durationMs, String errorCode) {
        this.name = name;
        this.durationMs = durationMs;
        this.errorCode = errorCode;
    }
}
