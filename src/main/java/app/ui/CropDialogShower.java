/*
 * Builds and shows the crop dialog once the source bitmap has been decoded. Three sliders feed
 * CropSliderListener to move and scale the preview. A one-element boolean array is shared between
 * the dismiss listener and the positive button's listener, so a bitmap handed off for cropping is
 * not recycled when the dialog closes.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.function.Consumer;

public final class CropDialogShower implements Consumer {
    public final DryerEditScreen host;
    public final File file;
    public final boolean saveOnDismiss;

    public CropDialogShower(DryerEditScreen host, boolean saveOnDismiss, File file) {
        this.host = host;
        this.saveOnDismiss = saveOnDismiss;
        this.file = file;
    }

    @Override
    public final void accept(Object decoded) {
        Bitmap bitmap = (Bitmap) decoded;
        this.host.bitmaps.add(bitmap);
        LinearLayout dialogView = this.host.newColumn();
        dialogView.setPadding(this.host.dp(16), this.host.dp(8), this.host.dp(16), this.host.dp(8));
        dialogView.addView(this.host.newText("Keep people, mirrors and signs outside the crop.", 14, false));
        BitmapPreviewView cropPreview = new BitmapPreviewView(this.host.activity, bitmap);
        cropPreview.setContentDescription("Selected square crop preview");
        dialogView.addView(cropPreview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.host.dp(250)));
        this.host.addCropSlider(dialogView, "Zoom", 0, 200, new CropSliderListener(cropPreview, 0));
        this.host.addCropSlider(dialogView, "Left / right", 50, 100, new CropSliderListener(cropPreview, 1));
        this.host.addCropSlider(dialogView, "Up / down", 50, 100, new CropSliderListener(cropPreview, 2));
        // The positive button gets a null listener here because its real handler is attached after
        // show(); a handler set that way also keeps the dialog from closing by itself on tap.
        AlertDialog dialog = new AlertDialog.Builder(this.host.activity).setCustomTitle(this.host.newDialogHeading("Frame the dryer")).setView(dialogView).setNegativeButton("Back", new CancelDialogListener()).setPositiveButton("Use thumbnail", /* listener= */ null).create();
        this.host.dialogs.add(dialog);
        boolean[] saved = new boolean[]{false};
        dialog.setOnDismissListener(new CropDialogDismissListener(this.host, dialog, this.saveOnDismiss, this.file, saved, bitmap));
        dialog.show();
        // getButton returns the button only after the dialog has been shown, which is why this
        // line must follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(this.host, cropPreview, dialog, saved, bitmap, 0));
    }
}
