/* Stand-in for datatransport's TransportContext: backend name, extras and priority. */
package app.transport;

import encoding.EventPriority;

public final class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public BackendContext(String backendName, byte[] extras, EventPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
