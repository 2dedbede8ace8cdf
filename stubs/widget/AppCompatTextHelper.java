/* Stand-in for appcompat's AppCompatTextHelper: the font state of a text view while a font loads. */
package widget;

import android.graphics.Typeface;

public final class AppCompatTextHelper {
    public boolean asyncFontPending;
    public Typeface fontTypeface;
    public int style;
}
