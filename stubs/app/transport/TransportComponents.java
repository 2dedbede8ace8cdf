/* Stand-in for datatransport's TransportRuntime: its clocks and scheduler. */
package app.transport;

import app.transport2.TransportComponent;
import cache.ThreadSafeCache;
import hooks.LoggerHook;
import scheduling.ProviderHolder;
import scheduling.StartupScheduler;

public final class TransportComponents {
    public final LoggerHook eventClock;
    public final ThreadSafeCache uptimeClock;
    public final TransportComponent scheduler;

    public TransportComponents(LoggerHook eventClock, ThreadSafeCache uptimeClock, TransportComponent scheduler, ProviderHolder uploader, StartupScheduler initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
    }
}
