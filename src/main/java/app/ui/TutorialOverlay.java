/*
 * Draws a two-step tutorial over the activity: a dimmed full-screen layer with a circular hole
 * over the current target view, a solid ring around the hole, a pulsing outer ring, and a white
 * card with a title, body, step label and next button. The step field picks both the target from
 * targets and the card text. updateLabels refreshes the text and calls positionCard, which places
 * the card above or below the hole. Attaching starts the pulse animator and registers the layout
 * listener; detaching undoes both. Every touch is consumed.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

public final class TutorialOverlay extends FrameLayout {
    /**
     * Indexed by step, so step must stay 0 or 1. Index 0 is the settings button and index 1 is the
     * mode toggle.
     */
    public final View[] targets;
    public final CoachOverlay handDryer;
    public final LinearLayout card;
    public final TextView title;
    public final TextView body;
    public final TextView stepLabel;
    public final SheetIconView nextButton;
    public ValueAnimator pulseAnimator;
    public int step;
    public float pulse;
    /**
     * Both paints are anti-aliased.
     */
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final LayoutReadyListener layoutListener = new LayoutReadyListener(this);

    public TutorialOverlay(MainActivity activity, View settingsButton, Button modeToggle, CoachOverlay handDryer) {
        super(activity);
        targets = new View[]{settingsButton, modeToggle};
        this.handDryer = handDryer;
        // FrameLayout skips onDraw by default, so without this call neither the dim layer nor the
        // rings would be drawn.
        setWillNotDraw(false);
        // The CLEAR circle in onDraw erases pixels only within this view's own layer. That lets
        // the views underneath show through the hole instead of leaving blank pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setClickable(true);
        setFocusable(false);
        setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 0));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xffbdcf6d);

        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(18), dp(18), dp(14));
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(22));
        cardBackground.setStroke(dp(1), 0xffd5e2d8);
        card.setBackground(cardBackground);
        card.setClickable(true);

        title = new TextView(activity);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setTextColor(0xff193b36);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The accessibility heading flag exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextAccessibility.markTextViewAsHeading(title);
        }

        body = new TextView(activity);
        body.setTextColor(0xff5c755f);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body.setPadding(0, dp(5), 0, 0);

        LinearLayout controls = new LinearLayout(activity);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setPadding(0, dp(14), 0, 0);

        stepLabel = new TextView(activity);
        stepLabel.setTextColor(0xff5c755f);
        stepLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Screen readers skip the "1 / 2" text.
        stepLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        nextButton = new SheetIconView(activity, 0);
        nextButton.setOnClickListener(new DispatchClickListener(1, this));

        // Zero width with weight 1 lets the label take all the width left after the fixed 56dp
        // button.
        controls.addView(
                stepLabel,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1));
        controls.addView(nextButton, new LinearLayout.LayoutParams(dp(56), dp(56)));

        card.addView(title);
        card.addView(body);
        card.addView(controls);

        addView(card, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        updateLabels();
    }

    public final void updateLabels() {
        title.setText(step == 0 ? "Flick-dry Runs" : "Time a hand-dryer run");
        body.setText(
                step == 0
                        ? "Label runs, edit dryers, and count paper-towel sheets here."
                        : "Microphone only while timing. Audio is never saved.");
        stepLabel.setText(step == 0 ? "1 / 2" : "2 / 2");
        nextButton.setContentDescription(step == 0 ? "Next" : "Done");
        nextButton.value = step == 0 ? 0 : 1;
        // The icon value is written straight to the field, so a redraw has to be requested
        // explicitly.
        nextButton.invalidate();
        // The card is repositioned because each step highlights a different target.
        positionCard();
        invalidate();
    }

    public final int dp(float value) {
        // Rounds to the nearest pixel. For example, 20dp at density 2.75 gives 55px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Places the card above or below the highlighted view, kept inside the padded area. */
    public final void positionCard() {
        // Before the first layout the height is 0, so there is nothing to place against.
        if (getHeight() == 0 || card == null) {
            return;
        }

        RectF target = getHighlightBounds();
        LayoutParams params = (LayoutParams) card.getLayoutParams();
        params.leftMargin = params.rightMargin = dp(20);

        // If the card has not been measured yet, its height is assumed to be 170dp.
        int cardHeight = card.getHeight() > 0 ? card.getHeight() : dp(170);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        // With no target the card is centered. A target above 48% of the height puts the card 20dp
        // below it; otherwise the card goes 20dp above it. For example, at density 1 with height
        // 2000, no padding, a 170px card and a target spanning 250 to 350: the center 300 is below
        // the 960 cutoff, so the top is min(1822, 370), which is 370.
        int preferredTop =
                target == null
                        ? (top + bottom - cardHeight) / 2
                        : target.centerY() < getHeight() * .48f
                        ? Math.min(
                                bottom - cardHeight - dp(8),
                                (int) target.bottom + dp(20))
                        : Math.max(
                                top + dp(8),
                                (int) target.top - cardHeight - dp(20));
        // Keeps the card at least 8dp inside the padded area at both ends. If the card is taller
        // than the area, max wins and the card sticks to the top.
        int clampedTop =
                Math.max(
                        top + dp(8),
                        Math.min(preferredTop, bottom - cardHeight - dp(8)));

        // Margins are measured from inside the padding, hence the subtraction. setLayoutParams
        // requests a new layout, so it is skipped when the margin is unchanged.
        if (params.topMargin != clampedTop - getPaddingTop()) {
            params.topMargin = clampedTop - getPaddingTop();
            card.setLayoutParams(params);
        }
    }

    /** Returns the square around the current step's target, in this view's coordinates. */
    public final RectF getHighlightBounds() {
        View target = targets[step];
        // Returns null when the target is missing, hidden or not laid out. The card is then
        // centered and onDraw draws only the dim layer.
        if (target == null || !target.isShown() || target.getWidth() == 0) {
            return null;
        }

        int[] targetLocation = new int[2];
        int[] overlayLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        getLocationOnScreen(overlayLocation);

        // Subtracting the overlay's screen position converts the target's screen position into
        // overlay coordinates.
        float centerX =
                targetLocation[0] - overlayLocation[0] + target.getWidth() / 2f;
        float centerY =
                targetLocation[1] - overlayLocation[1] + target.getHeight() / 2f;
        // Half the longer side plus 14dp. For example, a 48x40 target at density 1 gets radius 38,
        // which is a 76px square.
        float radius = Math.max(target.getWidth(), target.getHeight()) / 2f
                + dp(14);
        return new RectF(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so the listener lives exactly as
        // long as the attachment.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        requestApplyInsets();
        // Defaults to 1 if the setting cannot be read, so the pulse then runs.
        float animationScale = 1;
        try {
            animationScale =
                    Settings.Global.getFloat(
                            getContext().getContentResolver(),
                            Settings.Global.ANIMATOR_DURATION_SCALE,
                            1);
        } catch (Exception ignored) {
        }

        // The pulse only runs when system animations are enabled.
        if (animationScale > 0) {
            pulseAnimator = ValueAnimator.ofFloat(0, 1);
            pulseAnimator.setDuration(1400);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ViewUpdateListener(this, 0));
            pulseAnimator.start();
        }

        post(
                new PostedTask(0, this));
    }

    @Override
    public final void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // The animator repeats forever, so it has to be cancelled when the view leaves the window.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dims the whole overlay first; the hole is then erased from this fill.
        canvas.drawColor(0x9e10201c);
        RectF hole = getHighlightBounds();
        if (hole == null) {
            return;
        }

        float radius = hole.width() / 2;
        canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
        ringPaint.setStrokeWidth(dp(3));
        ringPaint.setAlpha(255);
        canvas.drawCircle(
                hole.centerX(),
                hole.centerY(),
                radius + dp(3),
                ringPaint);
        // The pulse ring fades as it grows. At pulse 0 it is opaque on the solid ring; at pulse
        // 0.5 its alpha is 127 and it sits 8dp further out; at 1 it is transparent and 16dp out.
        if (pulseAnimator != null) {
            ringPaint.setAlpha((int) (255 * (1 - pulse)));
            canvas.drawCircle(
                    hole.centerX(),
                    hole.centerY(),
                    radius + dp(3) + dp(16) * pulse,
                    ringPaint);
        }
    }

    /** Consumes every touch so the screen underneath stays blocked. */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Because this returns true, even touches inside the hole never reach the highlighted
        // view; only the card's own clickable children get input.
        return true;
    }
}
