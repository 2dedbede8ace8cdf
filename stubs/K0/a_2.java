// Stands in for ML Kit's InputImage; a(bitmap) is InputImage.fromBitmap(bitmap, 0).
package K0;

import android.graphics.Bitmap;

public final class a_2 {
    public final Bitmap bitmap;

    private a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static a_2 a(Bitmap bitmap) {
        return new a_2(bitmap);
    }
}
