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
    public final void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (!this.dialog.isShowing()) {
            bitmap.recycle();
            return;
        }
        ((DryerEditScreen) this.host).bitmaps.add(bitmap);
        ((ZoomImageView) this.imageView).bitmap = bitmap;
        ((ZoomImageView) this.imageView).setImageBitmap(bitmap);
        ((ZoomImageView) this.imageView).fitBitmap();
    }
}
