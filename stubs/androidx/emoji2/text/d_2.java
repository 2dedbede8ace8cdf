/* Stand-in for emoji2's DefaultGlyphChecker: its paint and per-thread string builder. */
package androidx.emoji2.text;

import android.text.TextPaint;

public final class d_2 {
    public static final ThreadLocal b = new ThreadLocal();
    public final TextPaint a = new TextPaint();
}
