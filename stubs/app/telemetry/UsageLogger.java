// Stands in for ML Kit's usage logger (zzuc), which reports recognizer use through Firebase
// datatransport; nothing is reported here.
package app.telemetry;

public final class UsageLogger {
    public UsageLogger(String key) {
    }
}
