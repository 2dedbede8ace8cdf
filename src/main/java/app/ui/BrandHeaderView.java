/*
 * Builds a fixed-height header with a centered row holding the launcher mark and a wordmark view.
 * The wordmark is marked as a heading from Android P on. The mark has no description and is hidden
 * from accessibility, so screen readers announce only the wordmark's "Flick-dry" label. The two
 * buttons exposed as fields are created hidden and are never added to this view.
 */
package app.ui;

import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevo.mvp.MainActivity;

import org.flickdry.save.R;

public final class BrandHeaderView extends FrameLayout {

  public final Button primaryButton;
  public final Button secondaryButton;


  public BrandHeaderView(MainActivity activity) {
    super(activity);
    LinearLayout brandingRow = new LinearLayout(activity);
    brandingRow.setGravity(Gravity.CENTER);
    brandingRow.setOrientation(LinearLayout.HORIZONTAL);

    ImageView mark = new ImageView(activity);
    mark.setImageResource(R.mipmap.ic_flick_launcher);
    mark.setScaleType(ImageView.ScaleType.FIT_CENTER);
    mark.setContentDescription(null);
    mark.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    brandingRow.addView(mark, new LinearLayout.LayoutParams(dp(30), dp(30)));

    IconView2 wordmark = new IconView2(activity, 5);
    wordmark.setContentDescription("Flick-dry");
    // The heading helper is called only on API 28 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      TextAccessibility.markViewAsHeading(wordmark);
    }
        LinearLayout.LayoutParams wordmarkParams =
            new LinearLayout.LayoutParams(dp(114), dp(34));
    wordmarkParams.leftMargin = dp(7);
    brandingRow.addView(wordmark, wordmarkParams);

    // WRAP_CONTENT with centre gravity keeps the row at its natural size in the middle of the
    // frame.
    addView(brandingRow, new android.widget.FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    primaryButton = new Button(activity);
    primaryButton.setContentDescription(null);
    primaryButton.setVisibility(GONE);
    secondaryButton = new Button(activity);
    secondaryButton.setContentDescription(null);
    secondaryButton.setVisibility(GONE);

    Button statusPill = new Button(activity);
    statusPill.setContentDescription(null);
    statusPill.setVisibility(GONE);

    // Guarantees at least 64dp of height even though the row itself wraps its content.
    setMinimumHeight(dp(64));
    setContentDescription(null);
  }

  /**
   * Converts dp to pixels with the current display density, rounded to the nearest pixel. For
   * example, at density 2.75, dp(30) gives 82.5, which rounds to 83.
   */
  public final int dp(int value) {
    return Math.round(value * getResources().getDisplayMetrics().density);
  }

}
