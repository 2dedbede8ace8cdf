/*
 * Positive-button handler for two dialogs, installed by DialogShowListener. Mode 0 validates the
 * nickname and saves the dryer edit through DryerFiles, then dismisses the dialog, re-renders the
 * screen and runs its callbacks. Mode 1 starts the analytics ZIP export once the consent box is
 * checked. Because it replaces the button's default handler, the dialog stays open whenever this
 * method returns without calling dismiss.
 */
package app.ui;

import android.app.AlertDialog;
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

    public SaveClickListener(DryerLabelScreen screen, AlertDialog dialog, EditText nicknameField, EditText manufacturerField, EditText modelField, String dryerId) {
        this.mode = 0;
        this.owner = screen;
        this.primaryField = nicknameField;
        this.extraValue = dryerId;
        this.secondValue = manufacturerField;
        this.thirdValue = modelField;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                String dryerId = (String) this.extraValue;
                DryerLabelScreen screen = (DryerLabelScreen) this.owner;
                screen.getClass();
                EditText nicknameField = (EditText) this.primaryField;
                String nickname = nicknameField.getText().toString().trim();
                // A nickname that is blank after trimming shows an inline error and keeps the
                // dialog open; the other two fields are passed untrimmed.
                if (nickname.isEmpty()) {
                    nicknameField.setError("Enter a nickname");
                    return;
                }
                try {
                    DryerFiles.saveDryer(screen.activity, screen.holder, dryerId, nickname, ((EditText) this.secondValue).getText().toString(), ((EditText) this.thirdValue).getText().toString());
                    // Dismiss, toast, render and callbacks happen only after saveDryer returns; if
                    // it throws, the dialog stays open and showError reports the failure.
                    this.dialog.dismiss();
                    Toast.makeText(screen.activity, "Dryer saved", Toast.LENGTH_SHORT).show();
                    screen.render();
                    screen.callbacks.run();
                    return;
                } catch (Exception e) {
                    screen.showError(e);
                    return;
                }
            default:
                MainActivity activity = (MainActivity) this.owner;
                CheckBox consentBox = (CheckBox) this.primaryField;
                MeasurementStore store = (MeasurementStore) this.secondValue;
                Set selectedRuns = (Set) this.thirdValue;
                CheckBox emailBox = (CheckBox) this.extraValue;
                activity.getClass();
                // Without consent the click does nothing and the dialog stays open.
                if (consentBox.isChecked()) {
                    this.dialog.dismiss();
                    // The second box's state is read before the background work starts and becomes
                    // the last constructor argument.
                    boolean includeEmail = emailBox.isChecked();
                    TowelStore towelStore;
                    // The towel data is read and parsed into a TowelStore while holding towelHolder's
                    // monitor, and that parsed result is what the background task receives.
                    synchronized (activity.towelHolder) {
                        towelStore = TowelStore.parseTowelData(((TowelStore) activity.towelHolder.store).serialize());
                    }
                    // The background task gets the application context together with the store,
                    // the selected ids and the towel snapshot.
                    activity.runInBackground("Preparing analytics ZIP…", new ShareIntentCallable(activity, activity.getApplicationContext(), store, selectedRuns, towelStore, includeEmail));
                    return;
                }
                return;
        }
    }

    /**
     * Mode 1 constructor; the slot meanings match DialogShowListener's mode 1.
     */
    public SaveClickListener(MeasurementStore store, AlertDialog dialog, CheckBox consentBox, CheckBox emailBox, MainActivity activity, Set selectedRuns) {
        this.mode = 1;
        this.owner = activity;
        this.primaryField = consentBox;
        this.dialog = dialog;
        this.secondValue = store;
        this.thirdValue = selectedRuns;
        this.extraValue = emailBox;
    }
}
