/*
 * Paints one of three status icons. The kind is fixed by which constructor ran: a IntroScreen intro
 * gives 1, a HistoryController gives 0, and a MainActivity owner gives 2. The first argument is
 * stored as an untyped target and cast back in onDraw only to reach its dp conversion, so the kind
 * and the target type always agree.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.garlevo.mvp.MainActivity;

// Canvas-drawn status icons; the kind picks which icon is painted.
public final class StatusIconView2 extends View {
    public final int kind;
    public final Object target;
    public final Paint paint;
    public StatusIconView2(IntroScreen dims, MainActivity activity) {
        super(activity);
        kind = 1;
        target = dims;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
    public StatusIconView2(HistoryController host, MainActivity activity) {
        super(activity);
        kind = 0;
        target = host;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    public StatusIconView2(MainActivity owner, MainActivity activity) {
        super(activity);
        kind = 2;
        target = owner;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    @Override public final void onDraw(Canvas c) {
        if (kind == 0) {
            paint.setColor(0xff839d8c);
            paint.setStyle(Paint.Style.STROKE);
            HistoryController history = (HistoryController) target;
            paint.setStrokeWidth(history.dp(2));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Grey arrow along the vertical centre, inset 3 dp on the left and 4 dp on the right;
            // its head arms reach 7 dp back from the tip and 7 dp above and below it.
            Path arrow = new Path();
            arrow.moveTo(history.dp(3), getHeight() / 2f);
            arrow.lineTo(getWidth() - history.dp(4), getHeight() / 2f);
            arrow.moveTo(getWidth() - history.dp(11), getHeight() / 2f - history.dp(7));
            arrow.lineTo(getWidth() - history.dp(4), getHeight() / 2f);
            arrow.lineTo(getWidth() - history.dp(11), getHeight() / 2f + history.dp(7));
            c.drawPath(arrow, paint);
            return;
        }
        if (kind == 1) {
            float w = getWidth(), h = getHeight();
            paint.setColor(0xff193b36);
            paint.setStyle(Paint.Style.STROKE);
            IntroScreen dims = (IntroScreen) target;
            paint.setStrokeWidth(dims.dp(1.6f));
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Outlined rounded box in the upper part of the view, with a slanted stroke dropping
            // from its lower edge toward the bottom right.
            c.drawRoundRect(w * .15f, h * .2f, w * .82f, h * .55f, dims.dp(2), dims.dp(2), paint);
            c.drawLine(w * .6f, h * .55f, w * .78f, h * .83f, paint);
            return;
        }
        // Any kind other than 0 or 1 reaches this branch, which draws on a green disc.
        float w = getWidth(), h = getHeight(), density = getResources().getDisplayMetrics().density;
        paint.setColor(0xff54b790);
        paint.setStyle(Paint.Style.FILL);
        c.drawCircle(w / 2, h / 2, Math.min(w, h) * .48f, paint);
        paint.setColor(0xff193b36);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        MainActivity owner = (MainActivity) target;
        RectF mic = new RectF(w * .41f, h * .22f, w * .59f, h * .56f);
        c.drawRoundRect(mic, owner.dp(8), owner.dp(8), paint);
        // Sweeping 180 degrees from 0 traces the lower half of the oval, cupping the rounded body
        // above it; the stem and base lines are drawn after it.
        c.drawArc(w * .3f, h * .36f, w * .7f, h * .72f, 0, 180, false, paint);
        c.drawLine(w * .5f, h * .72f, w * .5f, h * .82f, paint);
        c.drawLine(w * .39f, h * .83f, w * .61f, h * .83f, paint);
    }
}
