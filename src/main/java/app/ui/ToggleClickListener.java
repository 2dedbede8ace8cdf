/*
 * Handles clicks for a HistoryController: kind 0 shows or hides the filters, and any other kind
 * selects all runs.
 */
package app.ui;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

      public final int kind;

      public final HistoryController owner;

      public ToggleClickListener(HistoryController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
      }

      @Override public void onClick(View v) {
        switch (kind) {
        case 0:
          owner.filtersVisible = !owner.filtersVisible;
          // Flipping the flag does not redraw on its own, so refresh is needed for the change to
          // show.
          owner.refresh();
          break;
        default:
          owner.selectAllRuns();
          break;
        }
      }
}
