/*
 * Handles dialog button taps around the microphone permission flow, with mode deciding both the
 * action and the type owner must have. Modes 0 to 2 need a MainActivity and any other mode needs a
 * MainActionRunnable, so a mismatched pair fails with a ClassCastException.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garlevo.mvp.MainActivity;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public DialogButtonClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                ((MainActivity) this.owner).onPermissionDialogConfirmed();
                break;
            case 1:
                ((MainActivity) this.owner).permissionPending = false;
                ((MainActivity) this.owner).refreshState();
                break;
            case 2:
                // Opens this app's details screen in system settings; when no activity can handle
                // that intent, a message describing the manual path is shown instead.
                try {
                    ((MainActivity) this.owner).startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", ((MainActivity) this.owner).getPackageName(), null)));
                } catch (ActivityNotFoundException e) {
                    ((MainActivity) this.owner).showMessage("Open Android Settings \u203a Apps \u203a Flick-dry \u203a Permissions \u203a Microphone.");
                }
                break;
            default:
                ((MainActionRunnable) this.owner).run();
                break;
        }
    }
}
