/*
 * Positive-button handler for two dialogs, installed by DialogShowListener. Mode 0 validates the
 * nickname and saves the dryer edit through DryerFiles, then dismisses the dialog, re-renders the
 * screen and runs its callbacks. Mode 1 starts the analytics ZIP export once the consent box is
 * checked. Because it replaces the button's default handler, the dialog stays open whenever this
 * method returns without calling dismiss.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;
import app.storage.DryerFiles;
import app.towel.TowelStore;

import java.util.Set;

public final class SaveClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final TextView primaryField;
    public final Object extraValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final AlertDialog dialog;

    public SaveClickListener(DryerLabelScreen dryerLabelScreen, AlertDialog alertDialog, EditText editText, EditText editText2, EditText editText3, String str) {
        this.mode = 0;
        this.owner = dryerLabelScreen;
        this.primaryField = editText;
        this.extraValue = str;
        this.secondValue = editText2;
        this.thirdValue = editText3;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                String str = (String) this.extraValue;
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) this.owner;
                dryerLabelScreen.getClass();
                EditText editText = (EditText) this.primaryField;
                String nickname = editText.getText().toString().trim();
                // A nickname that is blank after trimming shows an inline error and keeps the
                // dialog open; the other two fields are passed untrimmed.
                if (nickname.isEmpty()) {
                    editText.setError("Enter a nickname");
                    return;
                }
                try {
                    DryerFiles.saveDryer(dryerLabelScreen.activity, dryerLabelScreen.holder, str, nickname, ((EditText) this.secondValue).getText().toString(), ((EditText) this.thirdValue).getText().toString());
                    // Dismiss, toast, render and callbacks happen only after saveDryer returns; if
                    // it throws, the dialog stays open and showError reports the failure.
                    this.dialog.dismiss();
                    Toast.makeText(dryerLabelScreen.activity, "Dryer saved", 0).show();
                    dryerLabelScreen.render();
                    dryerLabelScreen.callbacks.run();
                    return;
                } catch (Exception e) {
                    dryerLabelScreen.showError(e);
                    return;
                }
            default:
                MainActivity mainActivity = (MainActivity) this.owner;
                CheckBox checkBox = (CheckBox) this.primaryField;
                Dialog dialog = this.dialog;
                MeasurementStore measurementStore = (MeasurementStore) this.secondValue;
                Set set = (Set) this.thirdValue;
                CheckBox checkBox2 = (CheckBox) this.extraValue;
                int prefsMode = MainActivity.PREFS_MODE;
                mainActivity.getClass();
                // Without consent the click does nothing and the dialog stays open.
                if (checkBox.isChecked()) {
                    dialog.dismiss();
                    // The second box's state is read before the background work starts and becomes
                    // the last constructor argument.
                    boolean isChecked = checkBox2.isChecked();
                    TowelStore towelStore;
                    // The towel data is read and parsed into a TowelStore while holding towelHolder's
                    // monitor, and that parsed result is what the background task receives.
                    synchronized (mainActivity.towelHolder) {
                        towelStore = TowelStore.parseTowelData(((TowelStore) mainActivity.towelHolder.store).serialize());
                    }
                    Context applicationContext = mainActivity.getApplicationContext();
                    // The background task gets the application context together with the store,
                    // the selected ids and the towel snapshot.
                    mainActivity.runInBackground("Preparing analytics ZIP…", new ShareIntentCallable(mainActivity, applicationContext, measurementStore, set, towelStore, isChecked));
                    return;
                }
                return;
        }
    }

    /**
     * Mode 1 constructor; the slot meanings match DialogShowListener's mode 1.
     */
    public SaveClickListener(MeasurementStore measurementStore, AlertDialog alertDialog, CheckBox checkBox, CheckBox checkBox2, MainActivity mainActivity, Set set) {
        this.mode = 1;
        this.owner = mainActivity;
        this.primaryField = checkBox;
        this.dialog = alertDialog;
        this.secondValue = measurementStore;
        this.thirdValue = set;
        this.extraValue = checkBox2;
    }
}
