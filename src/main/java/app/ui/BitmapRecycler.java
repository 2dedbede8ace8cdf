/*
 * Frees any bitmap handed to it, for use as a consumer wherever a decoded image is no longer
 * wanted.
 */
package app.ui;

import android.graphics.Bitmap;

import java.util.function.Consumer;

public final class BitmapRecycler implements Consumer {
    /**
     * A {@code Consumer} that recycles the given {@link android.graphics.Bitmap}.
     */
    public BitmapRecycler() {
    }

    @Override
    public final void accept(Object bitmap) {
        ((Bitmap) bitmap).recycle();
    }
}
