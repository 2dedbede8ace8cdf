/*
 * Wires an AlertDialog's positive button once the dialog is shown, because getButton returns the
 * button only after the dialog exists. Mode 0, for the label screen, installs a SaveClickListener
 * that validates and saves the dryer edit fields. Mode 1, for the main activity, disables the
 * button, lets the consent box's change listener control it, and installs a SaveClickListener that
 * starts the analytics export. The generic slots hold different types per mode, and onShow casts
 * them back.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;

import java.util.Set;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Object owner;
    public final AlertDialog dialog;
    public final TextView primaryField;
    public final Object extraValue;
    public final Object secondValue;
    public final Object thirdValue;

    /**
     * Mode 1 slots: primaryField is the consent box, extraValue the second box, secondValue the
     * store and thirdValue the selected run ids.
     */
    public DialogShowListener(MeasurementStore store, AlertDialog dialog, CheckBox consentBox, CheckBox emailBox, MainActivity activity, Set selectedRunIds) {
        this.mode = 1;
        this.owner = activity;
        this.dialog = dialog;
        this.primaryField = consentBox;
        this.secondValue = store;
        this.thirdValue = selectedRunIds;
        this.extraValue = emailBox;
    }

    /**
     * Mode 0 slots: primaryField is the nickname field, secondValue and thirdValue the other two
     * edit fields, and extraValue the dryer id.
     */
    public DialogShowListener(DryerLabelScreen screen, AlertDialog dialog, EditText nicknameField, EditText manufacturerField, EditText modelField, String dryerId) {
        this.mode = 0;
        this.owner = screen;
        this.dialog = dialog;
        this.primaryField = nicknameField;
        this.secondValue = manufacturerField;
        this.thirdValue = modelField;
        this.extraValue = dryerId;
    }

    /** Mode 2, for the privacy sheet: only the dialog is kept and nothing is wired on show. */
    public DialogShowListener(AlertDialog dialog) {
        this.mode = 2;
        this.owner = null;
        this.dialog = dialog;
        this.primaryField = null;
        this.extraValue = null;
        this.secondValue = null;
        this.thirdValue = null;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) owner;
                dryerLabelScreen.getClass();
                // Replacing the button's own click listener bypasses the dialog's automatic
                // dismiss, so a failed validation keeps the dialog open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveClickListener(dryerLabelScreen, dialog, (EditText) primaryField, (EditText) secondValue, (EditText) thirdValue, (String) extraValue));
                return;
            case 2:
                return;
            default:
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.getClass();
                View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The button starts disabled; CheckedChangeListener mode 2 receives it and is
                // attached to the consent box.
                button.setEnabled(false);
                CheckBox consentBox = (CheckBox) primaryField;
                consentBox.setOnCheckedChangeListener(new CheckedChangeListener(2, button));
                button.setOnClickListener(new SaveClickListener((MeasurementStore) secondValue, dialog, consentBox, (CheckBox) extraValue, mainActivity, (Set) thirdValue));
                return;
        }
    }
}
