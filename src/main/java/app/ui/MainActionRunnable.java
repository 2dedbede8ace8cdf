/*
 * Runs one of several MainActivity actions selected by mode, so a single Runnable type can be
 * posted or passed as a callback for different purposes. The actions include toggling timing,
 * clearing the selected set, closing the overlay, opening the new spot form, turning on towel
 * analytics and redrawing the labeling screen. The default mode only refreshes the data views.
 */
package app.ui;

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
                ((com.garlevo.mvp.MainActivity) this.activity).toggleTiming();
                break;
            case 1:
                // The set is cleared only when one is selected, timing could start, and the
                // activity is not finishing or destroyed, so a late callback leaves a closing
                // screen untouched.
                if (!((com.garlevo.mvp.MainActivity) this.activity).setId.isEmpty() && ((com.garlevo.mvp.MainActivity) this.activity).canStartTiming() && !((com.garlevo.mvp.MainActivity) this.activity).isFinishing() && !((com.garlevo.mvp.MainActivity) this.activity).isDestroyed()) {
                    ((com.garlevo.mvp.MainActivity) this.activity).setId = "";
                    ((com.garlevo.mvp.MainActivity) this.activity).getPreferences(0).edit().putString("dryer", ((com.garlevo.mvp.MainActivity) this.activity).dryerId).putString("set", ((com.garlevo.mvp.MainActivity) this.activity).setId).apply();
                    ((com.garlevo.mvp.MainActivity) this.activity).refreshComparison();
                    ((com.garlevo.mvp.MainActivity) this.activity).refreshAll();
                    ((com.garlevo.mvp.MainActivity) this.activity).refreshAnalytics();
                    break;
                }
                break;
            case 2:
                ((com.garlevo.mvp.MainActivity) this.activity).removeOverlay();
                break;
            case 3:
                // The form opens only when no overlay is on screen and no measurement is running,
                // so it cannot stack on another overlay or interrupt a session.
                if (((com.garlevo.mvp.MainActivity) this.activity).overlay == null && !MeasurementService.running) {
                    ((com.garlevo.mvp.MainActivity) this.activity).showNewSpotForm();
                    break;
                }
                break;
            case 4:
                ((com.garlevo.mvp.MainActivity) this.activity).countBar = null;
                ((com.garlevo.mvp.MainActivity) this.activity).lastSpot = ((com.garlevo.mvp.MainActivity) this.activity).getPreferences(0).getString("towel.last_spot", ((com.garlevo.mvp.MainActivity) this.activity).lastSpot);
                ((com.garlevo.mvp.MainActivity) this.activity).getPreferences(0).edit().putString("towel.last_spot", ((com.garlevo.mvp.MainActivity) this.activity).lastSpot).putBoolean("analytics.towels", true).apply();
                if (((com.garlevo.mvp.MainActivity) this.activity).analyticsController != null) {
                    ((com.garlevo.mvp.MainActivity) this.activity).analyticsController.towelMode = true;
                    ((com.garlevo.mvp.MainActivity) this.activity).analyticsController.activity.getPreferences(0).edit().putBoolean("analytics.towels", true).apply();
                    ((com.garlevo.mvp.MainActivity) this.activity).analyticsController.refresh();
                }
                ((com.garlevo.mvp.MainActivity) this.activity).tabHost.setCurrentTabByTag("analysis");
                ((com.garlevo.mvp.MainActivity) this.activity).refreshAnalytics();
                ((com.garlevo.mvp.MainActivity) this.activity).labelingController.render();
                break;
            case 5:
                ((com.garlevo.mvp.MainActivity) this.activity).countBar = null;
                ((com.garlevo.mvp.MainActivity) this.activity).labelingController.render();
                break;
            default:
                ((com.garlevo.mvp.MainActivity) this.activity).refreshAll();
                ((com.garlevo.mvp.MainActivity) this.activity).refreshAnalytics();
                break;
        }
    }
}
