/* Stand-in for ML Kit's logging transport: each built event is encoded as JSON, a request by its own
 * encodeLog and vision-common's event (app.towel.TowelStore kind 18) by the registered encoders, and
 * sent through the datatransport runtime to the named backend. */
package api;

import android.content.Context;

import app.analytics.model.ValidatedRequest;
import app.transport.MlEventLogger;
import app.transport.TransportComponents;
import encoding.Encoding;
import encoding.EncoderBuilder;
import encoding.EncoderConfig;
import encoding.EventPriority;
import encoding.LogEvent;
import vision.LogSourceName;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;

public final class MlKitTransport {
    public static final String defaultEndpoint = "cct";
    private final MlEventLogger logger;

    public MlKitTransport(Context context, String endpoint, LogSourceName logSource, Executor executor) {
        TransportComponents.initialize(context);
        logger = TransportComponents.getInstance().newFactory(endpoint)
                .createTransportEncoder(new Encoding("json"), MlKitTransport::encode);
    }

    private static byte[] encode(Object event) {
        if (event instanceof ValidatedRequest) return ((ValidatedRequest) event).encodeLog();
        EncoderBuilder encoders = new EncoderBuilder();
        EncoderConfig.instance.configure(encoders);
        try {
            return encoders.encode(event);
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    public void send(Object request) {
        LogEvent event = new LogEvent();
        event.payload = request;
        event.priority = EventPriority.DEFAULT;
        logger.sendEvent(event);
    }
}
