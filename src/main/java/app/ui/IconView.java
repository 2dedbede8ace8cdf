/*
 * Custom view that draws one of several stroked line icons chosen by name. The constructor fixes
 * kind. Kind 0 draws a skip cross or a back arrow. Kind 1 draws outline icons on a 32-unit grid
 * scaled to 78% of the smaller side. Kind 2 draws icons sized from 28% of the smaller side. Kinds
 * 0 and 2 reset their paint on every draw, while kind 1 styles it once in its constructor.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.garlevo.mvp.MainActivity;

public final class IconView extends View {
    public final int kind;
    public final Paint paint;
    public final String name;

    /**
     * Kind 0 leaves colour and stroke unset here, because onDraw sets them each time.
     */
    public IconView(MainActivity activity, String name) {
        super(activity);
        kind = 0;
        this.name = name;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * The context comes from layoutHelper.file, which must be a MainActivity. The view is excluded
     * from accessibility services, and its stroke style is fixed here.
     */
    public IconView(LayoutHelper layoutHelper, String name) {
        super((MainActivity) layoutHelper.file);
        kind = 1;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.name = name;
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff5b7b60);
        paint.setStrokeWidth(1.6F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Same setup as kind 0, but it accepts any Context and draws the kind 2 icons.
     */
    public IconView(Context context, String name) {
        super(context);
        kind = 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.name = name;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        switch (kind) {
            case 0: {
                float width = getWidth();
                float height = getHeight();
                float density = getResources().getDisplayMetrics().density;
                paint.setColor(0xff193b36);
                paint.setStyle(Paint.Style.STROKE);
                // Multiplying by density gives a 2 dp stroke whatever the screen density.
                paint.setStrokeWidth(2.0F * density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                float centreY = height * 0.5F;
                float left = width * 0.34F;
                float right = width * 0.66F;
                float centreX = width * 0.5F;
                // Only "Skip" draws a cross. Any other name, including unknown ones, draws the
                // left-pointing arrow below.
                if ("Skip".equals(name)) {
                    // The two diagonals run between 38% and 62% of each side.
                    canvas.drawLine(width * 0.38F, height * 0.38F, width * 0.62F, height * 0.62F, paint);
                    canvas.drawLine(width * 0.62F, height * 0.38F, width * 0.38F, height * 0.62F, paint);
                    return;
                }
                // The shaft spans 34% to 66% of the width at mid-height. Both head strokes start
                // at the left end and reach the horizontal centre at 34% and 66% of the height.
                canvas.drawLine(left, centreY, right, centreY, paint);
                canvas.drawLine(left, centreY, centreX, height * 0.34F, paint);
                canvas.drawLine(left, centreY, centreX, height * 0.66F, paint);
                return;
            }
            case 1: {
                super.onDraw(canvas);
                // save and restore undo the translate and scale, so anything drawn after this icon
                // is not shifted.
                canvas.save();
                // Example: a 100 × 60 view gives size 46.8 and an offset of (26.6, 6.6). The scale
                // is 46.8 / 32 = 1.4625, so the 32-unit grid fills a centred 46.8-pixel square.
                float size = 0.78F * Math.min(getWidth(), getHeight());
                canvas.translate((getWidth() - size) / 2.0F, (getHeight() - size) / 2.0F);
                float scale = size / 32.0F;
                // The scale also applies to the stroke, so the 1.6-unit width from the constructor
                // draws at about 2.34 px in the example.
                canvas.scale(scale, scale);
                if (name.equals("globe")) {
                    canvas.drawCircle(16.0F, 16.0F, 12.0F, paint);
                    canvas.drawOval(11.0F, 4.0F, 21.0F, 28.0F, paint);
                    canvas.drawLine(4.0F, 16.0F, 28.0F, 16.0F, paint);
                    canvas.drawLine(6.0F, 10.0F, 26.0F, 10.0F, paint);
                    canvas.drawLine(6.0F, 22.0F, 26.0F, 22.0F, paint);
                } else if (name.equals("people")) {
                    canvas.drawCircle(16.0F, 9.0F, 4.0F, paint);
                    canvas.drawCircle(5.0F, 13.0F, 3.0F, paint);
                    canvas.drawCircle(27.0F, 13.0F, 3.0F, paint);
                    canvas.drawArc(9.0F, 15.0F, 23.0F, 31.0F, 180.0F, 180.0F, false, paint);
                    canvas.drawLine(9.0F, 23.0F, 9.0F, 28.0F, paint);
                    canvas.drawLine(23.0F, 23.0F, 23.0F, 28.0F, paint);
                    canvas.drawArc(1.0F, 18.0F, 9.0F, 29.0F, 180.0F, 160.0F, false, paint);
                    canvas.drawArc(23.0F, 18.0F, 31.0F, 29.0F, 200.0F, 160.0F, false, paint);
                } else if (name.equals("instagram")) {
                    canvas.drawRoundRect(4.0F, 4.0F, 28.0F, 28.0F, 7.0F, 7.0F, paint);
                    canvas.drawCircle(16.0F, 16.0F, 6.0F, paint);
                    canvas.drawCircle(23.0F, 9.0F, 1.0F, paint);
                } else if (name.equals("chevron")) {
                    canvas.drawLine(12.0F, 7.0F, 21.0F, 16.0F, paint);
                    canvas.drawLine(21.0F, 16.0F, 12.0F, 25.0F, paint);
                } else if (name.equals("arrow")) {
                    canvas.drawLine(7.0F, 25.0F, 25.0F, 7.0F, paint);
                    canvas.drawLine(8.0F, 7.0F, 25.0F, 7.0F, paint);
                    canvas.drawLine(25.0F, 7.0F, 25.0F, 24.0F, paint);
                } else if (name.equals("search")) {
                    canvas.drawCircle(13.0F, 12.0F, 8.0F, paint);
                    canvas.drawLine(19.0F, 18.0F, 28.0F, 28.0F, paint);
                } else if (name.equals("chart")) {
                    canvas.drawLine(5.0F, 5.0F, 5.0F, 27.0F, paint);
                    canvas.drawLine(5.0F, 27.0F, 28.0F, 27.0F, paint);
                    canvas.drawLine(10.0F, 20.0F, 10.0F, 14.0F, paint);
                    canvas.drawLine(17.0F, 20.0F, 17.0F, 9.0F, paint);
                    canvas.drawLine(24.0F, 20.0F, 24.0F, 11.0F, paint);
                } else if (name.equals("check")) {
                    canvas.drawRect(8.0F, 4.0F, 23.0F, 28.0F, paint);
                    canvas.drawRect(11.0F, 2.0F, 20.0F, 7.0F, paint);
                    canvas.drawLine(12.0F, 13.0F, 14.0F, 15.0F, paint);
                    canvas.drawLine(14.0F, 15.0F, 19.0F, 10.0F, paint);
                    canvas.drawLine(12.0F, 22.0F, 20.0F, 22.0F, paint);
                } else if (name.equals("lock")) {
                    canvas.drawArc(8.0F, 3.0F, 24.0F, 21.0F, 180.0F, 180.0F, false, paint);
                    canvas.drawRoundRect(5.0F, 14.0F, 27.0F, 29.0F, 3.0F, 3.0F, paint);
                    canvas.drawCircle(16.0F, 21.0F, 1.6F, paint);
                    canvas.drawLine(16.0F, 22.0F, 16.0F, 25.0F, paint);
                } else if (name.equals("book")) {
                    canvas.drawRect(3.0F, 7.0F, 29.0F, 26.0F, paint);
                    canvas.drawLine(16.0F, 7.0F, 16.0F, 28.0F, paint);
                    canvas.drawLine(7.0F, 13.0F, 12.0F, 13.0F, paint);
                    canvas.drawLine(20.0F, 13.0F, 25.0F, 13.0F, paint);
                } else {
                    canvas.drawLine(4.0F, 11.0F, 16.0F, 4.0F, paint);
                    canvas.drawLine(16.0F, 4.0F, 28.0F, 11.0F, paint);
                    canvas.drawLine(4.0F, 11.0F, 28.0F, 11.0F, paint);
                    canvas.drawLine(6.0F, 26.0F, 26.0F, 26.0F, paint);
                    canvas.drawLine(5.0F, 29.0F, 27.0F, 29.0F, paint);
                    // The vertical bars sit at x 8, 16 and 24 and run from y 14 to 23 in grid
                    // units.
                    for (int ix : new int[]{8, 16, 24}) {
                        canvas.drawLine(ix, 14.0F, ix, 23.0F, paint);
                    }
                }
                canvas.restore();
                return;
            }
            default: {
                super.onDraw(canvas);
                float centreX = getWidth() / 2.0F;
                float centreY = getHeight() / 2.0F;
                // Example: in a 100 × 80 view, size is 22.4 and 10% of it is 2.24. At density 2
                // the stroke is therefore max(4, 2.24) = 4 px.
                float size = Math.min(getWidth(), getHeight()) * 0.28F;
                paint.setColor(0xff193b36);
                float strokeWidth = Math.max(2.0F * getResources().getDisplayMetrics().density, size * 0.1F);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // The path is filled only by the "check" branch.
                Path path = new Path();
                if (name.equals("paper")) {
                    canvas.drawRect(centreX - (size * 0.65F), centreY - size, centreX + (size * 0.65F), centreY + size, paint);
                    canvas.drawLine(centreX - (size * 0.35F), centreY - (size * 0.4F), centreX + (size * 0.35F), centreY - (size * 0.4F), paint);
                    canvas.drawLine(centreX - (size * 0.35F), centreY, centreX + (size * 0.35F), centreY, paint);
                } else if (name.equals("dryer")) {
                    canvas.drawRoundRect(centreX - size, centreY - (size * 0.5F), centreX + size, centreY + (size * 0.5F),
                            size * 0.2F, size * 0.2F, paint);
                    // The rounded box is twice size wide and one size tall. A short diagonal
                    // leaves below its right side.
                    canvas.drawLine(centreX + (size * 0.45F), centreY + (size * 0.5F), centreX + (size * 0.75F), centreY + size, paint);
                } else if (name.equals("close")) {
                    float reach = size * 0.55F;
                    canvas.drawLine(centreX - reach, centreY - reach, centreX + reach, centreY + reach, paint);
                    canvas.drawLine(centreX + reach, centreY - reach, centreX - reach, centreY + reach, paint);
                } else if (name.equals("back") || name.equals("next")) {
                    boolean back = name.equals("back");
                    // For "back" the shaft runs right to left and the head meets it at centreX −
                    // 0.6 × size. "next" flips every horizontal sign.
                    canvas.drawLine(centreX + (back ? size * 0.6F : -size * 0.6F), centreY, centreX + (back ? -size * 0.6F : size * 0.6F), centreY, paint);
                    float headHalf = size * 0.55F;
                    canvas.drawLine(centreX + (back ? -size * 0.1F : size * 0.1F), centreY - headHalf, centreX + (back ? -size * 0.6F : size * 0.6F), centreY, paint);
                    canvas.drawLine(centreX + (back ? -size * 0.1F : size * 0.1F), centreY + headHalf, centreX + (back ? -size * 0.6F : size * 0.6F), centreY, paint);
                } else if (!name.equals("check")) {
                    if (name.equals("plus")) {
                        float arm = size * 0.5F;
                        canvas.drawLine(centreX - arm, centreY, centreX + arm, centreY, paint);
                        canvas.drawLine(centreX, centreY - arm, centreX, centreY + arm, paint);
                    }
                } else {
                    path.moveTo(centreX - size * 0.6F, centreY);
                    path.lineTo(centreX - size * 0.1F, centreY + (size * 0.5F));
                    path.lineTo(centreX + (size * 0.65F), centreY - (size * 0.55F));
                    canvas.drawPath(path, paint);
                }
            }
        }
    }
}
