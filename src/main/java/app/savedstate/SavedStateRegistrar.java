/*
 * Registers the new instance as the provider under the restarter key in the registry's linked
 * provider map, and refuses a second registration for the same key.
 */
package app.savedstate;

import app.collection.ProviderMap;
import app.collection.ProviderNode;
import app.runtime.NullChecks;

import java.util.LinkedHashSet;

public final class SavedStateRegistrar {
    public final LinkedHashSet providerKeys;

    public SavedStateRegistrar(ArrayCounter arrayCounter) {
        NullChecks.checkNotNull(arrayCounter, "registry");
        this.providerKeys = new LinkedHashSet();
        ProviderMap providerMap = (ProviderMap) arrayCounter.providers;
        // Register this instance under the key unless a provider already exists there.
        ProviderNode node = providerMap.find("androidx.savedstate.Restarter");
        SavedStateRegistrar old = null;
        if (node != null) {
            old = (SavedStateRegistrar) node.value;
        } else {
            // When no node exists, the new node is appended at the tail and the size is increased;
            // in an empty list it becomes both head and tail.
            ProviderNode node2 = new ProviderNode("androidx.savedstate.Restarter", this);
            providerMap.size += 1;
            ProviderNode tail = providerMap.tail;
            if (tail == null) {
                providerMap.head = node2;
                providerMap.tail = node2;
            } else {
                tail.next = node2;
                node2.prev = tail;
                providerMap.tail = node2;
            }
        }
        // When an entry is found, the map is left untouched and the constructor throws, so no
        // second instance is ever registered under the key.
        if (old != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
