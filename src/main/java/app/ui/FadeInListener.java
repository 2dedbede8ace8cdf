/*
 * When the preceding animation ends, runs the deferred update and then fades both views in from
 * transparent over 400 ms.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class FadeInListener extends AnimatorListenerAdapter {
    public final IntroScreen host;
    public final DeferredUpdate action;
    public final View firstView;
    public final TextView secondView;

    public FadeInListener(IntroScreen host, DeferredUpdate action, View firstView, TextView secondView) {
        this.host = host;
        this.action = action;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Skips both the update and the fade if the onboarding view has already left the window.
        if (!host.isAttachedToWindow()) {
            return;
        }
        action.run();
        // Alpha is forced to 0 first so that the fade always starts from fully transparent.
        firstView.setAlpha(0.0f);
        secondView.setAlpha(0.0f);
        firstView.animate().alpha(1.0f).setDuration(400L).start();
        secondView.animate().alpha(1.0f).setDuration(400L).start();
    }
}
