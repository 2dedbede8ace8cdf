/*
 * Applies pinch scaling to a ZoomImageView and keeps its total scale between 1 and 6.
 */
package app.ui;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  public final ZoomImageView v;

  public ZoomScaleListener(ZoomImageView v) {
    this.v = v;
  }

  @Override public boolean onScale(ScaleGestureDetector d) {
    float s = Math.max(1f, Math.min(6f, v.scale * d.getScaleFactor()));
    // Only the allowed ratio is applied: at scale 5 with factor 1.5 the total stops at 6, so the
    // matrix grows by 1.2 around the focus point.
    float f = s / v.scale;
    v.scale = s;
    v.matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
    v.setImageMatrix(v.matrix);
    return true;
  }
}
