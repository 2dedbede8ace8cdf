/* Stand-in for emoji2's MetadataRepo.Node: a trie of emoji codepoints. */
package androidx.emoji2.text;

import android.util.SparseArray;

public final class EmojiTrieNode {
    public final SparseArray<EmojiTrieNode> children;

    public EmojiTrieNode(int size) {
        children = new SparseArray<>(size);
    }

    public void put(EmojiRasterizer rasterizer, int start, int end) {
        int codepoint = rasterizer.codepointAt(start);
        EmojiTrieNode node = children.get(codepoint);
        if (node == null) {
            node = new EmojiTrieNode(1);
            children.put(codepoint, node);
        }
        // The last node never keeps the rasterizer, unlike emoji2's Node, which stores it there.
        if (end > start) node.put(rasterizer, start + 1, end);
    }
}
