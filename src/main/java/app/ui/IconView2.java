/*
 * Paints one of several fixed icons straight onto the Canvas, chosen by the mode given at
 * construction. The single Paint is shared by every branch of onDraw and keeps its color, style
 * and stroke settings between frames, so each branch sets what it uses before drawing. Modes 0, 1,
 * 3 and 5 draw in a small fixed design grid that is scaled to the view between save and restore.
 * Modes 2, 4 and the fallback work from fractions of the view size or from density-scaled pixels.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.common.ActivityHolder;

import com.garlevo.mvp.MainActivity;

// Small Canvas-drawn icons; the mode picks which icon is painted.
public final class IconView2 extends View {
    public final int mode;
    public final Paint paint;

    /**
     * Takes its context from the host's activity; this path always enables bitmap filtering and
     * never changes accessibility importance, whatever the mode.
     */
    public IconView2(ActivityHolder host, int mode) {
        super(host.activity);
        this.mode = mode;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Bitmap filtering is added only for modes 4 and 5, and mode 6 is the only mode made important
     * for accessibility.
     */
    public IconView2(MainActivity activity, int mode) {
        super(activity);
        this.mode = mode;
        paint = new Paint(mode == 4 || mode == 5 ? Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG : Paint.ANTI_ALIAS_FLAG);
        if (mode == 6) { setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES); }
    }

    @Override public final void onDraw(Canvas canvas) {
        // Centre point, read only by mode 4 and the fallback branch.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mode == 0) {
            // Uses a 52 by 52 design box, scaled by the shorter side and centred. For a 104 by 80
            // view the unit is 80/52, the box is 80 pixels wide, and the shift is 12 pixels across
            // and 0 down.
            float unit = Math.min(getWidth(), getHeight()) / 52f;
            canvas.save();
            canvas.translate((getWidth() - 52f * unit) / 2f, (getHeight() - 52f * unit) / 2f);
            canvas.scale(unit, unit);
            paint.setColor(0xff54b790);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(26f, 26f, 25f, paint);
            // A one-unit outline in a darker green is drawn over the same circle to give the disc
            // an edge.
            paint.setColor(0xff3f9c78);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            canvas.drawCircle(26f, 26f, 25f, paint);
            paint.setColor(0xff245a46);
            paint.setStyle(Paint.Style.FILL);
            // Right-pointing triangle from (21,16) through (36,26) to (21,36), filled in the
            // darkest green.
            Path play = new Path();
            play.moveTo(21f, 16f);
            play.lineTo(36f, 26f);
            play.lineTo(21f, 36f);
            play.close();
            canvas.drawPath(play, paint);
            canvas.restore();
        } else if (mode == 1) {
            super.onDraw(canvas);
            // Same centring as mode 0, but on a 48-unit box.
            float unit = Math.min(getWidth(), getHeight()) / 48f;
            canvas.save();
            canvas.translate((getWidth() - 48f * unit) / 2f, (getHeight() - 48f * unit) / 2f);
            canvas.scale(unit, unit);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.8f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(0xff245a46);
            // Three open sides of a tray; the later moveTo calls start a separate upright line
            // from 29 up to 11 and a chevron meeting it at the top, all stroked as one path.
            Path tray = new Path();
            tray.moveTo(13f, 25f);
            tray.lineTo(13f, 36f);
            tray.lineTo(35f, 36f);
            tray.lineTo(35f, 25f);
            tray.moveTo(24f, 29f);
            tray.lineTo(24f, 11f);
            tray.moveTo(18f, 17f);
            tray.lineTo(24f, 11f);
            tray.lineTo(30f, 17f);
            canvas.drawPath(tray, paint);
            canvas.restore();
        } else if (mode == 2) {
            super.onDraw(canvas);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is two density-independent pixels, so its physical thickness is the same
            // whatever the view size.
            paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            Path check = new Path();
            // The check points are fractions of width and height, so a non-square view stretches
            // the mark.
            check.moveTo(getWidth() * 0.25f, getHeight() * 0.52f);
            check.lineTo(getWidth() * 0.44f, getHeight() * 0.70f);
            check.lineTo(getWidth() * 0.77f, getHeight() * 0.32f);
            canvas.drawPath(check, paint);
        } else if (mode == 3) {
            super.onDraw(canvas);
            // Only the width sets the scale and nothing is centred, so the 34-unit design fits
            // only when the height is at least the width.
            float unit = getWidth() / 34f;
            canvas.save();
            canvas.scale(unit, unit);
            paint.setColor(0xff245a46);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            canvas.drawCircle(17f, 17f, 12f, paint);
            paint.setStyle(Paint.Style.FILL);
            // The text size is in design units because the canvas is already scaled.
            paint.setTextSize(19f);
            canvas.drawText("?", 12f, 23f, paint);
            canvas.restore();
        } else if (mode == 5) {
            // Taking the smaller of the two ratios keeps the whole 229 by 57 design inside the
            // view; the other axis is centred, with an extra shift of two design units to the
            // right.
            float unit = Math.min(getWidth() / 229f, getHeight() / 57f);
            canvas.save();
            canvas.translate(unit * 2f + (getWidth() - 229f * unit) / 2f, (getHeight() - 57f * unit) / 2f);
            canvas.scale(unit, unit);
            paint.setColor(0xff162723);
            paint.setStrokeWidth(4.8f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            Path mark = new Path();
            mark.moveTo(5f, 41f);
            mark.lineTo(5f, 17f);
            mark.quadTo(5f, 5f, 15f, 6f);
            mark.moveTo(1f, 20f);
            mark.lineTo(15f, 20f);
            canvas.drawPath(mark, paint);
            // A fresh Path is used so the first group's segments are not stroked a second time.
            mark = new Path();
            mark.moveTo(22f, 6f);
            mark.lineTo(22f, 36f);
            mark.quadTo(22f, 41f, 28f, 41f);
            mark.moveTo(38f, 20f);
            mark.lineTo(38f, 41f);
            mark.moveTo(69f, 22f);
            mark.cubicTo(48f, 7f, 44f, 49f, 69f, 39f);
            mark.moveTo(82f, 6f);
            mark.lineTo(82f, 41f);
            mark.moveTo(98f, 20f);
            mark.lineTo(82f, 32f);
            mark.moveTo(88f, 28f);
            mark.lineTo(101f, 41f);
            mark.moveTo(159f, 6f);
            mark.lineTo(159f, 41f);
            mark.moveTo(159f, 30f);
            mark.cubicTo(159f, 13f, 135f, 12f, 135f, 30f);
            mark.cubicTo(135f, 47f, 159f, 47f, 159f, 30f);
            mark.moveTo(173f, 20f);
            mark.lineTo(173f, 41f);
            mark.moveTo(173f, 28f);
            mark.quadTo(178f, 14f, 187f, 21f);
            mark.moveTo(194f, 20f);
            mark.lineTo(206f, 42f);
            mark.moveTo(218f, 20f);
            mark.lineTo(200f, 53f);
            canvas.drawPath(mark, paint);
            // Switching to fill turns the same colour into a solid dot of radius 3.2.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(38f, 7f, 3.2f, paint);
            // A wider green stroke draws a short slanted dash between the stroked groups.
            paint.setColor(0xff54b790);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            canvas.drawLine(111f, 30f, 126f, 24f, paint);
            canvas.restore();
        } else if (mode == 4) {
            // The disc radius is 48% of the shorter side, which leaves a small margin; the three
            // lines form a right-pointing arrow whose head is 66% across and half-way down.
            float radius = Math.min(getWidth(), getHeight()) * 0.48f;
            paint.setColor(0xff54b790);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xff193b36);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.4f * getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(getWidth() * 0.34f, getHeight() * 0.50f, getWidth() * 0.66f, getHeight() * 0.50f, paint);
            canvas.drawLine(getWidth() * 0.52f, getHeight() * 0.36f, getWidth() * 0.66f, getHeight() * 0.50f, paint);
            canvas.drawLine(getWidth() * 0.52f, getHeight() * 0.64f, getWidth() * 0.66f, getHeight() * 0.50f, paint);
        } else {
            super.onDraw(canvas);
            // Handles mode 6 and any unlisted mode: two crossing lines, each reaching 7 dp from
            // the centre along a diagonal. No style is set here because drawLine always strokes.
            float gap = 7f * getContext().getResources().getDisplayMetrics().density;
            paint.setColor(0xff185842);
            paint.setStrokeWidth(2f * getContext().getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(cx - gap, cy - gap, cx + gap, cy + gap, paint);
            canvas.drawLine(cx + gap, cy - gap, cx - gap, cy + gap, paint);
        }
    }
}
