/* Stand-in for emoji2's TypefaceEmojiRasterizer (obfuscated name): entry index of a metadata
 * repository; c() is its metadata item, b() its codepoint count, field c its glyph check state. */
package androidx.emoji2.text;

import app.emoji.MetadataEntry;
import app.emoji.MetadataTable;
import app.ui.LayoutHelper;

import java.nio.ByteBuffer;

public final class l_2 {
    public final LayoutHelper repo;
    public final int index;
    public volatile int c;

    public l_2(LayoutHelper repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public MetadataEntry c() {
        MetadataTable list = (MetadataTable) repo.file;
        ByteBuffer buffer = list.buffer;
        int vector = list.offset(6) + list.position;
        vector += buffer.getInt(vector) + 4;
        int entry = vector + index * 4;
        return new MetadataEntry(buffer, entry + buffer.getInt(entry));
    }

    public int b() {
        MetadataEntry entry = c();
        int field = entry.offset(16);
        if (field == 0) return 0;
        int at = field + entry.position;
        return entry.buffer.getInt(at + entry.buffer.getInt(at));
    }

    public int codepointAt(int i) {
        MetadataEntry entry = c();
        int at = entry.offset(16) + entry.position;
        return entry.buffer.getInt(at + entry.buffer.getInt(at) + 4 + i * 4);
    }
}
