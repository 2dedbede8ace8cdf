/*
 * Filter over SessionRecords: mode 0 keeps records that DryerLabelScreen.isComplete rejects, and
 * any other mode keeps records whose state is exactly "IN_PROGRESS".
 */
package app.ui;

import app.analytics.model.SessionRecord;

import java.util.function.Predicate;

/**
 * Raw Predicate: test casts its argument, so anything other than a SessionRecord throws
 * ClassCastException.
 */
public final class SheetPredicate implements Predicate {
   public final int mode;
   public final DryerLabelScreen screen;

   public SheetPredicate(DryerLabelScreen screen, int mode) {
      this.mode = mode;
      this.screen = screen;
   }

   @Override
   public final boolean test(Object value) {
      SessionRecord record = (SessionRecord)value;
      switch(mode) {
      case 0:
         return !DryerLabelScreen.isComplete(record);
      default:
         return record.state.equals("IN_PROGRESS");
      }
   }
}
