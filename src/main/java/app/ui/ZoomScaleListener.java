/*
 * Applies pinch scaling to a ZoomImageView and keeps its total scale between 1 and 6.
 */
package app.ui;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  public final ZoomImageView view;

  public ZoomScaleListener(ZoomImageView view) {
    this.view = view;
  }

  @Override public boolean onScale(ScaleGestureDetector detector) {
    float newScale = Math.max(1f, Math.min(6f, view.scale * detector.getScaleFactor()));
    // Only the allowed ratio is applied: at scale 5 with factor 1.5 the total stops at 6, so the
    // matrix grows by 1.2 around the focus point.
    float factor = newScale / view.scale;
    view.scale = newScale;
    view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
    view.setImageMatrix(view.matrix);
    return true;
  }
}
