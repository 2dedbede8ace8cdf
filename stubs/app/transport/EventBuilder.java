/* Stand-in for datatransport's EventInternal.Builder. */
package app.transport;

import java.util.Map;

public final class EventBuilder {
    public String transportName;
    public long eventMillis;
    public long uptimeMillis;
    public EncodedBytes payload;
    public Integer code;
    public Map metadata;

    public EventBuilder addMetadata(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    /**
     * Builds without a required-field check, unlike the library's builder, which throws
     * IllegalStateException when one is unset.
     */
    public EventRecord build() {
        EventRecord event = new EventRecord();
        event.transportName = transportName;
        event.eventMillis = eventMillis;
        event.uptimeMillis = uptimeMillis;
        event.payload = payload;
        event.code = code;
        event.metadata = metadata;
        return event;
    }
}
