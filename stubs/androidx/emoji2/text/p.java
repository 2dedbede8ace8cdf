/* Stand-in for emoji2's MetadataRepo.Node (obfuscated name): a trie of emoji codepoints. */
package androidx.emoji2.text;

import android.util.SparseArray;

public final class p {
    public final SparseArray<p> children;

    public p(int size) {
        children = new SparseArray<>(size);
    }

    public void a(l_2 rasterizer, int start, int end) {
        int codepoint = rasterizer.codepointAt(start);
        p node = children.get(codepoint);
        if (node == null) {
            node = new p(1);
            children.put(codepoint, node);
        }
        if (end > start) node.a(rasterizer, start + 1, end);
    }
}
