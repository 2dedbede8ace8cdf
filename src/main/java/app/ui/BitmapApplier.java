/*
 * Delivers a decoded bitmap to a DryerEditScreen only if the view's generation still matches the
 * one captured when the load began. A stale result is recycled at once. A current one is added to
 * the view's bitmaps list and shown in the thumbnail preview for mode 0, or in the reference
 * preview otherwise.
 */
package app.ui;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * A {@code Consumer} that applies a decoded {@link android.graphics.Bitmap} to the active setup view,
 * or recycles it when the view has moved on.
 */
public final class BitmapApplier implements Consumer {
    public final int mode;
    public final DryerEditScreen owner;
    public final long generation;

    public BitmapApplier(DryerEditScreen owner, long generation, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public final void accept(Object decoded) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = (Bitmap) decoded;
                // A changed generation means the setup moved on while decoding ran, so the bitmap
                // is freed instead of appearing in an outdated preview.
                if (this.generation != owner.generation) {
                    bitmap.recycle();
                    return;
                }
                owner.bitmaps.add(bitmap);
                owner.thumbnailPreview.setImageBitmap(bitmap);
                return;
            default:
                Bitmap preview = (Bitmap) decoded;
                if (this.generation != owner.generation) {
                    preview.recycle();
                    return;
                }
                owner.bitmaps.add(preview);
                owner.referencePreview.setImageBitmap(preview);
        }
    }
}
