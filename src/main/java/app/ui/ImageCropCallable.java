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
        float clampedZoom = Math.max(1.0f, Math.min(3.0f, this.zoom));
        float clampedX = Math.max(0.0f, Math.min(1.0f, this.offsetX));
        float clampedY = Math.max(0.0f, Math.min(1.0f, this.offsetY));
        // The side is the shorter edge divided by the clamped zoom. For example, a 4000x3000
        // bitmap at zoom 2 gives a side of 1500. The offsets then slide the square across the
        // remaining 2500 by 1500, so offsetX 0.5 starts it at x 1250.
        int side = Math.max(1, (int) (Math.min(source.getWidth(), source.getHeight()) / clampedZoom));
        float left = (source.getWidth() - side) * clampedX;
        float top = (source.getHeight() - side) * clampedY;
        Bitmap cropped = Bitmap.createBitmap(source, Math.round(left), Math.round(top), side, side);
        int scaledSide = Math.min(side, 480);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, scaledSide, scaledSide, true);
        if (cropped != source && cropped != scaled) {
            cropped.recycle();
        }
        // createScaledBitmap can return its input unchanged; copying in that case keeps the
        // recycle below from freeing the caller's source.
        if (scaled == source) {
            scaled = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        File photoFile = this.owner.createPhotoFile(".jpg");
        try {
            DryerFiles.writeJpeg(scaled, photoFile);
        } finally {
            scaled.recycle();
        }
        return photoFile;
    }
}
