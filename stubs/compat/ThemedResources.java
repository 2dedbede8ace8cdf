/* Stand-in for androidx.appcompat's AppCompatResources (themed drawables and colour lists). */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class ThemedResources {
    /**
     * Plain Context lookup, with no AppCompat tinting.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
