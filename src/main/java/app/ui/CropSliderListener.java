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

    public CropSliderListener(BitmapPreviewView cropView, int mode) {
        this.mode = mode;
        this.cropView = cropView;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0:
                this.cropView.zoom = 1.0f + (Integer) value / 100.0f;
                this.cropView.invalidate();
                break;
            case 1:
                // For example, a value of 50 gives an offset of 0.5.
                this.cropView.offsetX = (Integer) value / 100.0f;
                this.cropView.invalidate();
                break;
            default:
                this.cropView.offsetY = (Integer) value / 100.0f;
                this.cropView.invalidate();
                break;
        }
    }
}
