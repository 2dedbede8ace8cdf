/*
 * Animates two comparison bars from one animated value: the left bar follows it, and the right bar
 * stops at 9.2. Each fill width is its track width times the value divided by 14.8.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

public final class BarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

      public final View[] leftBars;

      public final View[] rightBars;

      public final TextView leftLabel;

      public final TextView rightLabel;

      public final IntroScreen owner;

      public BarAnimationListener(IntroScreen owner, View[] leftBars, View[] rightBars, TextView leftLabel, TextView rightLabel) {
        this.owner = owner;
        this.leftBars = leftBars;
        this.rightBars = rightBars;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
      }

      @Override public void onAnimationUpdate(ValueAnimator a) {
        float left = (Float) a.getAnimatedValue();
        float right = Math.min(left, 9.2f);
        // Index 0 is the track and index 1 the fill; at 7.4 on a 296 px track the fill is 148 px,
        // and from 9.2 upward the right fill stays at 184 px.
        IntroScreen.setWidth(
            leftBars[1], Math.round(leftBars[0].getWidth() * left / 14.8f));
        IntroScreen.setWidth(
            rightBars[1], Math.round(rightBars[0].getWidth() * right / 14.8f));
        leftLabel.setText(IntroScreen.formatSeconds(left));
        rightLabel.setText(IntroScreen.formatSeconds(right));
      }
    };
