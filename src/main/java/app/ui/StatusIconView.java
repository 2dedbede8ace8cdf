/*
 * Draws a circular status badge scaled to the view's bounds: a filled disc, a one-dp darker rim,
 * then a round-capped checkmark when constructed with checked true, or a right-pointing arrow
 * when checked is false.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garlevo.mvp.MainActivity;

public final class StatusIconView extends View {
    public final boolean checked;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StatusIconView(MainActivity activity, boolean checked) {
        super(activity);
        this.checked = checked;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        // The shared Paint ends each draw in stroke mode, so the fill style must be set again at
        // the start of every pass.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF54B790);
        // The radius is 48% of the shorter side, so a 100 by 60 px view gets a 28.8 px circle.
        canvas.drawCircle(w / 2.0f, h / 2.0f, Math.min(w, h) * 0.48f, paint);
        paint.setColor(0xFF3F9C78);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawCircle(w / 2.0f, h / 2.0f, Math.min(w, h) * 0.48f, paint);
        paint.setColor(0xFF193B36);
        paint.setStyle(Paint.Style.STROKE);
        // Glyph strokes are 2.4 dp thick, which is 7.2 px at density 3.
        paint.setStrokeWidth(density * 2.4f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (checked) {
            canvas.drawLine(w * 0.34f, h * 0.52f, w * 0.46f, h * 0.64f, paint);
            canvas.drawLine(w * 0.46f, h * 0.64f, w * 0.68f, h * 0.36f, paint);
        } else {
            canvas.drawLine(w * 0.34f, h * 0.5f, w * 0.66f, h * 0.5f, paint);
            canvas.drawLine(w * 0.52f, h * 0.36f, w * 0.66f, h * 0.5f, paint);
            canvas.drawLine(w * 0.52f, h * 0.64f, w * 0.66f, h * 0.5f, paint);
        }
    }
}
