/*
 * Fills its bounds with pale green and then crosses them with darker diagonal stripes, all clipped
 * to rounded corners of 10 dp, using the IntroScreen's dp conversion.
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
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final IntroScreen host;
    public int alpha = 255;

    public HatchDrawable(IntroScreen host) { this.host = host; }

    @Override public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = host.dp(10);
        Path clip = new Path();
        clip.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        paint.setColor(0x3354b790);
        paint.setAlpha(0x33 * alpha / 255);
        canvas.drawRect(bounds, paint);
        paint.setColor(0x9954b790);
        paint.setAlpha(0x99 * alpha / 255);
        paint.setStrokeWidth(host.dp(3));
        // Each stripe climbs from bottom-left to top-right over a run equal to the height, so
        // starting one height left of the bounds covers the lower-left corner. Stripes are 9 dp
        // apart, and that step must add at least 1 to x or the loop never ends.
        for (int x = bounds.left - bounds.height(); x < bounds.right; x += host.dp(9)) {
            canvas.drawLine(x, bounds.bottom, x + bounds.height(), bounds.top, paint);
        }
        canvas.restore();
    }

    @Override public final void setAlpha(int alpha) { this.alpha = alpha; }
    @Override public final void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }
    @Override public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
