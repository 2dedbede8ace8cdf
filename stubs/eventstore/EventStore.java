/* Stand-in for datatransport's SQLiteEventStore: the event tables, read and written in transactions;
 * an upload counts failed attempts or removes a sent batch, and the scheduler reads when a context
 * may next be sent. */
package eventstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.transport.BackendContext;
import app.transport.EventRecord;
import encoding.Encoding;
import encoding.EventPriority;
import guard.GuardedSection;
import guard.SectionGuard;
import priority.PriorityMapping;

import java.util.ArrayList;
import java.util.Collections;

public final class EventStore implements SectionGuard {
    public static final Encoding defaultEncoding = new Encoding("proto");
    public final EventStoreConfig config;
    private final SchemaManager schema;

    public EventStore(Context context, EventStoreConfig config) {
        this.schema = new SchemaManager(context);
        this.config = config;
    }

    public SQLiteDatabase getDatabase() {
        return schema.getWritableDatabase();
    }

    public Object inTransaction(StoreFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public Object runGuarded(GuardedSection section) {
        return inTransaction(db -> section.run());
    }

    public static Object tryWithCursor(Cursor cursor, StoreFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public static Long getTransportContextId(SQLiteDatabase db, BackendContext context) {
        String selection = "backend_name = ? and priority = ? and extras " + (context.extras == null ? "is null" : "= ?");
        String priority = String.valueOf(PriorityMapping.toValue(context.priority));
        String[] args = context.extras == null ? new String[]{context.backendName, priority}
                : new String[]{context.backendName, priority, Base64.encodeToString(context.extras, 0)};
        return (Long) tryWithCursor(db.query("transport_contexts", new String[]{"_id"}, selection, args, null, null, null),
                cursor -> ((Cursor) cursor).moveToNext() ? ((Cursor) cursor).getLong(0) : null);
    }

    public Iterable<BackendContext> loadActiveContexts() {
        return (Iterable<BackendContext>) inTransaction(db -> tryWithCursor(((SQLiteDatabase) db).rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", null),
                cursor -> {
                    Cursor c = (Cursor) cursor;
                    ArrayList<BackendContext> contexts = new ArrayList<>();
                    while (c.moveToNext()) {
                        contexts.add(new BackendContext(c.getString(1), c.isNull(3) ? null : Base64.decode(c.getString(3), 0), EventPriority.values()[c.getInt(2)]));
                    }
                    return contexts;
                }));
    }

    public long getNextCallTime(BackendContext context) {
        Long id = getTransportContextId(getDatabase(), context);
        if (id == null) return 0;
        return (Long) tryWithCursor(getDatabase().rawQuery("SELECT next_request_ms FROM transport_contexts WHERE _id = ?",
                new String[]{id.toString()}), cursor -> ((Cursor) cursor).moveToNext() ? ((Cursor) cursor).getLong(0) : 0L);
    }

    public void recordFailure(Iterable<EventRecord> events) {
        runForBatch(events, "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id IN ");
    }

    public void delete(Iterable<EventRecord> events) {
        runForBatch(events, "DELETE FROM events WHERE _id IN ");
    }

    private void runForBatch(Iterable<EventRecord> events, String statement) {
        ArrayList<Object> ids = new ArrayList<>();
        for (EventRecord event : events) ids.add(event.id);
        if (ids.isEmpty()) return;
        getDatabase().execSQL(statement + "(" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray());
    }
}
