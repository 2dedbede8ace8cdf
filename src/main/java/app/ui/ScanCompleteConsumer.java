/*
 * Receives the processed photo file for DryerEditScreen and clears the shared busy flag. If the
 * crop dialog is still showing, the file becomes the draft's photo, the generation count is bumped
 * and the previews refresh. Otherwise the result arrived after the dialog closed: the file is
 * deleted, and the bitmap is removed from the screen's list and recycled.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.io.File;
import java.util.function.Consumer;

public final class ScanCompleteConsumer implements Consumer {
    public final DryerEditScreen owner;
    /**
     * A single-element array shared with the code that started the work, so clearing index 0 is
     * visible to that code.
     */
    public final boolean[] busy;
    public final AlertDialog dialog;
    public final Bitmap bitmap;

    public ScanCompleteConsumer(DryerEditScreen dryerEditScreen, boolean[] zArr, AlertDialog alertDialog, Bitmap bitmap) {
        this.owner = dryerEditScreen;
        this.busy = zArr;
        this.dialog = alertDialog;
        this.bitmap = bitmap;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        File file = (File) obj;
        DryerEditScreen dryerEditScreen = this.owner;
        this.busy[0] = false;
        AlertDialog alertDialog = this.dialog;
        if (!alertDialog.isShowing()) {
            dryerEditScreen.deleteTempFile(file);
            dryerEditScreen.bitmaps.remove(this.bitmap);
            Bitmap bitmap = this.bitmap;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            dryerEditScreen.draft.setPhotoFile(file);
            dryerEditScreen.generation++;
            alertDialog.dismiss();
            dryerEditScreen.reloadPreviews();
        }
    }
}
