/*
 * Window-inset listener whose mode picks the target and padding rule. Mode 0 pads a
 * TutorialOverlay by the raw system insets and repositions its card, mode 1 pads a IntroScreen intro
 * by fixed dp margins plus insets, and any other mode pads the view it is attached to by 20dp plus
 * insets, using the MainActivity only for dp conversion. Every branch returns the insets
 * unchanged.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import com.garlevo.mvp.MainActivity;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
   public final int mode;
   /**
    * Its real type depends on mode: TutorialOverlay for 0, IntroScreen for 1, MainActivity
    * otherwise; a mismatch throws ClassCastException.
    */
   public final KeyEvent.Callback target;

   public WindowInsetsListener(KeyEvent.Callback target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      switch(this.mode) {
      case 0:
         TutorialOverlay overlay = (TutorialOverlay)this.target;
         overlay.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
         // positionCard runs after the new padding is set, so it sees the updated padding.
         overlay.positionCard();
         // Insets are returned unconsumed, so children still receive them.
         return insets;
      case 1:
         IntroScreen onboarding = (IntroScreen)this.target;
         // Base margins are 20dp sides, 10dp top and 12dp bottom; at density 2 with a 48px status
         // bar the top padding is 20 + 48 = 68px.
         onboarding.setPadding(onboarding.dp(20.0F) + insets.getSystemWindowInsetLeft(), onboarding.dp(10.0F) + insets.getSystemWindowInsetTop(), onboarding.dp(20.0F) + insets.getSystemWindowInsetRight(), onboarding.dp(12.0F) + insets.getSystemWindowInsetBottom());
         return insets;
      default:
         MainActivity activity = (MainActivity)this.target;
         // The attached view is padded, not the activity; at density 3, dp(20) is 60px, so a 126px
         // bottom inset gives 186px bottom padding.
         view.setPadding(activity.dp(20) + insets.getSystemWindowInsetLeft(), activity.dp(20) + insets.getSystemWindowInsetTop(),
               activity.dp(20) + insets.getSystemWindowInsetRight(), activity.dp(20) + insets.getSystemWindowInsetBottom());
         return insets;
      }
   }
}
