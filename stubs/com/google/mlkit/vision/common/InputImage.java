// Stands in for ML Kit's InputImage; fromBitmap(bitmap, rotationDegrees) logs the image's
// construction through vision-common's usage logger. The rotation is not kept: callers pass 0.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import app.telemetry.UsageLoggers;

public final class InputImage {
    public final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        InputImage image = new InputImage(bitmap);
        UsageLoggers.forKey("vision-common").logImageConstruction();
        return image;
    }
}
