/*
 * Runs one of several MainActivity actions selected by mode, so a single Runnable type can be
 * posted or passed as a callback for different purposes. The actions include toggling timing,
 * clearing the selected set, closing the overlay, opening the new spot form, turning on towel
 * analytics and redrawing the labeling screen. The default mode only refreshes the data views.
 */
package app.ui;

import android.content.Context;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

public final class MainActionRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.toggleTiming();
                break;
            case 1:
                // The set is cleared only when one is selected, timing could start, and the
                // activity is not finishing or destroyed, so a late callback leaves a closing
                // screen untouched.
                if (!this.activity.setId.isEmpty() && this.activity.canStartTiming() && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    this.activity.setId = "";
                    this.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("dryer", this.activity.dryerId).putString("set", this.activity.setId).apply();
                    this.activity.refreshComparison();
                    this.activity.refreshAll();
                    this.activity.refreshAnalytics();
                    break;
                }
                break;
            case 2:
                this.activity.removeOverlay();
                break;
            case 3:
                // The form opens only when no overlay is on screen and no measurement is running,
                // so it cannot stack on another overlay or interrupt a session.
                if (this.activity.overlay == null && !MeasurementService.running) {
                    this.activity.showNewSpotForm();
                    break;
                }
                break;
            case 4:
                this.activity.countBar = null;
                this.activity.lastSpot = this.activity.getPreferences(Context.MODE_PRIVATE).getString("towel.last_spot", this.activity.lastSpot);
                this.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("towel.last_spot", this.activity.lastSpot).putBoolean("analytics.towels", true).apply();
                if (this.activity.analyticsController != null) {
                    this.activity.analyticsController.towelMode = true;
                    this.activity.analyticsController.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("analytics.towels", true).apply();
                    this.activity.analyticsController.refresh();
                }
                this.activity.tabHost.setCurrentTabByTag("analysis");
                this.activity.refreshAnalytics();
                this.activity.labelingController.render();
                break;
            case 5:
                this.activity.countBar = null;
                this.activity.labelingController.render();
                break;
            default:
                this.activity.refreshAll();
                this.activity.refreshAnalytics();
                break;
        }
    }
}
