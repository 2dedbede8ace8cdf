/*
 * Builds a screen into the given root layout: the header, a card holding the looping animation and
 * a Watch intro button, a dark timing box that starts hidden, and two action buttons, each
 * followed by a hint line. Clicks go to DispatchClickListener with codes 3, 4 and 5 and the
 * matching runner. setTowelMode later swaps the animation and shows either the timing button and
 * hint or the counting button and hint. The button, label and roundedBackground helpers size
 * everything through dp, which reads activity.
 */
package app.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

import org.flickdry.save.R;

public final class ResultPanel {
    public final MainActivity activity;
    public final AnimationView loopView;
    public final Button timeButton;
    public final Button countButton;
    public final TextView timeText;
    public final TextView countText;
    public final LinearLayout timingBox;
    public final TextView timerLabel;
    public final TextView timingHint;
    public final CoachOverlay onWatchIntro;
    public final CoachOverlay onTimeRun;
    public boolean towelMode, flag;

    public ResultPanel(
            MainActivity activity,
            LinearLayout root,
            LinearLayout header,
            CoachOverlay modeSwitch,
            CoachOverlay timerToggle,
            CoachOverlay countDown,
            CoachOverlay watchIntro) {
        // Must come first: dp, used from the following lines on, reads activity and would throw a
        // NullPointerException while it is still null.
        this.activity = activity;
        // Clears root so the screen is rebuilt from scratch; this also detaches header if it was
        // already a child of root, which addView requires because a view can have only one parent.
        root.removeAllViews();
        root.setPadding(dp(20), dp(10), dp(20), dp(16));
        onWatchIntro = watchIntro;
        onTimeRun = timerToggle;
        root.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(52)));

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(14), dp(14), dp(14), dp(14));
        card.setBackground(roundedBackground(0xfffffefa, 0xffb8cebf, 20));
        // Zero height with weight 1 lets the card take all the vertical space left after the
        // fixed-size rows, so the animation shrinks on short screens instead of the rows below it.
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        cardLp.topMargin = dp(18);
        root.addView(card, cardLp);

        FrameLayout stage = new FrameLayout(activity);
        stage.setMinimumHeight(dp(120));
        card.addView(stage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout frame = new FrameLayout(activity);
        frame.setBackground(roundedBackground(0xffffffff, 0xffc4d6ca, 14));
        // Clips the video to the frame's rounded outline so its corners follow the 14 dp radius.
        frame.setClipToOutline(true);
        loopView = new AnimationView(activity);
        // Inside the stage, WRAP_CONTENT gives the view an AT_MOST height spec rather than
        // UNSPECIFIED, so fitHeight caps it to the available height while keeping the frame ratio.
        loopView.setFitHeight(true);
        // Hidden from accessibility services, so the content description AnimationView sets is not
        // announced.
        loopView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        frame.addView(loopView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        stage.addView(frame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        Button intro = button(56, "Watch intro");
        intro.setContentDescription("Watch intro");
        intro.setOnClickListener(new DispatchClickListener(3, watchIntro));
        LinearLayout.LayoutParams introLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, dp(56));
        introLp.gravity = Gravity.CENTER_HORIZONTAL;
        introLp.topMargin = dp(12);
        intro.setMinHeight(dp(56));
        intro.setMaxLines(1);
        // Shrinks the label between 11sp and 17sp so it fits on one line.
        intro.setAutoSizeTextTypeUniformWithConfiguration(11, 17, 1, TypedValue.COMPLEX_UNIT_SP);
        intro.setPadding(dp(22), 0, dp(26), 0);
        card.addView(intro, introLp);
        intro.setCompoundDrawablePadding(dp(6));
        // Type 0 draws the triangle glyph; DiscIconDrawable sizes itself through this panel's dp.
        intro.setCompoundDrawablesWithIntrinsicBounds(new DiscIconDrawable(this, 0), null, null, null);

        View spacer = new View(activity);
        spacer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Fixed 20 dp spacer between the card and the timing controls, skipped by accessibility
        // services.
        root.addView(spacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(20)));

        timingBox = new LinearLayout(activity);
        timingBox.setOrientation(LinearLayout.VERTICAL);
        timingBox.setPadding(dp(16), dp(12), dp(16), dp(12));
        timingBox.setBackground(roundedBackground(0xff173f31, 0xff173f31, 20));
        timerLabel = label("TIMING · HAND DRYER", 12, 0xffc8f04a, true);
        timeText = label("0:00", 34, 0xffffffff, true);
        timingBox.addView(timerLabel);
        timingBox.addView(timeText);
        timingBox.addView(label("Listening for the dryer… audio is never saved", 13, 0xffffffff, false));
        LinearLayout.LayoutParams timingLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timingLp.topMargin = dp(10);
        root.addView(timingBox, timingLp);
        // Starts gone; no code in this class makes it visible, so timerLabel and timeText stay
        // hidden until other code changes that.
        timingBox.setVisibility(View.GONE);

        timeButton = button(82, "Time a hand-dryer run");
        timeButton.setContentDescription("Time a hand-dryer run");
        timeButton.setOnClickListener(new DispatchClickListener(4, timerToggle));
        timeButton.setCompoundDrawablesWithIntrinsicBounds(new DiscIconDrawable(this, 0), null, null, null);
        timingHint = label("Microphone only while timing · audio never saved", 12, 0xff173f31, false);
        countButton = button(82, "Count sheets");
        countButton.setContentDescription("Count sheets");
        countButton.setOnClickListener(new DispatchClickListener(5, countDown));
        countButton.setCompoundDrawablesWithIntrinsicBounds(new DiscIconDrawable(this, 1), null, null, null);
        countText = label("Your own counts · tap + for each sheet", 12, 0xff173f31, false);
        LinearLayout.LayoutParams timeButtonLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(82));
        timeButtonLp.topMargin = dp(10);
        root.addView(timeButton, timeButtonLp);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = dp(14);
        root.addView(timingHint, hintLp);
        // Reuses timeButtonLp, so both buttons share one params object, and changing its height or
        // margin later changes both.
        root.addView(countButton, timeButtonLp);
        LinearLayout.LayoutParams countHintLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countHintLp.topMargin = dp(14);
        root.addView(countText, countHintLp);
    }

    public Button button(int height, String text) {
        Button button = new Button(activity);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(16);
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        button.setTextColor(0xff173f31);
        button.setGravity(Gravity.CENTER);
        // TextView's minimum height and View's minimum height are separate limits, so both are set
        // to the same dp value.
        button.setMinHeight(dp(height));
        button.setMinimumHeight(dp(height));
        button.setPadding(dp(14), 0, dp(14), 0);
        button.setBackground(roundedBackground(0xff54b790, 0xff173f31, 24));
        return button;
    }

    public GradientDrawable roundedBackground(int fill, int stroke, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        // The radius is given in dp, and the stroke is always 1 dp wide.
        shape.setCornerRadius(dp(radius));
        shape.setStroke(dp(1), stroke);
        return shape;
    }

    public int dp(int value) {
        // Rounds to the nearest pixel: at density 2.625, dp(20) is 52.5 and rounds to 53; at
        // density 1 values pass through unchanged.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public TextView label(String text, int sizeSp, int color, boolean bold) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTextColor(color);
        if (bold) {
            label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        // Drops the font's extra top and bottom padding so the text box fits the glyphs more
        // tightly.
        label.setIncludeFontPadding(false);
        label.setGravity(Gravity.CENTER_VERTICAL);
        return label;
    }

    // Switches the animation and shows either the dryer timing or the towel counting controls.
    public void setTowelMode(boolean towel) {
        towelMode = towel;
        int resource = towel ? R.raw.towel_animation : R.raw.home_animation;
        // setResourceId ignores an unchanged id; otherwise it resets the position, frees the
        // player and restarts only if the view is active.
        loopView.setResourceId(resource);
        // Clears the description that AnimationView set at construction.
        loopView.setContentDescription(null);
        // Timing controls show only outside towel mode and counting controls only in it, so
        // exactly one button and hint pair is visible at a time.
        boolean direct = !towel;
        timeButton.setVisibility(direct ? View.VISIBLE : View.GONE);
        timingHint.setVisibility(direct ? View.VISIBLE : View.GONE);
        countButton.setVisibility(towel ? View.VISIBLE : View.GONE);
        countText.setVisibility(towel ? View.VISIBLE : View.GONE);
    }

}
