/*
 * Builds and shows the export confirmation dialog. The dialog holds a scrolling column with the
 * supplied message, fixed notes on what the ZIP contains and excludes, a confirmation checkbox and
 * an optional email checkbox preset from emailChecked. The store and the set of selected runs pass
 * through to DialogShowListener. That listener is attached on show and also receives both
 * checkboxes and the dialog itself.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

    public ExportDialogRunnable(MainActivity activity, String str, boolean z, MeasurementStore measurementStore, Set set) {
        this.activity = activity;
        this.message = str;
        this.emailChecked = z;
        this.store = measurementStore;
        this.selectedRuns = set;
    }

    @Override
    public final void run() {
        int i = MainActivity.PREFS_MODE;
        MainActivity activity = this.activity;
        LinearLayout createColumn = activity.createColumn();
        activity.addBodyText(createColumn, this.message);
        activity.addBodyText(createColumn, "ZIP includes selected dryer runs and all paper-towel spots and counts, including spot names and optional location text. No audio, photos, dryer locations or notes. Nothing is sent automatically.");
        activity.addBodyText(createColumn, "Towel counts are self-reported sheet counts per dry; no audio.");
        CheckBox checkBox = new CheckBox(activity);
        // The confirmation box starts unchecked, so the user must tick it explicitly;
        // DialogShowListener decides what it gates.
        checkBox.setText("I reviewed the export contents and want to share this ZIP");
        createColumn.addView(checkBox);
        CheckBox checkBox2 = new CheckBox(activity);
        checkBox2.setText("Optionally email ZIP to contact@project.example");
        checkBox2.setChecked(this.emailChecked);
        createColumn.addView(checkBox2);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Export / optionally email ZIP");
        ScrollView scrollView = new ScrollView(activity);
        // Fill-viewport lets the column stretch to the dialog's height while still scrolling when
        // the notes are long.
        scrollView.setFillViewport(true);
        scrollView.addView(createColumn);
        // Both buttons are created without listeners; the positive button's behaviour comes from
        // DialogShowListener once the dialog is shown.
        AlertDialog create = builder.setView(scrollView).setPositiveButton("Prepare ZIP", (DialogInterface.OnClickListener) null).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).create();
        create.setOnShowListener(new DialogShowListener(this.store, create, checkBox, checkBox2, activity, this.selectedRuns));
        create.show();
    }
}
