/*
 * Draws a square crop of a bitmap, scaled to fill the largest centred square of the view; zoom
 * sets the crop size, and the two offsets set where the crop sits within the bitmap.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.garlevo.mvp.MainActivity;

public final class BitmapPreviewView extends View {

  /** Zoom factor of the square crop. */
  public float zoom = 1f;

  /** Horizontal crop position. */
  public float offsetX = 0.5f;

  /** Vertical crop position. */
  public float offsetY = 0.5f;

  public final Bitmap bitmap;

  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  public BitmapPreviewView(MainActivity activity, Bitmap bitmap) {
    super(activity);
    this.bitmap = bitmap;
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap.isRecycled()) {
      return;
    }
    // The crop side is the shorter bitmap edge divided by zoom, at least 1 px; a 400x300 bitmap at
    // zoom 2 gives 150.
    int size =
        Math.max(
            1, (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) / zoom));
    // Offsets from 0 to 1 slide the crop across the spare width and height, so offset 0.5 on that
    // bitmap gives x 125 and y 75.
    int x = Math.round(offsetX * (bitmap.getWidth() - size));
    int y = Math.round(offsetY * (bitmap.getHeight() - size));
    float side = Math.min(getWidth(), getHeight());
    float left = (getWidth() - side) / 2f;
    float top = (getHeight() - side) / 2f;
    canvas.drawBitmap(bitmap, new Rect(x, y, x + size, y + size),
        new RectF(left, top, (getWidth() + side) / 2f, (getHeight() + side) / 2f), paint);
  }
}
