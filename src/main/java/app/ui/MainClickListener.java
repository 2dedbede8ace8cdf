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

public final class MainClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity owner;

    public MainClickListener(MainActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (!this.owner.towelMode) {
                    // Timing starts only when nothing is pending, running or stopping and no
                    // permission request is outstanding, so repeated taps cannot start a second
                    // session.
                    if (!this.owner.permissionPending && !this.owner.launchPending && !MeasurementService.running && !this.owner.stopping && this.owner.permissionRequest == 0) {
                        this.owner.toggleTiming();
                    }
                } else {
                    this.owner.showRunsOrPrompt();
                }
                break;
            case 1:
                if (!this.owner.towelMode) {
                    // This mirrors mode 0: toggling is allowed only while something is already in
                    // progress, so this control can stop or cancel but never start.
                    if (this.owner.permissionPending || this.owner.launchPending || MeasurementService.running) {
                        this.owner.toggleTiming();
                    }
                }
                break;
            default:
                if (this.owner.micRationaleOverlay != null) {
                    this.owner.rootLayout.removeView(this.owner.micRationaleOverlay);
                    this.owner.micRationaleOverlay = null;
                }
                // Every child of the root layout is set back to automatic accessibility importance
                // now that the overlay is gone.
                for (int i = 0; i < this.owner.rootLayout.getChildCount(); ++i) {
                    this.owner.rootLayout.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                if (this.owner.permissionPending && !this.owner.isFinishing() && !this.owner.isDestroyed()) {
                    this.owner.permissionRequest = 10;
                    this.owner.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 10);
                }
            }
    }
}
