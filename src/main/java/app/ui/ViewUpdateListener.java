/*
 * Feeds a ValueAnimator's float value either into a TutorialOverlay's pulse and redraws it (mode 0)
 * or into a view's horizontal scale (any other mode).
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public ViewUpdateListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override public void onAnimationUpdate(ValueAnimator animator) {
        if (mode == 0) {
            TutorialOverlay overlay = (TutorialOverlay) view;
            overlay.pulse = (float) animator.getAnimatedValue();
            overlay.invalidate();
        } else {
            view.setScaleX((float) animator.getAnimatedValue());
        }
    }
}
