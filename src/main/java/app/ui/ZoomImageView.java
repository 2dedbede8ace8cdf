/*
 * Shows a bitmap through the view's own matrix, fits it to the view when the size changes, and
 * lets the user pinch-zoom through ZoomScaleListener and drag with one finger. The scale field
 * measures zoom relative to the fitted size, so the listener's limits of 1 to 6 count from the
 * fit.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.garlevo.mvp.MainActivity;

public final class ZoomImageView extends ImageView {

  public final Matrix matrix = new Matrix();

  public final ScaleGestureDetector detector;

  public Bitmap bitmap;
  /**
   * lastX and lastY hold the previous touch point, so each move translates by the change since the
   * last event.
   */
  public float scale = 1f, lastX, lastY;

  public ZoomImageView(MainActivity activity) {
    super(activity);
    setScaleType(ScaleType.MATRIX);
    detector = new ScaleGestureDetector(activity, new ZoomScaleListener(this));
  }

  public void fitBitmap() {
    // Does nothing until the view is laid out and a bitmap is set; a bitmap set later is not
    // fitted until this runs again or the size changes.
    if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
    // Fit scale is the smaller ratio: a 1000x500 bitmap in a 500x500 view gives 0.5, and the
    // 500x250 result is centred with a 125 px top offset.
    float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    matrix.setScale(scale, scale);
    matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
        (getHeight() - bitmap.getHeight() * scale) / 2f);
    this.scale = 1f;
    setImageMatrix(matrix);
  }

  @Override public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    fitBitmap();
  }

  @Override public boolean onTouchEvent(MotionEvent e) {
    detector.onTouchEvent(e);
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      lastX = e.getX();
      lastY = e.getY();
    } else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
      // The drag goes on from the finger that stays down.
      int kept = e.getActionIndex() == 0 ? 1 : 0;
      lastX = e.getX(kept);
      lastY = e.getY(kept);
    } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !detector.isInProgress()) {
      matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
      lastX = e.getX();
      lastY = e.getY();
      setImageMatrix(matrix);
    } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
      super.performClick();
    }
    return true;
  }

  @Override public boolean performClick() {
    super.performClick();
    return true;
  }
}
