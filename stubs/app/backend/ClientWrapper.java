/* Stand-in for datatransport's MetadataBackendRegistry: the backends named in the manifest, each
 * made once and kept. */
package app.backend;

import android.content.Context;

import app.towel.TowelStore;
import client.ClientConfig;

import java.util.HashMap;

public final class ClientWrapper {
    public final TowelStore factories;
    private final HashMap<String, BackendProvider> backends = new HashMap<>();

    public ClientWrapper(Context context, ClientConfig config) {
        this.factories = new TowelStore(0, context);
    }

    public synchronized BackendProvider get(String backendName) {
        if (!backends.containsKey(backendName)) {
            backends.put(backendName, (BackendProvider) factories.findBackend(backendName));
        }
        return backends.get(backendName);
    }
}
