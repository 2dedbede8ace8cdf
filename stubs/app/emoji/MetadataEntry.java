/* Stand-in for emoji2's flatbuffer MetadataItem. */
package app.emoji;

import java.nio.ByteBuffer;

public final class MetadataEntry extends FlatTable {
    public MetadataEntry(ByteBuffer buffer, int position) {
        super(buffer, position);
    }
}
