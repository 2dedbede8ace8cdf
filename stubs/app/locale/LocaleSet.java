/* Stand-in for androidx.core LocaleListCompat. */
package app.locale;

public final class LocaleSet {
    public final LocaleListWrapper wrapper;

    public LocaleSet(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
