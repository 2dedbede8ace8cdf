/*
 * Packs three background jobs into one Runnable, with the untyped payload, extra and argument
 * fields cast according to kind. Kind 0 looks up a backend by the context's name, transforms the
 * event, and has the runtime's clock run an EventStoreHelper for it. Kind 1 builds a SystemInfo,
 * using language tags computed once from the system locales, attaches it to the TowelStore, and
 * passes the store to the logger's consumer. Kind 2 calls a supplier and posts its result to a
 * handler; the no-argument constructor leaves all three fields null, so they must be set before
 * run.
 */
package app.transport2;

import app.backend.Backend;
import app.locale.ConfigurationLocales;
import app.locale.LocaleListWrapper;
import app.locale.LocaleSet;
import app.results.ResultCallback;
import app.results.ResultSupplier;
import app.shared.EventLogger;
import app.shared.ModelRecord;
import app.shared.SystemInfo;
import app.shared.Defaults;
import app.shared.LocaleConstants;
import app.shared.LocaleHolder;
import app.shared.ProcessingStage;
import reporting.FrozenArrayList;
import reporting.FrozenList;
import app.tasks.ResultTask;
import app.tasks.TowelStoreHolder;
import app.towel.TowelStore;
import app.transport.BackendContext;
import app.transport.EventRecord;
import app.transport.EventStoreHelper;

import eventstore.EventStore;
import guard.SectionGuard;

import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Runs one of three queued jobs, selected by {@link #kind}.
 */
public final class TransportTaskRunnable implements Runnable {

    public final int kind;
    /**
     * For kind 0 this holds the runtime, for kind 1 the EventLogger, and for kind 2 the
     * ResultSupplier.
     */
    public Object payload;
    public Object extra;
    public Object argument;

    /** Creates the job that delivers a computed result on a handler. */
    public TransportTaskRunnable() {
        kind = 2;
    }

    /** Creates the job that fills in the system info of a store. */
    public TransportTaskRunnable(EventLogger logger, TowelStore store, String callerId) {
        kind = 1;
        this.payload = logger;
        this.extra = store;
        this.argument = callerId;
    }

    /** Creates the job that hands an event to its registered backend. */
    public TransportTaskRunnable(TransportRuntime owner, BackendContext context, EventRecord event) {
        kind = 0;
        this.payload = owner;
        this.extra = context;
        this.argument = event;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runInternal();
                break;
            case 1: {
                EventLogger logger = (EventLogger) payload;
                TowelStore store = (TowelStore) extra;
                ProcessingStage stage = ProcessingStage.INPUT_IMAGE_CONSTRUCTION;
                String callerId = (String) argument;
                EventStoreHelper helper = (EventStoreHelper) store.spots;
                // The stage is written onto the store's helper before its target record is read.
                helper.stage = stage;
                ModelRecord record = (ModelRecord) helper.target;
                String recordId;
                // The record id falls back to "NA" when there is no record or its id is null or
                // empty.
                if (record != null) {
                    int defaultCount = Defaults.count;
                    recordId = record.id;
                    if (recordId == null || recordId.isEmpty()) {
                        recordId = "NA";
                    }
                } else {
                    recordId = "NA";
                }
                SystemInfo systemInfo = new SystemInfo();
                systemInfo.appName = logger.appName;
                systemInfo.appVersion = logger.appVersion;
                FrozenList languages;
                // The system language tags are collected once and cached.
                synchronized (EventLogger.class) {
                    languages = EventLogger.languages;
                    if (languages == null) {
                        LocaleList localeList =
                                ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
                        LocaleSet locales = new LocaleSet(new LocaleListWrapper(localeList));
                        Object[] tags = new Object[4];
                        int index = 0;
                        int count = 0;
                        while (index < locales.wrapper.list.size()) {
                            Locale locale = locales.wrapper.list.get(index);
                            TowelStore sharedStore = TowelStoreHolder.instance;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int length = tags.length;
                            // Grows the array by half plus one: a fifth tag in the initial 4 slots
                            // gives 4 + 2 + 1 = 7. A negative result from int overflow is capped
                            // at Integer.MAX_VALUE.
                            if (length < needed) {
                                int newLength = length + (length >> 1) + 1;
                                if (newLength < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newLength = highestOneBit + highestOneBit;
                                }
                                if (newLength < 0) {
                                    newLength = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newLength);
                            }
                            tags[count] = tag;
                            index++;
                            count = needed;
                        }
                        LocaleHolder localeHolder = LocaleConstants.holder;
                        // An empty locale list maps to the shared FrozenList.EMPTY.
                        if (count == 0) {
                            languages = FrozenList.EMPTY;
                        } else {
                            languages = FrozenArrayList.fromArray(tags, count);
                        }
                        EventLogger.languages = languages;
                    }
                }
                systemInfo.languages = languages;
                systemInfo.enabled = Boolean.TRUE;
                systemInfo.modelName = recordId;
                systemInfo.libraryName = callerId;
                // An installation id override wins; otherwise the provider is asked on every run.
                systemInfo.installationId = logger.idOverride.isPresent()
                        ? (String) logger.idOverride.get()
                        : logger.idProvider.fetch();
                systemInfo.limit = 10;
                systemInfo.mode = logger.mode;
                store.towels = systemInfo;
                // The consumer receives the store on this same thread, after its system info is
                // set.
                logger.consumer.accept(store);
                break;
            }
            default: {
                ResultSupplier worker = (ResultSupplier) payload;
                ResultCallback callback = (ResultCallback) extra;
                Handler target = (Handler) argument;
                // Any exception from the supplier is dropped and null is delivered in its place.
                Object value = null;
                try {
                    value = worker.call();
                } catch (Exception ignored) {
                }
                ResultTask delivery = new ResultTask(9, callback, value);
                // The callback runs on the handler's thread, not on this one.
                target.post(delivery);
                break;
            }
        }
    }

    private void runInternal() {
        TransportRuntime owner = (TransportRuntime) payload;
        BackendContext context = (BackendContext) extra;
        String backendName = context.backendName;
        EventRecord input = (EventRecord) argument;
        Logger logger = TransportRuntime.logger;
        try {
            Backend backend = owner.backends.get(backendName);
            // An unregistered backend name logs a warning and schedules nothing.
            if (backend == null) {
                String message =
                        "Transport backend '" + backendName + "' is not registered";
                logger.warning(message);
                new IllegalArgumentException(message);
                return;
            }

            EventRecord processed =
                    backend.transform(input);
            SectionGuard clock = owner.clock;
            ((EventStore) clock).runGuarded(
                    new EventStoreHelper(
                            owner, context, processed, 3));
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
        }
    }
}
