/* Stand-in for datatransport's TransportBackend: decorate an event before it is stored, send a
 * batch and answer with a status. */
package app.backend;

import app.transport.EventRecord;

import java.util.List;

public interface Backend {
    int TRANSIENT_ERROR = 1;

    EventRecord transform(EventRecord event);

    int send(List<EventRecord> events, byte[] extras);
}
