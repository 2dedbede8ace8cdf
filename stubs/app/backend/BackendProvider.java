/* Stand-in for datatransport's TransportBackend (its decorate step). */
package app.backend;

import app.transport.EventRecord;

public interface BackendProvider {
    EventRecord transform(EventRecord event);
}
