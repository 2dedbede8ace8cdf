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
    public DialogShowListener(MeasurementStore measurementStore, AlertDialog alertDialog, CheckBox checkBox, CheckBox checkBox2, MainActivity mainActivity, Set selectedRunIds) {
        this.mode = 1;
        this.owner = mainActivity;
        this.dialog = alertDialog;
        this.primaryField = checkBox;
        this.secondValue = measurementStore;
        this.thirdValue = selectedRunIds;
        this.extraValue = checkBox2;
    }

    /**
     * Mode 0 slots: primaryField is the nickname field, secondValue and thirdValue the other two
     * edit fields, and extraValue the dryer id.
     */
    public DialogShowListener(DryerLabelScreen dryerLabelScreen, AlertDialog alertDialog, EditText editText, EditText editText2, EditText editText3, String str) {
        this.mode = 0;
        this.owner = dryerLabelScreen;
        this.dialog = alertDialog;
        this.primaryField = editText;
        this.secondValue = editText2;
        this.thirdValue = editText3;
        this.extraValue = str;
    }

    /** Mode 2, for the privacy sheet: only the dialog is kept and nothing is wired on show. */
    public DialogShowListener(AlertDialog alertDialog) {
        this.mode = 2;
        this.owner = null;
        this.dialog = alertDialog;
        this.primaryField = null;
        this.extraValue = null;
        this.secondValue = null;
        this.thirdValue = null;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        Object third = this.thirdValue;
        Object extra = this.extraValue;
        Object second = this.secondValue;
        TextView primary = this.primaryField;
        Object target = this.owner;
        switch (this.mode) {
            case 0:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) target;
                dryerLabelScreen.getClass();
                AlertDialog alertDialog = this.dialog;
                // -1 is BUTTON_POSITIVE; replacing the button's own click listener bypasses the
                // dialog's automatic dismiss, so a failed validation keeps the dialog open.
                alertDialog.getButton(-1).setOnClickListener(new SaveClickListener(dryerLabelScreen, alertDialog, (EditText) primary, (EditText) second, (EditText) third, (String) extra));
                return;
            case 2:
                return;
            default:
                int prefsMode = MainActivity.PREFS_MODE;
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.getClass();
                AlertDialog alertDialog2 = this.dialog;
                View button = alertDialog2.getButton(-1);
                // The button starts disabled; CheckedChangeListener mode 2 receives it and is
                // attached to the consent box.
                button.setEnabled(false);
                CheckedChangeListener checkedChangeListener = new CheckedChangeListener(2, button);
                CheckBox consentBox = (CheckBox) primary;
                consentBox.setOnCheckedChangeListener(checkedChangeListener);
                button.setOnClickListener(new SaveClickListener((MeasurementStore) second, alertDialog2, consentBox, (CheckBox) extra, mainActivity, (Set) third));
                return;
        }
    }
}
