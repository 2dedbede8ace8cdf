/* Stand-in for emoji2's TypefaceEmojiRasterizer: entry index of a metadata repository, with its
 * metadata item, its codepoint count and its glyph check state. */
package androidx.emoji2.text;

import app.emoji.MetadataEntry;
import app.emoji.MetadataTable;
import app.ui.LayoutHelper;

import java.nio.ByteBuffer;

public final class EmojiRasterizer {
    public final LayoutHelper repo;
    public final int index;
    public volatile int glyphState;

    public EmojiRasterizer(LayoutHelper repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public MetadataEntry getMetadataItem() {
        MetadataTable list = (MetadataTable) repo.file;
        ByteBuffer buffer = list.buffer;
        int vector = list.offset(6) + list.position;
        vector += buffer.getInt(vector) + 4;
        int entry = vector + index * 4;
        return new MetadataEntry(buffer, entry + buffer.getInt(entry));
    }

    public int getCodepointsLength() {
        MetadataEntry entry = getMetadataItem();
        int field = entry.offset(16);
        if (field == 0) return 0;
        int at = field + entry.position;
        return entry.buffer.getInt(at + entry.buffer.getInt(at));
    }

    /**
     * emoji2's MetadataItem.codepoints gives 0 when the codepoint field is absent; this reads the
     * field without checking for it.
     */
    public int codepointAt(int i) {
        MetadataEntry entry = getMetadataItem();
        int at = entry.offset(16) + entry.position;
        return entry.buffer.getInt(at + entry.buffer.getInt(at) + 4 + i * 4);
    }
}
