/* Stand-in for play-services' ConnectionTelemetryConfiguration. */
package telemetry;

/**
 * Unlike play-services' ConnectionTelemetryConfiguration, carries no root telemetry settings.
 */
public final class TelemetryConfig {
    public boolean enabled;
    public boolean timingEnabled;
    public int[] includedMethods;
    public int[] excludedMethods;
    public int maxInvocations;
}
