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

    public SavedStateRegistrar(SavedStateRegistry registry) {
        NullChecks.checkNotNull(registry, "registry");
        this.providerKeys = new LinkedHashSet();
        ProviderMap providerMap = (ProviderMap) registry.providers;
        // Register this instance under the key unless a provider already exists there.
        ProviderNode node = providerMap.find("androidx.savedstate.Restarter");
        SavedStateRegistrar existing = null;
        if (node != null) {
            existing = (SavedStateRegistrar) node.value;
        } else {
            // When no node exists, the new node is appended at the tail and the size is increased;
            // in an empty list it becomes both head and tail.
            ProviderNode added = new ProviderNode("androidx.savedstate.Restarter", this);
            providerMap.size += 1;
            ProviderNode tail = providerMap.tail;
            if (tail == null) {
                providerMap.head = added;
                providerMap.tail = added;
            } else {
                tail.next = added;
                added.prev = tail;
                providerMap.tail = added;
            }
        }
        // When an entry is found, the map is left untouched and the constructor throws, so no
        // second instance is ever registered under the key.
        if (existing != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
