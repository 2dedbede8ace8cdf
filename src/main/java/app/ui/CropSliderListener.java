/*
 * Turns a slider's integer value into a crop setting on a BitmapPreviewView and redraws it. Mode 0
 * sets zoom to 1 + v/100, mode 1 sets the horizontal offset to v/100, and other modes set the
 * vertical offset to v/100.
 */
package app.ui;

import java.util.function.Consumer;

public final class CropSliderListener implements Consumer {
    public final int mode;
    public final BitmapPreviewView cropView;

    public CropSliderListener(BitmapPreviewView bitmapPreviewView, int i) {
        this.mode = i;
        this.cropView = bitmapPreviewView;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                this.cropView.zoom = 1.0f + (float) ((Integer) obj) / 100.0f;
                this.cropView.invalidate();
                break;
            case 1:
                // For example, a value of 50 gives an offset of 0.5.
                this.cropView.offsetX = (float) ((Integer) obj) / 100.0f;
                this.cropView.invalidate();
                break;
            default:
                this.cropView.offsetY = (float) ((Integer) obj) / 100.0f;
                this.cropView.invalidate();
                break;
        }
    }
}
