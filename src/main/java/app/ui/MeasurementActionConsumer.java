/*
 * Handles three callbacks, chosen by mode. Mode 0 stores a chosen towel spot and refreshes the
 * towel views. Mode 1 opens a review dialog for one measurement. Any other mode hands a temporary
 * file to DryerEditScreen for deletion. The target is cast to MainActivity for modes 0 and 1 and
 * to DryerEditScreen otherwise, so the mode given to the constructor must match the callback
 * passed in. The review dialog reads the record and the dryer list while holding storeHolder's
 * lock. It then hands every input widget to ReviewDialogShowListener, which is attached when the
 * dialog shows.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.analytics.model.SessionRecord;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Consumer;

public final class MeasurementActionConsumer implements Consumer {
    public final int mode;
    public final KeyEvent.Callback target;

    public MeasurementActionConsumer(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        switch (this.mode) {
            case 0: {
                String spot = (String) value;
                MainActivity activity = (MainActivity) this.target;
                activity.lastSpot = spot;
                // Persists the spot in the activity's private preferences so it survives restarts;
                // apply writes asynchronously.
                activity.getPreferences(Context.MODE_PRIVATE).edit().putString("towel.last_spot", spot).apply();
                // Drops the cached spot data so the refreshes that follow do not reuse values from
                // the previous spot.
                activity.countBar = null;
                activity.analyticsController.refresh();
                activity.refreshTowelSection();
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                String measurementId = (String) value;
                try {
                    // The lookup and the dryer listing both happen under storeHolder's monitor, so
                    // they see one store state. Any exception thrown while building the dialog
                    // lands in the catch below.
                    synchronized (activity.storeHolder) {
                        SessionRecord record = ((MeasurementStore) activity.storeHolder.store).getMeasurement(measurementId);
                        if (record.state.equals("IN_PROGRESS")) {
                            activity.showMessage("Measurement still running. Wait for completion before reviewing.");
                        } else {
                            LinearLayout layout = activity.createColumn();
                            activity.addBodyText(layout,
                                    "Measurement " + record.id + "\n" + record.status + " \u00b7 " + record.mode
                                    + "\nSuggested: " + record.suggestion);
                            String[] classifications = MeasurementStore.reviewOptions;
                            // Preselects the record's current classification; indexOf gives -1
                            // when that value is not in reviewOptions.
                            Spinner classificationSpinner = activity.addSpinner(layout, "Actual classification",
                                    classifications, Arrays.asList(classifications).indexOf(record.getStatusLabel()));
                            activity.addBodyText(layout,
                                    "Current conditions: Direct-dry and Flick-dry. Legacy condition records are excluded from current comparisons.");
                            ArrayList dryers = ((MeasurementStore) activity.storeHolder.store).getDryers();
                            // Slot 0 is reserved for Unassigned, so dryer i appears at position
                            // i+1. For example, three dryers give a four-entry array, with the
                            // second dryer at position 2.
                            String[] dryerNames = new String[dryers.size() + 1];
                            dryerNames[0] = "Unassigned";
                            int selectedDryer = 0;
                            int next;
                            // If no dryer id equals record.dryerId, the selection stays at 0
                            // (Unassigned); with duplicate ids the last match wins.
                            for (int index = 0; index < dryers.size(); index = next) {
                                next = index + 1;
                                dryerNames[next] = ((PhysicalDryer) dryers.get(index)).nickname;
                                if (((PhysicalDryer) dryers.get(index)).id.equals(record.dryerId)) {
                                    selectedDryer = next;
                                }
                            }
                            Spinner dryerSpinner = activity.addSpinner(layout, "Physical dryer", dryerNames, selectedDryer);
                            activity.addBodyText(layout,
                                    DateFormat.getDateTimeInstance().format(new Date(record.startTime)) + " \u2192 "
                                    + DateFormat.getDateTimeInstance().format(new Date(record.endTime)));
                            // Start and stop can be edited as raw epoch milliseconds prefilled
                            // from the record; the formatted range above is for reading only.
                            EditText startInput = activity.addEditText(layout, "Start epoch milliseconds", "" + record.startTime);
                            EditText stopInput = activity.addEditText(layout, "Stop epoch milliseconds", "" + record.endTime);
                            EditText noteInput = activity.addEditText(layout, "Note (optional)", record.note);
                            EditText reasonInput = activity.addEditText(layout, "Invalid / interrupted reason", record.reason);
                            // record.dryness is used directly as the spinner position, so 0 means
                            // Not recorded and 1 to 5 map to the scale labels.
                            Spinner drynessSpinner = activity.addSpinner(layout, "Dryness (optional, subjective)",
                                    new String[]{"Not recorded", "1 \u00b7 very wet", "2", "3", "4",
                                    "5 \u00b7 feels dry"}, record.dryness);
                            CheckBox keepAssignment = new CheckBox(activity);
                            keepAssignment.setText("Keep original comparison assignment");
                            // When the record has an empty comparison assignment, the box starts
                            // unchecked and disabled, so there is nothing to keep.
                            keepAssignment.setChecked(!record.comparisonId.isEmpty());
                            keepAssignment.setEnabled(!record.comparisonId.isEmpty());
                            layout.addView(keepAssignment);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Review measurement");
                            ScrollView scrollView = new ScrollView(activity);
                            scrollView.setFillViewport(true);
                            scrollView.addView(layout);
                            // Both buttons get null listeners here; the save behaviour comes from
                            // ReviewDialogShowListener once the dialog is shown.
                            AlertDialog dialog = builder.setView(scrollView).setPositiveButton("Save review", null)
                                    .setNegativeButton("Back", null).create();
                            ReviewDialogShowListener saveListener = new ReviewDialogShowListener(record, dialog, keepAssignment,
                                    startInput, stopInput, noteInput, reasonInput, dryerSpinner, classificationSpinner,
                                    drynessSpinner, activity, measurementId, dryers);
                            dialog.setOnShowListener(saveListener);
                            // Pairs with setting suspended to true just before show: dismissing
                            // clears it again and refreshes the runs.
                            dialog.setOnDismissListener(new ReviewDismissListener(activity));
                            activity.suspended = true;
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    // Resets suspended in case it was set before the failure, then reports the
                    // exception message.
                    activity.suspended = false;
                    activity.showMessage(e.getMessage());
                }
                return;
            }
            default: {
                // Default mode: the target must be a DryerEditScreen, whose temp-file cleanup
                // receives the file.
                File file = (File) value;
                ((DryerEditScreen) this.target).deleteTempFile(file);
                return;
            }
        }
    }
}
