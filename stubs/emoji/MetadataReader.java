/* Stand-in for emoji2's MetadataListReader.read: finds the emoji metadata list in the font's
 * OpenType "meta" table ("Emji" entry) and returns its flatbuffer root table. */
package emoji;

import app.emoji.MetadataTable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataReader {
    public static MetadataTable read(ByteBuffer font) throws IOException {
        ByteBuffer b = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int start = b.position();
        int tables = b.getShort(start + 4) & 0xffff;
        if (tables > 100) throw new IOException("Cannot read metadata.");
        for (int i = 0; i < tables; i++) {
            int record = start + 12 + i * 16;
            if (b.getInt(record) != 0x6d657461) continue;
            long meta = b.getInt(record + 8) & 0xffffffffL;
            long maps = b.getInt(start + (int) meta + 12) & 0xffffffffL;
            for (int j = 0; j < maps; j++) {
                int map = start + (int) meta + 16 + j * 12;
                if (b.getInt(map) == 0x456d6a69 || b.getInt(map) == 0x656d6a69) {
                    int root = start + (int) (meta + (b.getInt(map + 4) & 0xffffffffL));
                    ByteBuffer list = b.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                    return new MetadataTable(list, root + list.getInt(root));
                }
            }
            break;
        }
        throw new IOException("Cannot read metadata.");
    }
}
