/* Stand-in for ML Kit's locale constants holder. */
package app.shared;

public final class LocaleHolder {
}
