/* Stand-in for ML Kit's logging defaults. */
package app.shared;

public final class Defaults {
    public static int count;
}
