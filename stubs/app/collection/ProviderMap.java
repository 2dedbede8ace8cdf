/* Stand-in for androidx.arch.core's SafeIterableMap: a doubly linked list of key/value nodes. */
package app.collection;

public final class ProviderMap {
    public ProviderNode head;
    public ProviderNode tail;
    public int size;

    public ProviderNode find(String key) {
        ProviderNode node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }
}
