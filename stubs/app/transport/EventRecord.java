/* Stand-in for datatransport's EventInternal and, with an id and context, its PersistedEvent. */
package app.transport;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    public String transportName;
    public long eventMillis;
    public long uptimeMillis;
    public EncodedBytes payload;
    public Integer code;
    public Map metadata;
    public long id;
    public BackendContext context;
    public EventRecord event;

    EventRecord() {
    }

    /**
     * Takes a null context or event, unlike PersistedEvent.create, whose AutoValue constructor
     * throws NullPointerException.
     */
    public EventRecord(long id, BackendContext context, EventRecord event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    public EventBuilder toBuilder() {
        EventBuilder builder = new EventBuilder();
        builder.transportName = transportName;
        builder.eventMillis = eventMillis;
        builder.uptimeMillis = uptimeMillis;
        builder.payload = payload;
        builder.code = code;
        builder.metadata = new HashMap(metadata);
        return builder;
    }
}
