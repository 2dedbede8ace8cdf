/*
 * Handles a dialog choice in one of three ways chosen by kind. Kind 0 stores the chosen towel spot
 * id in preferences and refreshes. Kind 1 deletes one towel count from the ledger after a version
 * check and saves. Any other kind passes the chosen spot id to a MeasurementActionConsumer.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.model.TowelCount;
import app.analytics.model.TowelSpot;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

      public final int kind;

      public final Object owner;

      public final Object data;

      public DialogChoiceListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
      }

      @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
          case 0:
            HistoryController controller = (HistoryController) owner;
            ArrayList<TowelSpot> choices = (ArrayList<TowelSpot>) data;
            controller.activity
                .getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putString("towel.last_spot", choices.get(which).id)
                .apply();
            controller.refresh();
            break;
          case 1:
            HistoryController owner = (HistoryController) this.owner;
            TowelCount count = (TowelCount) this.data;
            try {
              // The lookup, version check, removal and save all run while holding the repository
              // lock, so other code that takes the same lock cannot change the count between the
              // check and the removal.
              synchronized (owner.towelRepo) {
                app.towel.TowelStore ledger = (app.towel.TowelStore) owner.towelRepo.store;
                String key = count.id;
                int version = count.revision;
                LinkedHashMap<String, TowelCount> counts = (LinkedHashMap<String, TowelCount>) ledger.towels;
                TowelCount current = counts.get(key);
                if (current == null) {
                  throw new IllegalArgumentException("Count unavailable");
                }
                // Refuse to delete a count that was edited since the dialog opened.
                if (current.revision != version) {
                  throw new IllegalArgumentException("Count changed. Reopen before deleting.");
                }
                counts.remove(key);
                owner.towelRepo.save();
              }
              owner.refresh();
            } catch (Exception e) {
              new AlertDialog.Builder(owner.activity)
                  .setMessage(e.getMessage())
                  .setPositiveButton("OK", null)
                  .show();
            }
            break;
          default:
            ArrayList<TowelSpot> spots = (ArrayList<TowelSpot>) this.data;
            String spot = spots.get(which).id;
            ((MeasurementActionConsumer) this.owner).accept(spot);
        }
      }
    };
