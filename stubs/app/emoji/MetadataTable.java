/* Stand-in for emoji2's flatbuffer MetadataList. */
package app.emoji;

import java.nio.ByteBuffer;

public final class MetadataTable extends FlatTable {
    public MetadataTable(ByteBuffer buffer, int position) {
        super(buffer, position);
    }
}
