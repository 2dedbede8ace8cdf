/* Stand-in for androidx.savedstate's SavedStateRegistry: its linked map of named state providers. */
package app.savedstate;

import app.collection.ProviderMap;

public final class SavedStateRegistry {
    public final ProviderMap providers = new ProviderMap();

    public SavedStateRegistry(int kind) {
    }
}
