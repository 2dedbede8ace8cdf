/*
 * Delivers a completion step to MainActivity only while the activity is still alive. Mode 0 does
 * nothing if the activity is destroyed or finishing. Otherwise it runs a mode-1 copy immediately
 * when the activity is resumed, or parks that copy in pendingAction. Mode 1 clears busy, hides the
 * progress text and runs onDone.
 */
package app.ui;

import com.garlevo.mvp.MainActivity;

public final class ActivityPostRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Runnable onDone;

    public ActivityPostRunnable(MainActivity mainActivity, Runnable runnable, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.onDone = runnable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                if (!mainActivity.destroyed && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    ActivityPostRunnable activityPostRunnable = new ActivityPostRunnable(mainActivity, this.onDone, 1);
                    if (mainActivity.resumed) {
                        activityPostRunnable.run();
                        return;
                    } else {
                        // Only one deferred action is held, so a later post replaces an earlier
                        // one.
                        mainActivity.pendingAction = activityPostRunnable;
                        return;
                    }
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                mainActivity2.busy = false;
                // 8 is View.GONE.
                mainActivity2.progressText.setVisibility(8);
                this.onDone.run();
                return;
        }
    }
}
