/*
 * Builds and shows the export confirmation dialog. The dialog holds a scrolling column with the
 * supplied message, fixed notes on what the ZIP contains and excludes, a confirmation checkbox and
 * an optional email checkbox preset from emailChecked. The store and the set of selected runs pass
 * through to DialogShowListener. That listener is attached on show and also receives both
 * checkboxes and the dialog itself.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;

import java.util.Set;

public final class ExportDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final boolean emailChecked;
    public final MeasurementStore store;
    public final Set selectedRuns;

    public ExportDialogRunnable(MainActivity activity, String message, boolean emailChecked, MeasurementStore store, Set selectedRuns) {
        this.activity = activity;
        this.message = message;
        this.emailChecked = emailChecked;
        this.store = store;
        this.selectedRuns = selectedRuns;
    }

    @Override
    public final void run() {
        LinearLayout column = activity.createColumn();
        activity.addBodyText(column, this.message);
        activity.addBodyText(column, "ZIP includes selected dryer runs and all paper-towel spots and counts, including spot names and optional location text. No audio, photos, dryer locations or notes. Nothing is sent automatically.");
        activity.addBodyText(column, "Towel counts are self-reported sheet counts per dry; no audio.");
        CheckBox confirmBox = new CheckBox(activity);
        // The confirmation box starts unchecked, so the user must tick it explicitly;
        // DialogShowListener decides what it gates.
        confirmBox.setText("I reviewed the export contents and want to share this ZIP");
        column.addView(confirmBox);
        CheckBox emailBox = new CheckBox(activity);
        emailBox.setText("Optionally email ZIP to contact@project.example");
        emailBox.setChecked(this.emailChecked);
        column.addView(emailBox);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Export / optionally email ZIP");
        ScrollView scrollView = new ScrollView(activity);
        // Fill-viewport lets the column stretch to the dialog's height while still scrolling when
        // the notes are long.
        scrollView.setFillViewport(true);
        scrollView.addView(column);
        // Both buttons are created without listeners; the positive button's behaviour comes from
        // DialogShowListener once the dialog is shown.
        AlertDialog dialog = builder.setView(scrollView).setPositiveButton("Prepare ZIP", null).setNegativeButton("Cancel", null).create();
        dialog.setOnShowListener(new DialogShowListener(this.store, dialog, confirmBox, emailBox, activity, this.selectedRuns));
        dialog.show();
    }
}
