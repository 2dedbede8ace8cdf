/*
 * Draws one of two outline icons with a single stroke paint; the flag passed to the constructor
 * picks which icon. Coordinates are on a 78-unit design square that is scaled to the shorter edge
 * of the bounds and centred. The canvas is saved and restored around the drawing so the transform
 * does not carry over to later drawing.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class IconDrawable extends Drawable {

  public final boolean filled;

  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public IconDrawable(boolean filled) {
    this.filled = filled;
  }

  @Override public void draw(Canvas c) {
    Rect b = getBounds();
    c.save();
    float side = Math.min(b.width(), b.height());
    float s = side / 78f;
    c.translate(b.centerX() - side / 2f, b.centerY() - side / 2f);
    c.scale(s, s);
    Paint p = paint;
    // Keeps the alpha given to setAlpha.
    p.setColor(p.getAlpha() << 24 | 0x245A46);
    p.setStrokeWidth(1.4f);
    p.setStyle(Paint.Style.STROKE);
    if (filled) {
      c.drawRoundRect(23, 23, 55, 55, 4, 4, p);
      // Draws lines at y 31, 39 and 47; the last one ends at x 43 instead of 49.
      for (int y = 31; y <= 47; y += 8) c.drawLine(29, y, y == 47 ? 43 : 49, y, p);
    } else {
      c.drawRoundRect(23, 22, 55, 45, 5, 5, p);
      c.drawLine(28, 28, 50, 28, p);
      c.drawLine(30, 42, 44, 42, p);
      c.drawCircle(49, 39, 1.4f, p);
      // Runs for x 32, 39 and 46 and draws three small S-curves below the box.
      for (int x = 32; x <= 46; x += 7) {
        Path curl = new Path();
        curl.moveTo(x, 48);
        curl.cubicTo(x - 4, 51, x + 4, 54, x, 58);
        c.drawPath(curl, p);
      }
    }
    c.restore();
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public void setAlpha(int a) {
    paint.setAlpha(a);
  }

  @Override public void setColorFilter(ColorFilter f) {
    paint.setColorFilter(f);
  }
}
