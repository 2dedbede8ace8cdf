/*
 * Casts target according to kind and performs one action on it: running an ActionRunnable, stepping
 * a TutorialOverlay, enlarging a DryerEditScreen reference, performing a CoachOverlay action,
 * resetting a DryerLabelScreen to its dryer list, dismissing a dialog, running a DeferredUpdate,
 * or passing the click on to a LinearLayout.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.garlevo.mvp.MainActivity;

public final class DispatchClickListener implements View.OnClickListener {

      public final int kind;

      public final Object target;

      public DispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
      }

      @Override public void onClick(View v) {
        switch (kind) {
          case 0: ((ActionRunnable) target).run(); break;
          case 1:
            TutorialOverlay guide = (TutorialOverlay) target;
            // The first press moves the overlay to its second step and announces the next button
            // to accessibility; the second press stores coach_seen so the overlay is not shown
            // again and removes it.
            if (guide.step == 0) {
              guide.step = 1;
              guide.updateLabels();
              guide.nextButton.sendAccessibilityEvent(
                  AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } else {
              MainActivity activity = guide.handDryer.owner;
              activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("coach_seen", true).apply();
              activity.rootLayout.removeView(activity.coachOverlay);
              // Clearing the field after removal leaves the activity with no reference to the
              // detached overlay.
              activity.coachOverlay = null;
              // Give the remaining views back their default accessibility importance.
              for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
                activity.rootLayout.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
              }
            }
            break;
          case 2: ((DryerEditScreen) target).showEnlargedLabel(); break;
          case 3: ((CoachOverlay) target).perform(); break;
          case 4: ((CoachOverlay) target).perform(); break;
          case 5: ((CoachOverlay) target).perform(); break;
          case 6:
            DryerLabelScreen screen = (DryerLabelScreen) target;
            screen.stopRefresh();
            screen.resetState();
            screen.dryerListMode = true;
            screen.dryerQuery = "";
            screen.render();
            break;
          case 7: ((AlertDialog) target).dismiss(); break;
          case 8: ((DeferredUpdate) target).run(); break;
          // Any kind above 8 passes the click to the layout's own click handling through
          // performClick.
          default: ((LinearLayout) target).performClick(); break;
        }
      }
    };
