/* Stand-in for appcompat's ResourceManagerInternal.tintDrawable: a color filter from a TintInfo
 * for the given state, or none. */
package widget;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class DrawableTinter {
    public static void tint(Drawable drawable, TintInfo tint, int[] state) {
        if (!tint.hasTintList && !tint.hasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(!tint.hasTintList || tint.tintList == null || mode == null ? null
                : new PorterDuffColorFilter(tint.tintList.getColorForState(state, 0), mode));
    }
}
