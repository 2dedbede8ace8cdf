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

    public ScanCompleteConsumer(DryerEditScreen owner, boolean[] busy, AlertDialog dialog, Bitmap bitmap) {
        this.owner = owner;
        this.busy = busy;
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object result) {
        File file = (File) result;
        this.busy[0] = false;
        if (!this.dialog.isShowing()) {
            this.owner.deleteTempFile(file);
            this.owner.bitmaps.remove(this.bitmap);
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        } else {
            this.owner.draft.setPhotoFile(file);
            this.owner.generation++;
            this.dialog.dismiss();
            this.owner.reloadPreviews();
        }
    }
}
