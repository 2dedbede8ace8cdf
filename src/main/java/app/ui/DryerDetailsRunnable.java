/*
 * Runs one of three label-screen actions for a physical dryer, chosen by mode: open the edit
 * dialog, show a details dialog, or toggle the dryer as the assigned one. The details path reads
 * the saved dryer from the store while holding the holder's monitor, builds a vertical layout with
 * an optional thumbnail, the name, a description and a note, and shows it in a scrolling
 * AlertDialog. That dialog's Edit button leads back to the edit dialog through ActionClickListener
 * mode 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.storage.DryerFiles;

import java.io.File;
import java.io.IOException;

public final class DryerDetailsRunnable implements Runnable {
    public final int mode;
    public final DryerLabelScreen owner;
    public final PhysicalDryer dryer;

    public DryerDetailsRunnable(DryerLabelScreen owner, PhysicalDryer dryer, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dryer = dryer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.showEditDialog(this.dryer.id);
                return;
            case 1:
                final String dryerId = this.dryer.id;
                // The whole build runs under the holder's monitor, so it excludes any other block
                // synchronized on the same holder until the dialog has been shown.
                synchronized (owner.holder) {
                    try {
                        // An unknown id makes requireDryer throw, and the catch below reports it,
                        // so no dialog appears.
                        PhysicalDryer savedDryer = ((MeasurementStore) owner.holder.store).requireDryer(dryerId);
                        LinearLayout layout = new LinearLayout(owner.activity);
                        // The image, texts and button stack top to bottom.
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setPadding(owner.dp(20), owner.dp(10), owner.dp(20), owner.dp(10));
                        // Thumbnail of the stored dryer, if its files exist
                        Bitmap thumbnail;
                        // The thumbnail is loaded only when the dryer lookup succeeds and its
                        // directory resolves; an IOException leaves it null, so the image is
                        // omitted instead of failing the dialog.
                        if (DryerFiles.readMetadata(owner.activity, dryerId) != null) {
                            File dir = DryerFiles.dryerDirectory(owner.activity, dryerId);
                            if (dir != null) {
                                try {
                                    thumbnail = DryerFiles.loadBitmap(new File(dir, "thumbnail.jpg"), 480);
                                } catch (IOException ignored) {
                                    thumbnail = null;
                                }
                            } else {
                                thumbnail = null;
                            }
                        } else {
                            thumbnail = null;
                        }
                        if (thumbnail != null) {
                            ImageView imageView = new ImageView(owner.activity);
                            imageView.setImageBitmap(thumbnail);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // CENTER_CROP fills the full-width, fixed-height strip at any aspect
                            // ratio.
                            layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, owner.dp(180)));
                        }
                        // Header line joins the saved name and the short id with a middle dot, for
                        // example "Laundry · " followed by shortId's result.
                        owner.addText(layout, savedDryer.nickname + " \u00b7 " + DryerLabelScreen.shortId(dryerId), 12, false);
                        owner.addText(layout, owner.describeDryer(savedDryer), 12, false);
                        owner.addText(layout,
                                "This physical dryer is ready to select in Assign dryer after you have a recorded run.",
                                13, false);
                        // The reference photo only decides whether its button is shown
                        Bitmap reference;
                        // Same lookup chain as the thumbnail, but with reference.jpg and 2048; a
                        // missing dryer, a missing directory or an IOException all give null and
                        // no button.
                        if (DryerFiles.readMetadata(owner.activity, dryerId) != null) {
                            File dir = DryerFiles.dryerDirectory(owner.activity, dryerId);
                            if (dir != null) {
                                try {
                                    reference = DryerFiles.loadBitmap(new File(dir, "reference.jpg"), 2048);
                                } catch (IOException ignored) {
                                    reference = null;
                                }
                            } else {
                                reference = null;
                            }
                        } else {
                            reference = null;
                        }
                        if (reference != null) {
                            // The button hands the id and layout to DispatchRunnable mode 1 to
                            // show the reference.
                            owner.addButton(layout, "View saved label reference", new DispatchRunnable(owner, dryerId, layout, 1))
                                    .setTag("labeling_ref_reference");
                        }
                        ScrollView scrollView = new ScrollView(owner.activity);
                        scrollView.addView(layout);
                        // Close has a null listener, so it only dismisses; Edit is the neutral
                        // button.
                        new AlertDialog.Builder(owner.activity).setTitle(savedDryer.nickname).setView(scrollView)
                                .setNeutralButton("Edit", new ActionClickListener(owner, dryerId, 1)).setPositiveButton("Close", null).show();
                    } catch (Exception e) {
                        // Any failure, from the store read to building views, goes to showError
                        // instead of propagating out of run.
                        owner.showError(e);
                    }
                }
                return;
            default:
                String id = this.dryer.id;
                // Toggles the assignment: with "a1" assigned, tapping "a1" clears it to "", while
                // tapping "b2" makes "b2" assigned; either way assignmentRemoved is reset and the
                // screen re-renders.
                owner.assignedDryerId = id.equals(owner.assignedDryerId) ? "" : id;
                owner.assignmentRemoved = false;
                owner.render();
                return;
        }
    }
}
