/*
 * Shared helpers: the names an EDUCATION2 file gives a dryer's power basis and a run's outcome,
 * read as the codes MeasurementStore.load maps, and number-to-text concatenation.
 */
package codes;

public final class Codes {
    /** UNKNOWN is 1, RATED 2 and ASSUMED 3; any other name throws. */
    public static int parseLegacyBasis(String name) {
        return switch (name) {
            case "UNKNOWN" -> 1;
            case "RATED" -> 2;
            case "ASSUMED" -> 3;
            default -> throw new IllegalArgumentException("Unknown power basis " + name);
        };
    }

    /** FLICK is 1, DIRECT 2, UNKNOWN 3 and INVALID 4; any other name throws. */
    public static int parseLegacyOutcome(String name) {
        return switch (name) {
            case "FLICK" -> 1;
            case "DIRECT" -> 2;
            case "UNKNOWN" -> 3;
            case "INVALID" -> 4;
            default -> throw new IllegalArgumentException("Unknown outcome " + name);
        };
    }

    public static String concat(int value, String text) {
        return value + text;
    }
}
