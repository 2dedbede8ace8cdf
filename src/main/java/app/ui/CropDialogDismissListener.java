/*
 * Cleans up after the crop dialog closes. The dialog leaves the host's list, and the temporary
 * file is deleted when saveOnDismiss is set. The source bitmap is recycled unless the positive
 * button has already marked it accepted.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;

public final class CropDialogDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final File file;
    public final boolean[] accepted;
    public final Bitmap bitmap;
    public final DryerEditScreen host;
    public final boolean saveOnDismiss;

    public CropDialogDismissListener(DryerEditScreen host, AlertDialog dialog, boolean saveOnDismiss, File file, boolean[] accepted, Bitmap bitmap) {
        this.host = host;
        this.dialog = dialog;
        this.saveOnDismiss = saveOnDismiss;
        this.file = file;
        this.accepted = accepted;
        this.bitmap = bitmap;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.host.dialogs.remove(this.dialog);
        if (this.saveOnDismiss) {
            this.host.deleteTempFile(this.file);
        }
        // accepted[0] is set by the crop button before the asynchronous crop starts, so an
        // accepted bitmap stays alive for that task; Back or cancel leaves it false.
        if (!this.accepted[0]) {
            this.host.bitmaps.remove(this.bitmap);
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
    }
}
