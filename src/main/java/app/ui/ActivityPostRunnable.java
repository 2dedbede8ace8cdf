/*
 * Delivers a completion step to MainActivity only while the activity is still alive. Mode 0 does
 * nothing if the activity is destroyed or finishing. Otherwise it runs a mode-1 copy immediately
 * when the activity is resumed, or parks that copy in pendingAction. Mode 1 clears busy, hides the
 * progress text and runs onDone.
 */
package app.ui;

import android.view.View;

import com.garlevo.mvp.MainActivity;

public final class ActivityPostRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Runnable onDone;

    public ActivityPostRunnable(MainActivity activity, Runnable onDone, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                    ActivityPostRunnable activityPostRunnable = new ActivityPostRunnable(activity, this.onDone, 1);
                    if (activity.resumed) {
                        activityPostRunnable.run();
                        return;
                    } else {
                        // Only one deferred action is held, so a later post replaces an earlier
                        // one.
                        activity.pendingAction = activityPostRunnable;
                        return;
                    }
                }
                return;
            default:
                activity.busy = false;
                activity.progressText.setVisibility(View.GONE);
                this.onDone.run();
                return;
        }
    }
}
