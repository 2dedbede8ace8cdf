/* Stand-in for play-services' RootTelemetryConfiguration. */
package telemetry;

public final class RootTelemetrySettings {
    public boolean invocationLoggingEnabled;
    public boolean timingEnabled;
    public int batchPeriodMs;
    public int maxInvocations;
    public int version;
}
