/*
 * When the permission dialog is cancelled, for example by Back or a tap outside, clears
 * permissionPending and refreshes state, the same as DialogButtonClickListener mode 1.
 */
package app.ui;

import android.content.DialogInterface;

import com.garlevo.mvp.MainActivity;

public final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public PermissionCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.permissionPending = false;
        this.activity.refreshState();
    }
}
