/*
 * showIntro receives 2 in towel mode and 1 otherwise. Mode 1 starts timing under the same guard as
 * the main timing button, while the default mode toggles without any check.
 */
package app.ui;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

/**
 * Performs one of the {@link MainActivity} actions selected by its mode.
 */
public final class CoachOverlay {
    public final int mode;
    public final MainActivity owner;

    public CoachOverlay(MainActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public void perform() {
        switch (this.mode) {
            case 0:
                this.owner.showIntro(this.owner.towelMode ? 2 : 1);
                break;
            case 1:
                // The guard matches MainClickListener mode 0: no pending permission or launch, no
                // running or stopping measurement, and no outstanding permission request.
                if (!this.owner.permissionPending && !this.owner.launchPending && !MeasurementService.running && !this.owner.stopping && this.owner.permissionRequest == 0) {
                    this.owner.toggleTiming();
                    break;
                }
                break;
            case 2:
                this.owner.showRunsOrPrompt();
                break;
            default:
                this.owner.toggleTiming();
                break;
        }
    }
}
