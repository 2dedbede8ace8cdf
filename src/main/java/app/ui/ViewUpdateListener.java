/*
 * Feeds a ValueAnimator's float value either into a TutorialOverlay's pulse and redraws it (mode 0)
 * or into a view's horizontal scale (any other mode).
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener { public final int mode; public final View o; public ViewUpdateListener(View o,int mode){this.mode=mode;this.o=o;} @Override public void onAnimationUpdate(ValueAnimator animator){ if(mode==0){ TutorialOverlay s=(TutorialOverlay)o; s.pulse=(float)animator.getAnimatedValue(); s.invalidate(); } else { float v=(float)animator.getAnimatedValue(); ((View)o).setScaleX(v);} } }
