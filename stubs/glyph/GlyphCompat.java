/* Stand-in for emoji2's glyph-check API level constant. */
package glyph;

import android.os.Build;

public final class GlyphCompat {
    public static final int level = Build.VERSION.SDK_INT;
}
