/* Stand-in for datatransport's Uploader (its event store and work scheduler). */
package scheduling;

import app.scheduling.EventScheduler;
import eventstore.EventStore;

public final class ProviderHolder {
    public EventStore eventStore;
    public EventScheduler scheduler;
}
