/*
 * Plays two roles depending on the constructor used. Built from a Context through getInstance, it
 * loads towel data from its state file and keeps the last good serialized copy in snapshot; save()
 * writes the data back or rolls back to that copy. Built from four providers, it acts as a
 * Provider whose get() resolves each provider and builds a new EventProcessor on every call.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.scheduling.EventScheduler;
import app.transport.EventStoreHelper;
import eventstore.EventStore;
import guard.SectionGuard;
import javax.inject.Provider;
import scheduling.StartupScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;

public final class TowelStore implements Provider {
    public static TowelStore instance;
    public final Object file;
    public Object store;
    public Object errorMessage;
    public Object snapshot;

    public TowelStore(Object executor, Object eventStore, Object encoder, Object journalStore) {
        file = executor;
        store = eventStore;
        errorMessage = encoder;
        snapshot = journalStore;
    }

    public TowelStore(Context context) {
        this.errorMessage = "";
        this.file = new File(context.getFilesDir(), "towel_v1.state");
        try {
            app.towel.TowelStore towelData;
            if (!((File) this.file).exists()) {
                // A missing file is not an error: the store starts from new TowelData(4), and the
                // first save creates the file.
                towelData = new app.towel.TowelStore(4);
            } else {
                try {
                    towelData = app.towel.TowelStore.parseTowelData(new String(Files.readAllBytes(((File) this.file).toPath()), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    // Parse errors are rethrown as IOException so that the catch below treats them
                    // like read failures.
                    throw new IOException(e.getMessage(), e);
                }
            }
            this.store = towelData;
            this.snapshot = towelData.serialize();
        } catch (Exception e) {
            this.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            this.store = new app.towel.TowelStore(4);
        }
    }

    public static synchronized TowelStore getInstance(Activity activity) {
        if (instance == null) {
            instance = new TowelStore(activity.getApplicationContext());
        }
        return instance;
    }

    public synchronized void save() throws IOException {
        if (!((String) errorMessage).isEmpty()) {
            String data = (String) snapshot;
            if (data != null) {
                store = app.towel.TowelStore.parseTowelData(data);
            }
            throw new IOException((String) errorMessage);
        }
        try {
            ((app.towel.TowelStore) store).saveTo((File) file);
            snapshot = ((app.towel.TowelStore) store).serialize();
        } catch (IOException e) {
            String data = (String) snapshot;
            if (data != null) {
                store = app.towel.TowelStore.parseTowelData(data);
            }
            errorMessage = "Could not save; original towel file preserved. Restart before retrying.";
            throw e;
        }
    }

    /**
     * Asks every provider again on each call, so the processor gets whatever instances the
     * providers hand out at that moment.
     */
    @Override
    public final Object get() {
        Provider executorProvider = (Provider) file;
        Executor executor = (Executor) executorProvider.get();
        Provider eventProvider = (Provider) store;
        EventStore eventSource = (EventStore) eventProvider.get();
        EventStoreHelper encoderProvider = (EventStoreHelper) errorMessage;
        EventScheduler encoder = (EventScheduler) encoderProvider.get();
        Provider journalProvider = (Provider) snapshot;
        SectionGuard journalStore = (SectionGuard) journalProvider.get();
        return new StartupScheduler(executor, eventSource, encoder, journalStore);
    }
}
