/*
 * Routes taps on main-screen controls to MainActivity by mode. Mode 0 starts timing, or shows runs
 * in towel mode. Mode 1 acts only while a permission prompt, a launch or a measurement is under
 * way. Any other mode closes the microphone rationale overlay and, if still needed, asks for the
 * microphone permission.
 */
package app.ui;

import android.view.View;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

public final class MainClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final MainActivity owner;

    public MainClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.owner = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (!((com.garlevo.mvp.MainActivity) this.owner).towelMode) {
                    // Timing starts only when nothing is pending, running or stopping and no
                    // permission request is outstanding, so repeated taps cannot start a second
                    // session.
                    if (!((com.garlevo.mvp.MainActivity) this.owner).permissionPending && !((com.garlevo.mvp.MainActivity) this.owner).launchPending && !MeasurementService.running && !((com.garlevo.mvp.MainActivity) this.owner).stopping && ((com.garlevo.mvp.MainActivity) this.owner).permissionRequest == 0) {
                        ((com.garlevo.mvp.MainActivity) this.owner).toggleTiming();
                    }
                } else {
                    ((com.garlevo.mvp.MainActivity) this.owner).showRunsOrPrompt();
                }
                break;
            case 1:
                if (!((com.garlevo.mvp.MainActivity) this.owner).towelMode) {
                    // This mirrors mode 0: toggling is allowed only while something is already in
                    // progress, so this control can stop or cancel but never start.
                    if (((com.garlevo.mvp.MainActivity) this.owner).permissionPending || ((com.garlevo.mvp.MainActivity) this.owner).launchPending || MeasurementService.running) {
                        ((com.garlevo.mvp.MainActivity) this.owner).toggleTiming();
                    }
                }
                break;
            default:
                if (((com.garlevo.mvp.MainActivity) this.owner).micRationaleOverlay != null) {
                    ((com.garlevo.mvp.MainActivity) this.owner).rootLayout.removeView(((com.garlevo.mvp.MainActivity) this.owner).micRationaleOverlay);
                    ((com.garlevo.mvp.MainActivity) this.owner).micRationaleOverlay = null;
                }
                // Every child of the root layout is set back to automatic accessibility importance
                // now that the overlay is gone.
                for (int i = 0; i < ((com.garlevo.mvp.MainActivity) this.owner).rootLayout.getChildCount(); ++i) {
                    ((com.garlevo.mvp.MainActivity) this.owner).rootLayout.getChildAt(i).setImportantForAccessibility(0);
                }
                if (((com.garlevo.mvp.MainActivity) this.owner).permissionPending && !((com.garlevo.mvp.MainActivity) this.owner).isFinishing() && !((com.garlevo.mvp.MainActivity) this.owner).isDestroyed()) {
                    ((com.garlevo.mvp.MainActivity) this.owner).permissionRequest = 10;
                    ((com.garlevo.mvp.MainActivity) this.owner).requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 10);
                }
            }
    }
}
