/*
 * Pads the container by the system window insets plus a fixed margin of 20 dp at the sides and 12
 * dp at top and bottom, so content stays clear of the system bars.
 */
package app.ui;

import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.garlevo.mvp.MainActivity;

import app.util.DensityUtil;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {

  public final LinearLayout container;
  public final MainActivity activity;

  public InsetsPaddingListener(LinearLayout container, MainActivity activity) {
    this.container = container;
    this.activity = activity;
  }

  @Override public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    // These getters are deprecated, hence the suppressions; they give the inset sizes in pixels.
    @SuppressWarnings("deprecation") int top = insets.getSystemWindowInsetTop();
    @SuppressWarnings("deprecation") int bottom = insets.getSystemWindowInsetBottom();
    @SuppressWarnings("deprecation") int left = insets.getSystemWindowInsetLeft();
    @SuppressWarnings("deprecation") int right = insets.getSystemWindowInsetRight();
    MainActivity a = activity;
    container.setPadding(
        left + DensityUtil.dp(a, 20f),
        top + DensityUtil.dp(a, 12f),
        right + DensityUtil.dp(a, 20f),
        bottom + DensityUtil.dp(a, 12f));
    // Returns the insets as received, without marking them consumed.
    return insets;
  }
}
