/* Stand-in for datatransport's MetadataBackendRegistry: the backends named in the manifest, each
 * made once and kept. */
package app.backend;

import android.content.Context;

import app.towel.TowelStore;
import client.CreationContextSource;

import java.util.HashMap;

public final class BackendRegistry {
    public final TowelStore factories;
    private final HashMap<String, Backend> backends = new HashMap<>();

    public BackendRegistry(Context context, CreationContextSource creationContexts) {
        this.factories = new TowelStore(0, context);
    }

    public synchronized Backend get(String backendName) {
        if (!backends.containsKey(backendName)) {
            backends.put(backendName, (Backend) factories.findBackend(backendName));
        }
        return backends.get(backendName);
    }
}
