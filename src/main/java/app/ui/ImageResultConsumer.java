/*
 * Shows a decoded full-size bitmap in the zoom viewer if its dialog is still open, registering it
 * with the host and fitting it to the view. If the dialog has already closed, the bitmap is
 * recycled at once, since nothing will display it.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.util.function.Consumer;

public final class ImageResultConsumer implements Consumer {
    public final AlertDialog dialog;
    public final DryerEditScreen host;
    public final ZoomImageView imageView;

    public ImageResultConsumer(DryerEditScreen host, AlertDialog dialog, ZoomImageView imageView) {
        this.host = host;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public final void accept(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (!this.dialog.isShowing()) {
            bitmap.recycle();
            return;
        }
        this.host.bitmaps.add(bitmap);
        this.imageView.bitmap = bitmap;
        this.imageView.setImageBitmap(bitmap);
        this.imageView.fitBitmap();
    }
}
