/*
 * Dialog button handler that forwards a click to the owning label screen with one stored string:
 * mode 0 selects the run with that id, and any other mode opens the edit dialog for that dryer id.
 */
package app.ui;

import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DryerLabelScreen owner;
    public final String id;

    public ActionClickListener(DryerLabelScreen owner, String id, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.id = id;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                this.owner.selectRunById(this.id);
                return;
            default:
                this.owner.showEditDialog(this.id);
                return;
        }
    }
}
