/*
 * Decodes an image file on whatever thread runs this Callable, passing DryerFiles.loadBitmap a
 * size argument chosen by mode.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.storage.DryerFiles;

public final class ThumbnailLoader implements Callable {
    public final int mode;
    public final File file;

    /**
     * Loads and decodes a bitmap from the given image {@link java.io.File}.
     */
    public ThumbnailLoader(File file, int mode) {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public final Object call() throws IOException {
        // Modes 0 and 1 pass 480 and every other mode passes 2048; FileResultHandler uses mode 2
        // for the picture shown in the crop dialog.
        switch (this.mode) {
            case 0:
                return DryerFiles.loadBitmap(this.file, 480);
            case 1:
                return DryerFiles.loadBitmap(this.file, 480);
            case 2:
                return DryerFiles.loadBitmap(this.file, 2048);
            default:
                return DryerFiles.loadBitmap(this.file, 2048);
        }
    }
}
