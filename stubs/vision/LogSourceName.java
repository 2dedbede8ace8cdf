/* Stand-in for ML Kit's logging source name (e.g. "mlkit:vision"). */
package vision;

public final class LogSourceName {
    public LogSourceName(String name) {
    }
}
