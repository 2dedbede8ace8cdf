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

    public FileResultHandler(DryerEditScreen dryerSetupView, long generation, boolean label) {
        this.host = dryerSetupView;
        this.generation = generation;
        this.label = label;
    }

    @Override
    public final void accept(Object obj) {
        File file = (File) obj;
        if (this.generation != ((DryerEditScreen) this.host).generation) {
            ((DryerEditScreen) this.host).deleteTempFile(file);
            return;
        }
        ((DryerEditScreen) this.host).statusText.setText("");
        if (this.label) {
            ((DryerEditScreen) this.host).closeSession();
            ((DryerEditScreen) this.host).draft.setLabelFile(file);
            ((DryerEditScreen) this.host).clearOcrReview();
            ((DryerEditScreen) this.host).reloadPreviews();
            return;
        }
        // A null file or a cancelled setup ends here without decoding; this check applies only to
        // thumbnails, since the label branch returned above.
        if (file == null || ((DryerEditScreen) this.host).cancelled) {
            return;
        }
        DryerEditScreen dryerSetupView = ((DryerEditScreen) this.host);
        dryerSetupView.runAsync(new ThumbnailLoader(file, 2), new CropDialogShower((DryerEditScreen) this.host, true, file), new BitmapRecycler());
    }
}
