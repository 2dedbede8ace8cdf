/*
 * Receives the file from a camera capture or a picked image for a DryerSetupView, and deletes it
 * if the setup's generation changed in the meantime. A camera file becomes the draft photo
 * directly. A picked file is decoded at the larger size and passed to the crop dialog, with
 * saveOnDismiss set so the file is deleted when that dialog closes.
 */
package app.ui;

import java.io.File;
import java.util.function.Consumer;

public final class FileResultHandler implements Consumer {
    public final boolean fromCamera;
    public final long generation;
    public final DryerSetupView host;

    public FileResultHandler(DryerSetupView dryerSetupView, long generation, boolean fromCamera) {
        this.host = dryerSetupView;
        this.generation = generation;
        this.fromCamera = fromCamera;
    }

    @Override
    public final void accept(Object obj) {
        File file = (File) obj;
        if (this.generation != ((DryerSetupView) this.host).generation) {
            ((DryerSetupView) this.host).deleteTempFile(file);
            return;
        }
        ((DryerSetupView) this.host).statusText.setText("");
        if (this.fromCamera) {
            ((DryerSetupView) this.host).closeSession();
            ((DryerSetupView) this.host).draft.setPhotoFile(file);
            ((DryerSetupView) this.host).clearOcrFields();
            ((DryerSetupView) this.host).refreshPreviews();
            return;
        }
        // A null file or a cancelled setup ends here without decoding; this check applies only to
        // picked images, since the camera branch returned above.
        if (file == null || ((DryerSetupView) this.host).cancelled) {
            return;
        }
        DryerSetupView dryerSetupView = ((DryerSetupView) this.host);
        dryerSetupView.runAsync(new ThumbnailLoader(file, 2), new CropDialogShower((DryerSetupView) this.host, true, file), new BitmapRecycler());
    }
}
