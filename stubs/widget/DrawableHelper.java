/* Stand-in for appcompat's DrawableUtils: drawable fix-ups and the tint-mode attribute values. */
package widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class DrawableHelper {
    /** A ColorStateListDrawable on API 29 and 30 shows its current color only after a state change. */
    public static void prepare(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31 && drawable instanceof ColorStateListDrawable) {
            int[] state = drawable.getState();
            drawable.setState(new int[] {android.R.attr.state_checked});
            drawable.setState(state);
        }
    }

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return defaultMode;
        }
    }
}
