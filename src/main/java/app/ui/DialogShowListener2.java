/*
 * Attaches a ProfileSaveListener to the dialog's positive button once the dialog is shown. It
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
public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Spinner modeSpinner, spinner;
    public final ArrayList emptyList;
    public final String emptyString;
    public final SessionRecord obj;
    public final EditText editText2;
    public final Spinner dropdownView;
    public final CheckBox checkBox;
    public final MainActivity activity;
    public final EditText editText3, editText, editText4;

    /**
     * The constructor stores its editText argument in editText2 and its editText2 argument in
     * editText, and onShow passes them back swapped. ProfileSaveListener therefore receives them
     * in the constructor's argument order. dropdownView, spinner and modeSpinner likewise hold the
     * spinner, spinner2 and modeSpinner arguments.
     */
    public DialogShowListener2(SessionRecord sessionRecord, AlertDialog alertDialog, CheckBox checkBox, EditText editText, EditText editText2,
                        EditText editText3, EditText editText4, Spinner spinner, Spinner spinner2,
                        Spinner modeSpinner, MainActivity mainActivity, String str, ArrayList arrayList) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
        this.dropdownView = spinner;
        this.emptyList = arrayList;
        this.emptyString = str;
        this.obj = sessionRecord;
        this.editText2 = editText;
        this.editText = editText2;
        this.spinner = spinner2;
        this.checkBox = checkBox;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.modeSpinner = modeSpinner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final AlertDialog dialog = this.dialog;
        // The positive button exists only after show(), which is why the handler is attached here
        // rather than when the dialog is built.
        View button = dialog.getButton(-1);
        final Spinner dropdownView = this.dropdownView;
        final ArrayList emptyList = this.emptyList;
        final SessionRecord obj = this.obj;
        final EditText editText2 = this.editText2;
        final EditText editText = this.editText;
        final Spinner spinner = this.spinner;
        final CheckBox checkBox = this.checkBox;
        final EditText editText3 = this.editText3;
        final EditText editText4 = this.editText4;
        final Spinner spinner2 = this.modeSpinner;
        final String emptyString = this.emptyString;
        final MainActivity activity = this.activity;
        final AlertDialog dialog2 = dialog;
        // Replacing the button's listener removes the default dismiss-on-click, so tapping it no
        // longer closes the dialog by itself.
        button.setOnClickListener(new ProfileSaveListener(obj, dialog2, checkBox, editText2, editText, editText3, editText4, dropdownView, spinner, spinner2, activity, emptyString, emptyList));
    }
}
