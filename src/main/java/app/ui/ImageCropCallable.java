/*
 * Crops a square from the source bitmap using a zoom and normalized offsets, then scales it to at
 * most 480 pixels a side. The result is written as a JPEG to a new photo file from
 * DryerEditScreen, and that file is returned.
 */
package app.ui;

import android.graphics.Bitmap;

import app.storage.DryerFiles;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class ImageCropCallable implements Callable {
    public final DryerEditScreen owner;
    public final Bitmap source;
    public final float zoom;
    public final float offsetX;
    public final float offsetY;

    public ImageCropCallable(DryerEditScreen owner, Bitmap source, float zoom, float offsetX, float offsetY) {
        this.owner = owner;
        this.source = source;
        this.zoom = zoom;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Object call() throws IOException {
        DryerEditScreen dryerEditScreen = this.owner;
        float max = Math.max(1.0f, Math.min(3.0f, this.zoom));
        float max2 = Math.max(0.0f, Math.min(1.0f, this.offsetX));
        float max3 = Math.max(0.0f, Math.min(1.0f, this.offsetY));
        Bitmap bitmap2 = this.source;
        // The side is the shorter edge divided by the clamped zoom. For example, a 4000x3000
        // bitmap at zoom 2 gives a side of 1500. The offsets then slide the square across the
        // remaining 2500 by 1500, so offsetX 0.5 starts it at x 1250.
        int min = Math.max(1, (int) (Math.min(bitmap2.getWidth(), bitmap2.getHeight()) / max));
        float width = (bitmap2.getWidth() - min) * max2;
        float height = (bitmap2.getHeight() - min) * max3;
        Bitmap createBitmap = Bitmap.createBitmap(bitmap2, Math.round(width), Math.round(height), min, min);
        int min2 = Math.min(min, 480);
        Bitmap bitmap3 = Bitmap.createScaledBitmap(createBitmap, min2, min2, true);
        if (createBitmap != bitmap2 && createBitmap != bitmap3) {
            createBitmap.recycle();
        }
        // createScaledBitmap can return its input unchanged; copying in that case keeps the
        // recycle below from freeing the caller's source.
        if (bitmap3 == bitmap2) {
            bitmap3 = bitmap2.copy(Bitmap.Config.ARGB_8888, false);
        }
        File createPhotoFile = dryerEditScreen.createPhotoFile(".jpg");
        try {
            DryerFiles.writeJpeg(bitmap3, createPhotoFile);
        } finally {
            bitmap3.recycle();
        }
        return createPhotoFile;
    }
}
