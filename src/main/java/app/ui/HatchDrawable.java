/*
 * Fills its bounds with pale green and then crosses them with darker diagonal stripes, all clipped
 * to rounded corners of 10 dp, using the Dimens intro's dp conversion.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class HatchDrawable extends Drawable {
    public final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Dimens o;
    public int alpha = 255;

    public HatchDrawable(Dimens o) { this.o = o; }

    @Override public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = o.dp(10);
        Path clip = new Path();
        clip.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        p.setColor(0x3354b790);
        p.setAlpha(0x33 * alpha / 255);
        canvas.drawRect(bounds, p);
        p.setColor(0x9954b790);
        p.setAlpha(0x99 * alpha / 255);
        p.setStrokeWidth(o.dp(3));
        // Each stripe climbs from bottom-left to top-right over a run equal to the height, so
        // starting one height left of the bounds covers the lower-left corner. Stripes are 9 dp
        // apart, and that step must add at least 1 to x or the loop never ends.
        for (int x = bounds.left - bounds.height(); x < bounds.right; x += o.dp(9)) {
            canvas.drawLine(x, bounds.bottom, x + bounds.height(), bounds.top, p);
        }
        canvas.restore();
    }

    @Override public final void setAlpha(int a) { alpha = a; }
    @Override public final void setColorFilter(ColorFilter f) { p.setColorFilter(f); }
    @Override public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
