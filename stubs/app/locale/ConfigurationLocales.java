/* Stand-in for androidx.core ConfigurationCompat. */
package app.locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationLocales {
    /**
     * Returns the platform LocaleList, unlike androidx.core, which wraps it in LocaleListCompat.
     */
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
