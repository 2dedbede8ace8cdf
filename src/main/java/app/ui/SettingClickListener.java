/*
 * Sets the boolean value on a target chosen by kind. Kind 0 switches a HistoryController's towel
 * mode, saves it and adjusts the tab. Kind 1 runs one of two actions on a ResultPanel. Kind
 * 2 switches a DryerLabelScreen's mode. Any other kind switches towel mode on the MainActivity
 * home screen.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

public final class SettingClickListener implements View.OnClickListener {

      public final int kind;

      public final Object target;

      public final boolean value;

      public SettingClickListener(Object target, boolean value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
      }

      @Override public void onClick(View v) {
        switch (kind) {
          case 0: {
                HistoryController history = (HistoryController) target;
                history.towelMode = value;
                history.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("analytics.towels", history.towelMode).apply();
                // Turning towel mode on opens the Towels tab; turning it off changes the tab only
                // when it was Towels, which then falls back to Summary.
                if (history.towelMode) {
                  history.tab = "Towels";
                } else if (history.tab.equals("Towels")) {
                  history.tab = "Summary";
                }
                history.refresh();
              }
            break;
          case 1: {
                ResultPanel panel = (ResultPanel) target;
		  (value ? panel.onWatchIntro : panel.onTimeRun).perform();
              }
            break;
          case 2: {
		  ((DryerLabelScreen) target).switchMode(value);
              }
            break;
          default: {
		  MainActivity activity = (MainActivity) target;
		  // The change is refused while measuring, launching, waiting for permission or stopping,
		  // so the mode cannot switch during an active session.
		  if (MeasurementService.running || activity.launchPending || activity.permissionPending
				|| activity.stopping) return;
		  activity.towelMode = value;
		  for (int i = 0; i < 2; i++) {
		    // Tab 1 is selected only when towel mode is on and tab 0 otherwise; bold type and
		    // background follow the selection.
		    activity.modeTabs[i].setSelected((i == 1) == activity.towelMode);
		    TextView tab = activity.modeTabs[i];
		    tab.setTypeface(Typeface.DEFAULT,
			    tab.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
		    tab.setBackground(activity.modeButtonBackground(tab.isSelected()));
		  }
		  activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("home.towels", activity.towelMode)
			  .apply();
		  activity.refreshHomeTab();
		  activity.refreshState();
              }
        }
      }
}
