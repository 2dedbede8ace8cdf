/* Stand-in for datatransport's MetadataBackendRegistry: backends named in the manifest; none sends. */
package app.backend;

import android.content.Context;

import app.towel.TowelStore;
import client.ClientConfig;

public final class ClientWrapper {
    public final TowelStore factories;

    public ClientWrapper(Context context, ClientConfig config) {
        this.factories = new TowelStore(0, context);
    }

    public BackendProvider get(String backendName) {
        // A backend needs a registered factory; with no network one adds no metadata to an event.
        return factories.findBackend(backendName) == null ? null : event -> event;
    }
}
