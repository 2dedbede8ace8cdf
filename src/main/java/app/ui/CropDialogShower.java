/*
 * Builds and shows the crop dialog once the source bitmap has been decoded. Three sliders feed
 * CropSliderListener to move and scale the preview. A one-element boolean array is shared between
 * the dismiss listener and the positive button's listener, so a bitmap handed off for cropping is
 * not recycled when the dialog closes.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.io.File;
import java.util.function.Consumer;

public final class CropDialogShower implements Consumer {
    public final DryerEditScreen host;
    public final File file;
    public final boolean saveOnDismiss;

    public CropDialogShower(DryerEditScreen dryerSetupView, boolean saveOnDismiss, File file) {
        this.host = dryerSetupView;
        this.saveOnDismiss = saveOnDismiss;
        this.file = file;
    }

    @Override
    public final void accept(Object imageFile) {
        Bitmap bitmap = (Bitmap) imageFile;
        ((DryerEditScreen) this.host).bitmaps.add(bitmap);
        LinearLayout dialogView = ((DryerEditScreen) this.host).newColumn();
        dialogView.setPadding(((DryerEditScreen) this.host).dp(16), ((DryerEditScreen) this.host).dp(8), ((DryerEditScreen) this.host).dp(16), ((DryerEditScreen) this.host).dp(8));
        dialogView.addView(((DryerEditScreen) this.host).newText("Keep people, mirrors and signs outside the crop.", 14, false));
        BitmapPreviewView cropPreview = new BitmapPreviewView(((DryerEditScreen) this.host).activity, bitmap);
        cropPreview.setContentDescription("Selected square crop preview");
        dialogView.addView(cropPreview, new LinearLayout.LayoutParams(-1, ((DryerEditScreen) this.host).dp(250)));
        ((DryerEditScreen) this.host).addCropSlider(dialogView, "Zoom", 0, 200, new CropSliderListener(cropPreview, 0));
        ((DryerEditScreen) this.host).addCropSlider(dialogView, "Left / right", 50, 100, new CropSliderListener(cropPreview, 1));
        ((DryerEditScreen) this.host).addCropSlider(dialogView, "Up / down", 50, 100, new CropSliderListener(cropPreview, 2));
        // The positive button gets a null listener here because its real handler is attached after
        // show(); a handler set that way also keeps the dialog from closing by itself on tap.
        AlertDialog dialog = new AlertDialog.Builder(((DryerEditScreen) this.host).activity).setCustomTitle(((DryerEditScreen) this.host).newDialogHeading("Frame the dryer")).setView(dialogView).setNegativeButton("Back", new CancelDialogListener()).setPositiveButton("Use thumbnail", /* listener= */ null).create();
        ((DryerEditScreen) this.host).dialogs.add(dialog);
        boolean[] saved = new boolean[]{false};
        dialog.setOnDismissListener(new CropDialogDismissListener((DryerEditScreen) this.host, dialog, this.saveOnDismiss, this.file, saved, bitmap));
        dialog.show();
        // getButton returns the button only after the dialog has been shown, which is why this
        // line must follow show().
        dialog.getButton(-1).setOnClickListener(new ClickActionListener((DryerEditScreen) this.host, cropPreview, dialog, saved, bitmap, 0));
    }
}
