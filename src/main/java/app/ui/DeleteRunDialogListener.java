/*
 * Runs a delete flow for one session record in steps chosen by kind. Kind 0 opens a confirmation
 * dialog. Its Cancel button (kind 1) returns to the run details. Its Delete button (kind 2)
 * removes the record from the analytics store under the store lock, drops it from the selection,
 * clears consent and refreshes. If deletion fails, consent is also cleared and the view refreshed,
 * and then the error is shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.analytics.model.MeasurementStore;
import app.analytics.model.SessionRecord;

import java.io.IOException;

public final class DeleteRunDialogListener implements DialogInterface.OnClickListener {

      public final int kind;

      public final HistoryController owner;

      public final SessionRecord run;

      public DeleteRunDialogListener(HistoryController owner, SessionRecord run, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.run = run;
      }

      @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
          case 0:
            new AlertDialog.Builder(owner.activity)
                .setTitle("Delete run?")
                .setMessage("Delete run ["
                        + HistoryController.shortId(run.id)
                        + "] recorded "
                        + HistoryController.formatTimestamp(
                            run.createdAt)
                        + "? This removes it from local history, analytics and future exports. This cannot be undone."
                        + " Previously shared ZIPs are not changed.")
                .setNegativeButton(
                    "Cancel",
                    new DeleteRunDialogListener(
                        owner, run, 1))
                .setPositiveButton(
                    "Delete",
                    new DeleteRunDialogListener(
                        owner, run, 2))
                .show();
            break;
          case 1:
            owner.showRunDetails(this.run.id);
            break;
          default:
            try {
              // Deleting and saving the store happen together while holding the
              // repository lock, so other code that takes the lock cannot interleave; the
              // selection and screen updates follow after the lock is released.
              synchronized (owner.analyticsRepo) {
                MeasurementStore store = (MeasurementStore) owner.analyticsRepo.store;
                store.deleteMeasurement(
                    run.revision, run.id);
                owner.analyticsRepo.save();
              }
              owner.selectedRunIds.remove(run.id);
              owner.consentGiven = false;
              owner.refresh();
              break;
            } catch (IOException | IllegalArgumentException e) {
              // On failure consent is cleared as well, so retrying needs consent again; refresh
              // runs before the alert so the list shows what the store now holds.
              owner.consentGiven = false;
              owner.refresh();
              new AlertDialog.Builder(owner.activity)
                  .setTitle("Could not delete run")
                  .setMessage(e.getMessage())
                  .setPositiveButton("OK", null)
                  .show();
            }
        }
    }
};
