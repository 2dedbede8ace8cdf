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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.storage.DryerFiles;

import java.io.File;
import java.io.IOException;

public final class DryerDetailsRunnable implements Runnable {
    public final int mode;
    public final DryerLabelScreen owner;
    public final PhysicalDryer dryer;

    public DryerDetailsRunnable(DryerLabelScreen dryerLabelScreen, PhysicalDryer physicalDryer, int mode) {
        this.mode = mode;
        this.owner = dryerLabelScreen;
        this.dryer = physicalDryer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DryerLabelScreen dryerLabelScreen = this.owner;
                dryerLabelScreen.getClass();
                dryerLabelScreen.showEditDialog(this.dryer.id);
                return;
            case 1:
                final DryerLabelScreen dryerLabelScreen2 = this.owner;
                PhysicalDryer physicalDryer = this.dryer;
                dryerLabelScreen2.getClass();
                final String str = physicalDryer.id;
                // The whole build runs under the holder's monitor, so it excludes any other block
                // synchronized on the same holder until the dialog has been shown.
                synchronized (dryerLabelScreen2.holder) {
                    try {
                        // An unknown id makes requireDryer throw, and the catch below reports it,
                        // so no dialog appears.
                        PhysicalDryer savedDryer = ((MeasurementStore) dryerLabelScreen2.holder.store).requireDryer(str);
                        LinearLayout layout = new LinearLayout(dryerLabelScreen2.activity);
                        // 1 is LinearLayout.VERTICAL, so the image, texts and button stack top to
                        // bottom.
                        layout.setOrientation(1);
                        layout.setPadding(dryerLabelScreen2.dp(20), dryerLabelScreen2.dp(10), dryerLabelScreen2.dp(20), dryerLabelScreen2.dp(10));
                        // Thumbnail of the stored dryer, if its files exist
                        MainActivity activity = dryerLabelScreen2.activity;
                        Bitmap thumbnail;
                        // The thumbnail is loaded only when the dryer lookup succeeds and its
                        // directory resolves; an IOException leaves it null, so the image is
                        // omitted instead of failing the dialog.
                        if (DryerFiles.readMetadata(activity, str) != null) {
                            File dir = DryerFiles.dryerDirectory(activity, str);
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
                            ImageView imageView = new ImageView(dryerLabelScreen2.activity);
                            imageView.setImageBitmap(thumbnail);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // -1 is MATCH_PARENT width, and CENTER_CROP fills the fixed-height
                            // strip at any aspect ratio.
                            layout.addView(imageView, new LinearLayout.LayoutParams(-1, dryerLabelScreen2.dp(180)));
                        }
                        // Header line joins the saved name and the short id with a middle dot, for
                        // example "Laundry · " followed by shortId's result.
                        dryerLabelScreen2.addText(layout, savedDryer.nickname + " \u00b7 " + DryerLabelScreen.shortId(str), 12, false);
                        dryerLabelScreen2.addText(layout, dryerLabelScreen2.describeDryer(savedDryer), 12, false);
                        dryerLabelScreen2.addText(layout,
                                "This physical dryer is ready to select in Assign dryer after you have a recorded run.",
                                13, false);
                        // The reference photo only decides whether its button is shown
                        MainActivity activity2 = dryerLabelScreen2.activity;
                        Bitmap reference;
                        // Same lookup chain as the thumbnail, but with reference.jpg and 2048; a
                        // missing dryer, a missing directory or an IOException all give null and
                        // no button.
                        if (DryerFiles.readMetadata(activity2, str) != null) {
                            File dir2 = DryerFiles.dryerDirectory(activity2, str);
                            if (dir2 != null) {
                                try {
                                    reference = DryerFiles.loadBitmap(new File(dir2, "reference.jpg"), 2048);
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
                            dryerLabelScreen2.addButton(layout, "View saved label reference", new DispatchRunnable(dryerLabelScreen2, str, layout, 1))
                                    .setTag("labeling_ref_reference");
                        }
                        ScrollView scrollView = new ScrollView(dryerLabelScreen2.activity);
                        scrollView.addView(layout);
                        // Close has a null listener, so it only dismisses; Edit is the neutral
                        // button.
                        new AlertDialog.Builder(dryerLabelScreen2.activity).setTitle(savedDryer.nickname).setView(scrollView)
                                .setNeutralButton("Edit", new ActionClickListener(dryerLabelScreen2, str, 1)).setPositiveButton("Close", null).show();
                    } catch (Exception e) {
                        // Any failure, from the store read to building views, goes to showError
                        // instead of propagating out of run.
                        dryerLabelScreen2.showError(e);
                    }
                }
                return;
            default:
                DryerLabelScreen dryerLabelScreen3 = this.owner;
                dryerLabelScreen3.getClass();
                String str2 = this.dryer.id;
                // Toggles the assignment: with "a1" assigned, tapping "a1" clears it to "", while
                // tapping "b2" makes "b2" assigned; either way assignmentRemoved is reset and the
                // screen re-renders.
                dryerLabelScreen3.assignedDryerId = str2.equals(dryerLabelScreen3.assignedDryerId) ? "" : str2;
                dryerLabelScreen3.assignmentRemoved = false;
                dryerLabelScreen3.render();
                return;
        }
    }
}
