/*
 * Clears the activity's suspended flag once the measurement review dialog closes, then lets the
 * activity refresh its run list if the runs changed.
 */
package app.ui;

import android.content.DialogInterface;

import com.garlevo.mvp.MainActivity;

public final class ReviewDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public ReviewDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.suspended = false;
        activity.refreshRunsIfChanged();
    }
}
