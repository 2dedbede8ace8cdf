/* Stand-in for play-services' ConnectionInfo: what the service sent with the connection. */
package telemetry;

public final class ConnectionDetails {
    public TelemetryConfig telemetryConfig;
}
