/* Stand-in for ML Kit's generated encoder config: registers how a log event is written. */
package encoding;

public final class EncoderConfig {
    public static EncoderConfig instance;

    public static synchronized void init() {
        if (instance == null) instance = new EncoderConfig();
    }

    public void configure(EncoderBuilder builder) {
        builder.objectEncoders.put(LogPayload.class, value -> {
            LogSettings settings = ((LogPayload) value).settings;
            return settings == null ? "" : "enabled=" + settings.enabled + "\nexplicit_default=" + settings.explicitDefault + "\n";
        });
    }
}
