/* Stand-in for play-services' RootTelemetryConfigManager: the process-wide root settings, null
 * until some are received. */
package telemetry;

public final class TelemetryConfigHolder {
    private static TelemetryConfigHolder instance;
    public volatile Object config;

    public static synchronized TelemetryConfigHolder getInstance() {
        if (instance == null) instance = new TelemetryConfigHolder();
        return instance;
    }
}
