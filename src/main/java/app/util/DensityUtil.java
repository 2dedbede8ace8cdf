/*
 * Static view helpers for code that has only a Context: dp to pixels, a rounded background and a
 * text label, styled like the intro's own helpers.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

public final class DensityUtil {

    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    // The stroke is 1 dp wide; a stroke colour of 0 draws none.
    public static GradientDrawable roundedRect(Context context, int fill, int stroke, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(dp(context, radiusDp));
        if (stroke != 0) drawable.setStroke(dp(context, 1), stroke);
        return drawable;
    }

    // lettering picks the flick-dry-lettering.ttf asset instead of the default typeface.
    public static TextView label(Context context, String text, int sizeSp, boolean lettering) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(-15123658);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTypeface(lettering ? Typeface.createFromAsset(context.getAssets(), "flick-dry-lettering.ttf") : Typeface.DEFAULT);
        view.setIncludeFontPadding(!lettering);
        return view;
    }
}
