/*
 * Releases the full-size image when its viewer dialog closes, removing the dialog and the bitmap
 * from the host's lists.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

public final class ImageDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final DryerEditScreen host;
    public final ZoomImageView imageView;

    public ImageDismissListener(DryerEditScreen host, AlertDialog dialog, ZoomImageView imageView) {
        this.host = host;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.host.dialogs.remove(this.dialog);
        Bitmap bitmap = this.imageView.bitmap;
        // The view's field and drawable are cleared before recycling so the view never draws a
        // freed bitmap; the isRecycled check avoids recycling twice.
        if (bitmap != null) {
            this.imageView.bitmap = null;
            this.imageView.setImageDrawable(null);
            this.host.bitmaps.remove(bitmap);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
