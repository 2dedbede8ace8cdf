/* Stand-in for androidx.arch.core's SafeIterableMap.Entry: one linked key/value node. */
package app.collection;

public final class ProviderNode {
    public final String key;
    public final Object value;
    public ProviderNode next;
    public ProviderNode prev;

    public ProviderNode(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
