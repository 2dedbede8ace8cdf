/*
 * Receives the imported file of a camera capture or a picked image for a DryerEditScreen, and
 * deletes it if the setup's generation changed in the meantime. A label file becomes the draft's
 * label photo directly. A thumbnail file is decoded at the larger size and passed to the crop
 * dialog, with saveOnDismiss set so the file is deleted when that dialog closes.
 */
package app.ui;

import java.io.File;
import java.util.function.Consumer;

public final class FileResultHandler implements Consumer {
    public final boolean label;
    public final long generation;
    public final DryerEditScreen host;

    public FileResultHandler(DryerEditScreen host, long generation, boolean label) {
        this.host = host;
        this.generation = generation;
        this.label = label;
    }

    @Override
    public final void accept(Object imported) {
        File file = (File) imported;
        if (this.generation != this.host.generation) {
            this.host.deleteTempFile(file);
            return;
        }
        this.host.statusText.setText("");
        if (this.label) {
            this.host.closeSession();
            this.host.draft.setLabelFile(file);
            this.host.clearOcrReview();
            this.host.reloadPreviews();
            return;
        }
        // A null file or a cancelled setup ends here without decoding; this check applies only to
        // thumbnails, since the label branch returned above.
        if (file == null || this.host.cancelled) {
            return;
        }
        this.host.runAsync(new ThumbnailLoader(file, 2), new CropDialogShower(this.host, true, file), new BitmapRecycler());
    }
}
