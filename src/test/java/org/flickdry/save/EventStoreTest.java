/*
 * Saves two usage events through the transport's own event store, one large and one small. It then
 * checks that the large payload is split into chunk rows. Reading them back must rebuild both
 * payloads with their own metadata, in save order.
 */
package org.flickdry.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import app.towel.TowelStore;
import app.transport.BackendContext;
import app.transport.EventRecord;
import app.transport.EventStoreHelper;
import app.transport.EncodedBytes;
import app.transport.EventBuilder;
import app.transport.TransportComponents;
import encoding.Encoding;
import encoding.EventPriority;
import eventstore.EventStore;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The usage-event store: rows as the transport writes them, read back as an upload reads them. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private final BackendContext cct = new BackendContext("cct", null, EventPriority.DEFAULT);

    @Test
    public void payloadOverTheInlineSizeIsChunkedAndMetadataStaysWithItsEvent() {
        // initialize must run before getInstance, which hands out the uploader's event store.
        TransportComponents.initialize(RuntimeEnvironment.getApplication());
        EventStore store = TransportComponents.getInstance().uploader.eventStore;
        byte[] big = new byte[200_000];
        // A fixed seed keeps the payload the same on every run.
        new Random(1).nextBytes(big);
        long bigId = save(store, big, "big");
        save(store, new byte[]{1, 2, 3}, "small");

        Cursor chunks = store.getDatabase().rawQuery("SELECT length(bytes) FROM event_payloads WHERE event_id = ? ORDER BY sequence_num",
                new String[]{String.valueOf(bigId)});
        // 200,000 bytes land in three rows; the last holds 40,000, so the first two hold 160,000
        // between them.
        assertEquals(3, chunks.getCount());
        chunks.moveToLast();
        assertEquals(40_000, chunks.getInt(0));

        // Both events come back in one transaction, the big one first because it was saved first.
        List<EventRecord> read = (List<EventRecord>) store.inTransaction(new TowelStore(6, store, cct));
        assertEquals(2, read.size());
        assertArrayEquals(big, read.get(0).event.payload.bytes);
        assertEquals("big", read.get(0).event.metadata.get("label"));
        assertArrayEquals(new byte[]{1, 2, 3}, read.get(1).event.payload.bytes);
        assertEquals("small", read.get(1).event.metadata.get("label"));
    }

    /**
     * Builds an event labelled through metadata and stores it in a transaction, returning the id
     * that its event_payloads rows carry as event_id.
     */
    private long save(EventStore store, byte[] payload, String label) {
        EventBuilder builder = new EventBuilder();
        builder.transportName = "FIREBASE_ML_SDK";
        builder.metadata = new HashMap();
        builder.metadata.put("label", label);
        builder.payload = new EncodedBytes(new Encoding("json"), payload);
        return (Long) store.inTransaction(new EventStoreHelper(store, cct, builder.build(), 6));
    }
}
