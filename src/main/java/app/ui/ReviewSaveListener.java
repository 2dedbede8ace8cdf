/*
 * The "Save review" button of the measurement review dialog. It applies the dialog's inputs with
 * MeasurementStore.reviewMeasurement under storeHolder's lock, saves the store and closes the
 * dialog. A refused review or a failed save is shown as a message and the dialog stays open.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.analytics.model.SessionRecord;

import java.util.ArrayList;

public final class ReviewSaveListener implements View.OnClickListener {
    public final SessionRecord record;
    public final AlertDialog dialog;
    public final CheckBox keepAssignment;
    public final EditText startInput, stopInput, noteInput, reasonInput;
    public final Spinner dryerSpinner, classificationSpinner, drynessSpinner;
    public final MainActivity activity;
    public final String measurementId;
    public final ArrayList dryers;

    public ReviewSaveListener(SessionRecord record, AlertDialog dialog, CheckBox keepAssignment, EditText startInput,
                              EditText stopInput, EditText noteInput, EditText reasonInput, Spinner dryerSpinner,
                              Spinner classificationSpinner, Spinner drynessSpinner, MainActivity activity,
                              String measurementId, ArrayList dryers) {
        this.record = record;
        this.dialog = dialog;
        this.keepAssignment = keepAssignment;
        this.startInput = startInput;
        this.stopInput = stopInput;
        this.noteInput = noteInput;
        this.reasonInput = reasonInput;
        this.dryerSpinner = dryerSpinner;
        this.classificationSpinner = classificationSpinner;
        this.drynessSpinner = drynessSpinner;
        this.activity = activity;
        this.measurementId = measurementId;
        this.dryers = dryers;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Position 0 of the dryer spinner is Unassigned, so dryer i sits at position i+1.
            int dryerPosition = dryerSpinner.getSelectedItemPosition();
            String dryerId = dryerPosition <= 0 ? "" : ((PhysicalDryer) dryers.get(dryerPosition - 1)).id;
            synchronized (activity.storeHolder) {
                // The record's revision is the one the dialog was built from, so a run changed in
                // the meantime is refused; save() restores the last saved state if writing fails.
                ((MeasurementStore) activity.storeHolder.store).reviewMeasurement(measurementId, record.revision,
                        Long.parseLong(startInput.getText().toString().trim()),
                        Long.parseLong(stopInput.getText().toString().trim()),
                        (String) classificationSpinner.getSelectedItem(), dryerId,
                        keepAssignment.isChecked() ? record.comparisonId : "", noteInput.getText().toString(),
                        reasonInput.getText().toString(), drynessSpinner.getSelectedItemPosition());
                activity.storeHolder.save();
            }
            dialog.dismiss();
        } catch (Exception e) {
            activity.showMessage(e.getMessage());
        }
    }
}
