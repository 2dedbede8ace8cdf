/*
 * One click listener whose behaviour depends on kind. Kind 0 expands or collapses a detail panel
 * under a history row. Kind 1 counts a sheet number down and updates its button, icon and label.
 * Any other kind saves a new towel spot and then runs the update callback. The four Object slots
 * mean different things for each kind, so every branch casts them to the types it expects.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.towel.TowelStore;
import app.transport.EventStoreHelper;

import com.garlevo.mvp.MainActivity;

import java.util.UUID;
import java.util.function.Consumer;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object state;
    public final View view;
    public final Object callback;
    public final Object target;

    public ClickHandler(Object state, View view, Object callback, Object target, int kind) {
        this.kind = kind;
        this.state = state;
        this.view = view;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onClick(View clicked) {
        switch (kind) {
            case 0: {
                HistoryController historyController = (HistoryController) state;
                LinearLayout layout = (LinearLayout) this.view;
                // A second child means the detail panel is showing, and removing index 1 collapses
                // it. Otherwise a fresh vertical panel is added and passed to the callback to
                // fill, and the button's activated state follows the new expanded state.
                boolean expanded = layout.getChildCount() > 1;
                if (expanded) {
                    layout.removeViewAt(1);
                } else {
                    LinearLayout detailView = new LinearLayout(historyController.activity);
                    detailView.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(detailView);
                    ((Consumer) callback).accept(detailView);
                }
                ((Button) target).setActivated(!expanded);

                return;
            }
            case 1: {
                int[] sheets = (int[]) state;
                // The count never drops below zero. From 1, a click gives 0, which disables the
                // button and shows "sheets". Only a count of exactly 1 reads "sheet".
                if (sheets[0] > 0) {
                    sheets[0]--;
                }
                ((TextView) this.view).setEnabled(sheets[0] > 0);
                ((SheetIconView) callback).setValue(sheets[0]);
                ((TextView) target).setText(sheets[0] == 1 ? "sheet" : "sheets");
                return;
            }
            default: {
                EventStoreHelper eventStoreHelper = (EventStoreHelper) state;
                EditText title = (EditText) this.view;
                EditText note = (EditText) callback;
                TowelSpotUpdater onSaved = (TowelSpotUpdater) target;
                try {
                    // Adding the spot and saving the holder both happen under the holder's lock.
                    // The update callback runs after the lock is released, and only if both steps
                    // succeeded.
                    synchronized ((app.ui.TowelStore) eventStoreHelper.attributes) {
                        TowelStore towelStore = (TowelStore) ((app.ui.TowelStore) eventStoreHelper.attributes).store;
                        String titleText = title.getText().toString();
                        String noteText = note.getText().toString();

                        // Each spot gets a fresh random UUID as its id and the current wall-clock
                        // time, together with the typed title and note.
                        towelStore.addSpot(UUID.randomUUID().toString(), titleText, noteText, System.currentTimeMillis(), 1);
                        ((app.ui.TowelStore) eventStoreHelper.attributes).save();
                    }
                    onSaved.run();
                } catch (Exception e) {
                    // Any exception from adding, saving or the callback is shown in an alert on
                    // the helper's context, which must be a MainActivity. Nothing is rethrown.
                    new AlertDialog.Builder((MainActivity) eventStoreHelper.context).setTitle("Could not save spot").setMessage(e.getMessage()).setPositiveButton("OK", null).show();
                }
                return;
            }
        }
    }
}
