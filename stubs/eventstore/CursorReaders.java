/* Stand-in for datatransport's payload-chunk reader: joins the column-0 blobs of a cursor. */
package eventstore;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;

public final class CursorReaders {
    public static final StoreFunction bytesReader = input -> {
        Cursor cursor = (Cursor) input;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (cursor.moveToNext()) {
            byte[] chunk = cursor.getBlob(0);
            bytes.write(chunk, 0, chunk.length);
        }
        return bytes.toByteArray();
    };
}
