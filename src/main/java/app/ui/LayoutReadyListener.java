/*
 * Global-layout callback that asks its TutorialOverlay to reposition its card after every layout
 * pass.
 */
package app.ui;

import android.view.ViewTreeObserver;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final TutorialOverlay container;

   public LayoutReadyListener(TutorialOverlay container) {
      this.container = container;
   }

   @Override
   public final void onGlobalLayout() {
      this.container.positionCard();
   }
}
