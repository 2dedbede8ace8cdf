/* Stand-in for datatransport's metadata reader: event_metadata rows grouped by event id. */
package cursor;

import android.database.Cursor;

import eventstore.EventMetadata;
import eventstore.StoreFunction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MetadataCollector implements StoreFunction {
    public final Map<Long, Set<EventMetadata>> byEvent;

    public MetadataCollector(HashMap byEvent) {
        this.byEvent = byEvent;
    }

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            byEvent.computeIfAbsent(cursor.getLong(0), id -> new HashSet<>()).add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }
}
