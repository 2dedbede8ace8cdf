/*
 * Writes summary rows into the LinearLayout passed to accept, using the owner's addText at size
 * 11. Kind 0 writes one row per group's quartile statistics. Any other kind writes the same group
 * rows and then, for each comparison, a comparison row, an energy row and, when that comparison is
 * sparse, a small-sample caution.
 */
package app.ui;

import android.widget.LinearLayout;

import app.analytics.model.FlickDryExport;
import app.analytics.model.GroupComparison;
import app.analytics.model.MatchedSetSummary;
import app.analytics.model.QuartileStats;

import java.util.List;
import java.util.function.Consumer;

public final class SummaryRowsConsumer implements Consumer {

      public final int kind;

      public final HistoryController owner;

      public final MatchedSetSummary summary;

      public SummaryRowsConsumer(HistoryController owner, MatchedSetSummary summary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.summary = summary;
      }

      @Override public void accept(Object value) {
        switch (kind) {
        case 0:
          LinearLayout box = (LinearLayout) value;
          // The groups and comparisons lists are cast without a check, so an element of another
          // type fails with ClassCastException while the loop runs.
          for (QuartileStats s : (List<QuartileStats>) summary.conditions) {
            owner.addText(
                box,
                HistoryController.dryingLabel(s.label) + ": " + FlickDryExport.describeStats(s),
                11,
                false);
          }
          break;
        default:
          LinearLayout layout = (LinearLayout) value;
          for (QuartileStats s : (List<QuartileStats>) summary.conditions) {
            owner.addText(
                layout,
                HistoryController.dryingLabel(s.label) + ": " + FlickDryExport.describeStats(s),
                11,
                false);
          }
          for (GroupComparison c : (List<GroupComparison>) summary.comparisons) {
            owner.addText(layout, HistoryController.dryingLabel(c.label) + ": " + FlickDryExport.describeComparison(c), 11, false);
            owner.addText(
                layout, FlickDryExport.describeEnergy(c), 11, false);
            // The caution comes right after its comparison's two rows, so it stays next to the
            // figures it qualifies.
            if (c.sparse) owner.addText(layout, "Small sample (n<5 in a condition); descriptive only, not proof of reliability.", 11, false);
          }
          break;
        }
      }
}
