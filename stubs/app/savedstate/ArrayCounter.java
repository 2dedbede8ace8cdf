/* Stand-in for androidx.savedstate's SavedStateRegistry: its linked map of named state providers. */
package app.savedstate;

import app.collection.ProviderMap;

public final class ArrayCounter {
    public final int kind;
    public final ProviderMap providers = new ProviderMap();

    public ArrayCounter(int kind) {
        this.kind = kind;
    }
}
