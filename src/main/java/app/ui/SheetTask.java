/*
 * Runnable that acts on a DryerLabelScreen for one SessionRecord. Mode 0 passes the record.s
 * id to chooseRun. Any other mode toggles selection while holding the screen's holder lock:
 * re-tapping the selected run resets and re-renders, and otherwise a fresh copy is loaded from the
 * store and selected at step 0 if complete.
 */
package app.ui;

import app.analytics.model.MeasurementStore;
import app.analytics.model.SessionRecord;

public final class SheetTask implements Runnable {
   public final int mode;
   public final DryerLabelScreen screen;
   public final SessionRecord record;

   public SheetTask(DryerLabelScreen screen, SessionRecord record, int mode) {
      this.mode = mode;
      this.screen = screen;
      this.record = record;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         this.screen.chooseRun(this.record.id);
         return;
      default:
         String runId = this.record.id;
         LayoutHelper holder = screen.holder;
         // All steps run under the holder's monitor, as one unit against any other block
         // synchronized on that object.
         synchronized(holder) {
            // Refresh is stopped first in both branches, before selection state changes.
            screen.stopRefresh();
            SessionRecord selected = screen.selectedRun;
            // Matching uses the id, not identity, so a reloaded copy of the selected run still
            // counts as already selected.
            if(selected != null && selected.id.equals(runId)) {
               screen.resetState();
               screen.render();
            } else {
               try {
                  // Assumes holder.store is a MeasurementStore; a wrong type throws
                  // ClassCastException and is caught below like any load failure.
                  SessionRecord loaded = ((MeasurementStore)screen.holder.store).getMeasurement(runId);
                  // An incomplete loaded record is ignored: nothing is selected or rendered, and
                  // the refresh stays stopped.
                  if(DryerLabelScreen.isComplete(loaded)) {
                     screen.selectRun(loaded);
                     screen.step = 0;
                     screen.render();
                  }
               } catch (Exception e) {
                  // Any exception from loading, selecting or rendering goes to showError; the lock
                  // is still released when the block exits.
                  screen.showError(e);
               }
            }
         }
         return;
      }
   }
}
