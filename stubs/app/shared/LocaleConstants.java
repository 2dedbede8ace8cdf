/* Stand-in for ML Kit's shared locale constants. */
package app.shared;

public final class LocaleConstants {
    public static final LocaleHolder holder = new LocaleHolder();
}
