// Stands in for ML Kit's InputImage; a(bitmap) is InputImage.fromBitmap(bitmap, 0), which logs the
// image's construction through vision-common's usage logger.
package K0;

import android.graphics.Bitmap;

import app.telemetry.UsageLoggers;

public final class a_2 {
    public final Bitmap bitmap;

    private a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static a_2 a(Bitmap bitmap) {
        a_2 image = new a_2(bitmap);
        UsageLoggers.forKey("vision-common").logImageConstruction();
        return image;
    }
}
