/*
 * Draws one of three dry-time charts from a MatchedSetSummary. Mode 0 shows a median bar with
 * quartile whiskers per group, mode 1 shows a dot strip of durations for each of three conditions,
 * and any other mode shows a scatter of duration against record time. onMeasure and onDraw use the
 * same design height per mode, so drawing always maps the full design box onto the view.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.FlickDryExport;
import app.analytics.model.MatchedSetSummary;
import app.analytics.model.QuartileStats;
import app.analytics.model.SessionRecord;

import java.util.List;
import java.util.Locale;

// Canvas charts of dry times, drawn in a 304-unit-wide design space and scaled to the view.
public final class DryTimeChartView extends View {
    public final int mode;
    public final MatchedSetSummary stats;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int[] colors = {0xff245a46, 0xff899e48, 0xff54b790};

    public DryTimeChartView(MainActivity activity, MatchedSetSummary stats, int mode) {
        super(activity);
        this.stats = stats;
        this.mode = mode;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int design = mode == 0 ? 182 : mode == 1 ? 150 : 136;
        // Height follows width by the design ratio; a 608 pixel wide view in mode 0 measures 608 ×
        // 182 / 304 = 364 pixels tall.
        setMeasuredDimension(width, Math.round(width * design / 304f));
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        int design = mode == 0 ? 182 : mode == 1 ? 150 : 136;
        canvas.scale(getWidth() / 304f, getHeight() / (float) design);
        // The scale is the largest group value but never below 1, so bar and dot positions never
        // divide by zero.
        double max = 1;
        for (QuartileStats group : stats.conditions) for (double value : group.values) max = Math.max(max, value);
        if (mode == 0) {
            for (int i = 0; i < stats.conditions.size(); i++) {
                QuartileStats group = stats.conditions.get(i);
                // Rows sit 53 units apart. The first group is labelled Direct-dry and every later
                // one Flick-dry, and only two fill colours exist, so at most two groups can be
                // drawn.
                int y = i * 53;
                label(canvas, (i == 0 ? "Direct-dry" : "Flick-dry") + " · n=" + group.count, 4, y + 26, 0xff193b36);
                if (group.count == 0) label(canvas, "Unavailable", 4, y + 48, 0xff63796f);
                else {
                    // A median of 5 s with a maximum of 10 gives 4 + 268 × 5 / 10 = 138, half of
                    // the bar track.
                    float xEnd = (float) (4 + 268 * group.median / max);
                    float q1 = (float) (4 + 268 * group.firstQuartile / max);
                    float q3 = (float) (4 + 268 * group.thirdQuartile / max);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(new int[]{0xffc3d5cd, 0xff54b790}[i]);
                    canvas.drawRoundRect(4, y + 35, xEnd, y + 51, 6, 6, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2);
                    paint.setColor(0xff193b36);
                    canvas.drawLine(q1, y + 43, q3, y + 43, paint);
                    canvas.drawLine(q1, y + 37, q1, y + 49, paint);
                    canvas.drawLine(q3, y + 37, q3, y + 49, paint);
                    String text = String.format(Locale.US, "%.1f s", group.median);
                    // The text size is set before measureText so that the right-aligned median
                    // label is measured at the size label will draw it.
                    paint.setTextSize(11);
                    label(canvas, text, 296 - paint.measureText(text), y + 48, 0xff193b36);
                }
            }
            label(canvas, "Bars = median · whiskers = middle 50% (IQR)", 4, 177, 0xff63796f);
        } else if (mode == 1) {
            List<SessionRecord> items = stats.records;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0xffafc5b8);
            canvas.drawLine(12, 10, 12, 128, paint);
            canvas.drawLine(12, 128, 287, 128, paint);
            for (int i = 0; i < 3; i++) {
                int point = 0;
                for (SessionRecord record : items) if (record.getStatusLabel().equals(FlickDryExport.allConditions.get(i))) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(colors[i]);
                    float x = (float) (12 + 272 * record.getDurationSeconds() / max);
                    // Within a row, the dots take turns shifting 5 units up, staying put and
                    // shifting 5 units down, so equal durations stay visible.
                    float y = i * 42 + 28 + (point % 3 - 1) * 5;
                    canvas.drawCircle(x, y, 3, paint);
                    point++;
                }
            }
            label(canvas, "0 s", 12, 145, 0xff63796f);
            String maxText = String.format(Locale.US, "%.1f s", max);
            paint.setTextSize(11);
            label(canvas, maxText, 285 - paint.measureText(maxText), 145, 0xff63796f);
        } else {
            List<SessionRecord> items = stats.records;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0xffafc5b8);
            canvas.drawLine(15, 10, 15, 100, paint);
            canvas.drawLine(15, 100, 285, 100, paint);
            long min = Long.MAX_VALUE, latest = Long.MIN_VALUE;
            for (SessionRecord record : items) {
                min = Math.min(min, record.createdAt);
                latest = Math.max(latest, record.createdAt);
            }
            // The span is at least 1, so a single record or identical timestamps put every dot at
            // x = 15 instead of dividing by zero.
            double span = Math.max(1.0, latest - (double) min);
            for (SessionRecord record : items) {
                // Every item's label must be one of allConditions, because its index picks the
                // colour.
                int i = FlickDryExport.allConditions.indexOf(record.getStatusLabel());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                float x = (float) (15 + 268 * (record.createdAt - (double) min) / span);
                // A duration equal to the maximum lands at y = 21, and a duration of zero sits at
                // 106.
                float y = (float) (106 - 85 * record.getDurationSeconds() / max);
                canvas.drawCircle(x, y, 4, paint);
            }
            label(canvas, "First recorded", 15, 129, 0xff63796f);
            paint.setTextSize(11);
            String end = "Latest";
            label(canvas, end, 283 - paint.measureText(end), 129, 0xff63796f);
        }
        canvas.restore();
    }

    /**
     * Resets style, colour and size on every call because the paint is shared with the shapes.
     */
    public final void label(Canvas canvas, String text, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(11);
        canvas.drawText(text, x, y, paint);
    }
}
