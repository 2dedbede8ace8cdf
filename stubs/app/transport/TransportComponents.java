/* Stand-in for datatransport's TransportRuntime and the injection graph that builds it: initialize
 * wires the tree's providers (EventStoreHelper kinds 1 and 0, app.ui.TowelStore, app.towel.TowelStore)
 * around one SQLite event store, and a new runtime makes sure stored contexts have upload jobs. */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

import app.backend.BackendRegistry;
import app.scheduling.EventScheduler;
import app.transport2.PersistenceScheduler;
import app.transport2.TransportRuntime;
import client.CreationContextSource;
import encoding.Encoding;
import encoding.EventPriority;
import eventstore.EventStore;
import eventstore.EventStoreConfig;
import inject.ContextHolderRef;
import javax.inject.Provider;
import scheduling.EventUploader;
import scheduling.SchedulerConfig;
import scheduling.StartupScheduler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TransportComponents {
    private static TransportComponents instance;
    public final WallTimeClock eventClock;
    public final UptimeClock uptimeClock;
    public final PersistenceScheduler scheduler;
    public final EventUploader uploader;

    public TransportComponents(WallTimeClock eventClock, UptimeClock uptimeClock, PersistenceScheduler scheduler, EventUploader uploader, StartupScheduler initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        initializer.ensureContextsScheduled();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) return;
        Context appContext = context.getApplicationContext();
        ContextHolderRef app = new ContextHolderRef();
        app.instance = appContext;
        EventStore store = new EventStore(appContext, new EventStoreConfig());
        Provider storeProvider = () -> store;
        Executor executor = new DispatchExecutor(0, Executors.newSingleThreadExecutor());
        EventStoreHelper workSchedulerProvider = new EventStoreHelper(app, storeProvider, (Provider) SchedulerConfig::new, 0);
        EventScheduler workScheduler = (EventScheduler) workSchedulerProvider.get();
        BackendRegistry backends = (BackendRegistry) new app.towel.TowelStore(10, app, (Provider) CreationContextSource::new).get();
        TransportRuntime defaultScheduler = new TransportRuntime(executor, backends, store, workScheduler, store);
        EventUploader uploader = new EventUploader(backends, store, workScheduler, executor);
        app.ui.TowelStore initializerProvider = new app.ui.TowelStore((Provider) () -> executor, storeProvider, workSchedulerProvider, storeProvider);
        instance = (TransportComponents) new EventStoreHelper((Provider) () -> defaultScheduler, (Provider) () -> uploader, initializerProvider, 1).get();
    }

    /**
     * Gives null before initialize has run, unlike TransportRuntime.getInstance, which throws
     * IllegalStateException.
     */
    public static TransportComponents getInstance() {
        return instance;
    }

    /** A factory for transports to the named backend, which accepts the two encodings it sends. */
    public EventStoreHelper newFactory(String backendName) {
        // Accepts json as well as proto, unlike the library's newFactory(String), which allows
        // only proto.
        return new EventStoreHelper(new HashSet<>(Arrays.asList(new Encoding("proto"), new Encoding("json"))),
                new BackendContext(backendName, null, EventPriority.DEFAULT), this, 0);
    }
}
