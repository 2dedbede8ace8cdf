/*
 * Draws a 24 dp round icon: a dark disc of radius 11 dp centred at 12 dp, with a light glyph
 * chosen by type. Type 0 draws a right-pointing triangle, type 1 a plus and any other value a
 * small rounded square. All sizes go through panel.dp, so the icon scales with display density.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class DiscIconDrawable extends Drawable {
  /**
   * One Paint is reused across draws; draw switches it to the glyph colour, which is why beginIcon
   * has to reset the fill colour every time.
   */
  public final int type;
  public final ResultPanel panel;
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  public DiscIconDrawable(ResultPanel panel, int type) {
    this.type = type;
    this.panel = panel;
  }

  // Saves the canvas, moves to the bounds' origin and sets the dark fill of the icon's disc.
  public void beginIcon(Canvas c) {
    c.save();
    c.translate(getBounds().left, getBounds().top);
    paint.setColor(0xFF173F31);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override public void draw(Canvas c) { // draw simple icons manually
    // The save in beginIcon is matched by the single restore at the end, so the translation never
    // leaks into later drawing on the same canvas.
    beginIcon(c);
    if (type == 0) {
      c.drawCircle(panel.dp(12), panel.dp(12), panel.dp(11), paint);
      paint.setColor(0xFFC8F04A);
      Path triangle = new Path();
      triangle.moveTo(panel.dp(10), panel.dp(7));
      triangle.lineTo(panel.dp(10), panel.dp(17));
      triangle.lineTo(panel.dp(17), panel.dp(12));
      triangle.close();
      c.drawPath(triangle, paint);
    } else if (type == 1) {
      c.drawCircle(panel.dp(12), panel.dp(12), panel.dp(11), paint);
      paint.setColor(0xFFC8F04A);
      paint.setStrokeWidth(panel.dp(2));
      c.drawLine(panel.dp(7), panel.dp(12), panel.dp(17), panel.dp(12), paint);
      c.drawLine(panel.dp(12), panel.dp(7), panel.dp(12), panel.dp(17), paint);
    } else {
      c.drawCircle(panel.dp(12), panel.dp(12), panel.dp(11), paint);
      paint.setColor(0xFFC8F04A);
      c.drawRoundRect(panel.dp(8), panel.dp(8), panel.dp(16), panel.dp(16), panel.dp(1), panel.dp(1), paint);
    }
    c.restore();
  }

  @Override public int getIntrinsicWidth() { return panel.dp(24); }

  @Override public int getIntrinsicHeight() { return panel.dp(24); }

  @Override public void setAlpha(int a) {}

  @Override public void setColorFilter(ColorFilter f) {}

  @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
