/*
 * Drawable that outlines count rounded slots side by side, each with three horizontal lines. Its
 * size comes from a height in dp times density. The bounds are set to the intrinsic size at
 * construction. Alpha and colour filter are applied straight to the shared paint.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class SlotDrawable extends Drawable {
    public static final int DEFAULT_MODE;
    public final int count;
    public final int gap;
    public final Paint paint;
    public final int slotHeight;
    public final int slotWidth;

    static {
        DEFAULT_MODE = 0;
    }

    public SlotDrawable(int height, float density) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // count is always 1 here, so the gap never adds to the width and draw runs its loop once.
        this.count = Math.max(1, 1);
        // Example: height 24 at density 2 gives slotHeight 48, slotWidth round(34.56) = 35 and gap
        // round(13.44) = 13. The stroke is max(3, 4.32) = 4.32.
        this.slotHeight = Math.round(height * density);
        float slotHeightFloat = this.slotHeight;
        this.slotWidth = Math.round(slotHeightFloat * 0.72F);
        this.gap = Math.round(slotHeightFloat * 0.28F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeWidth(Math.max(density * 1.5F, slotHeightFloat * 0.09F));
        this.paint.setColor(0xff193b36);
        setBounds(0, 0, getIntrinsicWidth(), this.slotHeight);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Strokes are centred on the path, so insetting by half the stroke width keeps the outline
        // inside the bounds.
        float inset = this.paint.getStrokeWidth() / 2.0F;
        for (int i = 0; i < this.count; i++) {
            float left = bounds.left + (i * (this.slotWidth + this.gap));
            float top = bounds.top;
            canvas.drawRoundRect(new RectF(left + inset, top + inset, (left + this.slotWidth) - inset, (top + this.slotHeight) - inset),
                    this.slotWidth * 0.12F, this.slotWidth * 0.12F, this.paint);
            for (int j = 1; j <= 3; j++) {
                // The three lines sit at 41%, 60% and 79% of the slot height and span 26% to 74%
                // of its width.
                float y = top + ((0.22F + (j * 0.19F)) * this.slotHeight);
                canvas.drawLine(left + (this.slotWidth * 0.26F), y, left + (this.slotWidth * 0.74F), y, this.paint);
            }
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.slotHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return (this.slotWidth * this.count) + ((this.count - 1) * this.gap);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
