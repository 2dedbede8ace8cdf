/* Stand-in for ML Kit's generated encoder config: registers how a log event and its parts are
 * written. */
package encoding;

import app.shared.SystemInfo;
import app.shared.ProcessingStage;
import app.towel.TowelStore;
import app.transport.EventStoreHelper;
import reporting.EventDetails;

public final class EncoderConfig {
    public static EncoderConfig instance;

    public static synchronized void init() {
        if (instance == null) instance = new EncoderConfig();
    }

    public void configure(EncoderBuilder builder) {
        builder.objectEncoders.put(LogPayload.class, (value, fields) -> {
            LogPayload payload = (LogPayload) value;
            fields.put("systemInfo", payload.systemInfo);
            fields.put("event", payload.details);
            fields.put("settings", payload.settings);
        });
        builder.objectEncoders.put(TowelStore.class, (value, fields) -> {
            TowelStore event = (TowelStore) value;
            fields.put("systemInfo", event.towels);
            fields.put("event", ((EventStoreHelper) event.spots).stage);
        });
        builder.objectEncoders.put(ProcessingStage.class, (value, fields) -> fields.put("name", value.toString()));
        builder.objectEncoders.put(SystemInfo.class, (value, fields) -> {
            SystemInfo info = (SystemInfo) value;
            fields.put("appName", info.appName);
            fields.put("appVersion", info.appVersion);
            fields.put("languages", info.languages);
            fields.put("modelName", info.modelName);
            fields.put("library", info.libraryName);
            fields.put("installationId", info.installationId);
        });
        builder.objectEncoders.put(EventDetails.class, (value, fields) -> {
            EventDetails details = (EventDetails) value;
            fields.put("name", details.name);
            fields.put("durationMs", details.durationMs);
            fields.put("errorCode", details.errorCode);
        });
        builder.objectEncoders.put(LogSettings.class, (value, fields) -> {
            LogSettings settings = (LogSettings) value;
            fields.put("enabled", settings.enabled);
            fields.put("explicitDefault", settings.explicitDefault);
        });
    }
}
