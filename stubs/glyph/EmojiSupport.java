/* Stand-in for androidx.core PaintCompat (glyph check). */
package glyph;

import android.text.TextPaint;

public final class EmojiSupport {
    public static boolean hasGlyph(TextPaint paint, String text) {
        return paint.hasGlyph(text);
    }
}
