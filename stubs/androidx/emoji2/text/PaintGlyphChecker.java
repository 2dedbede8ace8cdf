/* Stand-in for emoji2's DefaultGlyphChecker: its paint and per-thread string builder. */
package androidx.emoji2.text;

import android.text.TextPaint;

public final class PaintGlyphChecker {
    public static final ThreadLocal stringBuilder = new ThreadLocal();
    public final TextPaint textPaint = new TextPaint();
}
