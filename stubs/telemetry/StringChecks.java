/* Stand-in for ML Kit's shaded Strings helper. */
package telemetry;

public final class StringChecks {
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
