/* Stand-in for androidx.core's FontsContractCompat.FontInfo: a font a provider returned. Kept in
 * package typeface: a package "fonts" would hide the fonts/ folder Robolectric draws with. */
package typeface;

import android.net.Uri;

public final class FetchedFont {
    public final Uri source;
    public final int resultCode;

    public FetchedFont(Uri source, int resultCode) {
        this.source = source;
        this.resultCode = resultCode;
    }
}
