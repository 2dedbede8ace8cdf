/* Stand-in for ML Kit's logging source name (e.g. "mlkit:vision"). */
package vision;

public final class ModelName {
    public ModelName(String name) {
    }
}
