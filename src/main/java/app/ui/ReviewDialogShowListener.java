/*
 * Attaches a ReviewSaveListener to the dialog's positive button once the dialog is shown. It
 * passes through the SessionRecord, the activity, every input widget, and the extra string and
 * list.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.SessionRecord;

import java.util.ArrayList;

/**
 * Wires the positive button of the dialog once it is shown.
 */
public final class ReviewDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Spinner drynessSpinner, classificationSpinner;
    public final ArrayList dryers;
    public final String measurementId;
    public final SessionRecord record;
    public final EditText startInput;
    public final Spinner dryerSpinner;
    public final CheckBox keepAssignment;
    public final MainActivity activity;
    public final EditText noteInput, stopInput, reasonInput;

    public ReviewDialogShowListener(SessionRecord record, AlertDialog dialog, CheckBox keepAssignment, EditText startInput, EditText stopInput,
                        EditText noteInput, EditText reasonInput, Spinner dryerSpinner, Spinner classificationSpinner,
                        Spinner drynessSpinner, MainActivity activity, String measurementId, ArrayList dryers) {
        this.activity = activity;
        this.dialog = dialog;
        this.dryerSpinner = dryerSpinner;
        this.dryers = dryers;
        this.measurementId = measurementId;
        this.record = record;
        this.startInput = startInput;
        this.stopInput = stopInput;
        this.classificationSpinner = classificationSpinner;
        this.keepAssignment = keepAssignment;
        this.noteInput = noteInput;
        this.reasonInput = reasonInput;
        this.drynessSpinner = drynessSpinner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The positive button exists only after show(), which is why the handler is attached here
        // rather than when the dialog is built.
        View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's listener removes the default dismiss-on-click, so tapping it no
        // longer closes the dialog by itself.
        button.setOnClickListener(new ReviewSaveListener(record, dialog, keepAssignment, startInput, stopInput, noteInput, reasonInput, dryerSpinner, classificationSpinner, drynessSpinner, activity, measurementId, dryers));
    }
}
