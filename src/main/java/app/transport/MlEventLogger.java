/*
 * Turns a log event into a stored transport event: sendEvent copies the backend context with the
 * event's own priority, stamps wall-clock and uptime times from the shared components, encodes the
 * payload through the transformer, and hands the record to the runtime's executor as a
 * TransportTaskRunnable. EventStoreHelper.createTransportEncoder builds instances only for
 * encodings in its supported set.
 */
package app.transport;

import java.util.HashMap;

import encoding.Encoding;
import encoding.LogEvent;
import encoding.EventPriority;
import encoding.PayloadTransformer;
import app.transport2.TransportRuntime;
import app.transport2.TransportTaskRunnable;

public final class MlEventLogger {
    public final BackendContext backendContext;
    public final Encoding encoding;
    public final PayloadTransformer transformer;
    public final TransportComponents dependencies;

    public MlEventLogger(BackendContext backendContext, Encoding encoding, PayloadTransformer transformer, TransportComponents dependencies) {
        this.backendContext = backendContext;
        this.encoding = encoding;
        this.transformer = transformer;
        this.dependencies = dependencies;
    }

    public final void sendEvent(LogEvent logEvent) {
        String backendName = backendContext.backendName;
        // A missing backend name fails before any record is built or queued.
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        EventPriority priority = logEvent.priority;
        BackendContext eventContext = new BackendContext(backendName, backendContext.extras, priority);
        EventBuilder builder = new EventBuilder();
        builder.metadata = new HashMap();
        builder.eventMillis = dependencies.eventClock.getTime();
        builder.uptimeMillis = dependencies.uptimeClock.getTime();
        // Every event from this logger carries the same fixed transport name, and code is left
        // null.
        builder.transportName = "FIREBASE_ML_SDK";
        builder.payload = new EncodedBytes(encoding, (byte[]) transformer.apply(logEvent.payload));
        builder.code = null;
        EventRecord eventRecord = builder.build();
        TransportRuntime transportRuntime = (TransportRuntime) dependencies.scheduler;
        transportRuntime.getClass();
        // Storing happens on the executor, so sendEvent returns before the event is written.
        transportRuntime.executor.execute(new TransportTaskRunnable(transportRuntime, eventContext, eventRecord));
    }
}
