/*
 * Consumer whose behaviour depends on kind. Kind 0 fills a LinearLayout with an exclusion summary
 * followed by a fixed caveat text. Any other kind receives a status string and passes it to the
 * activity to finish dryer setup.
 */
package app.ui;

import android.widget.LinearLayout;

import app.analytics.model.TypefaceApplier;

import com.garlevo.mvp.MainActivity;

import java.util.Map;
import java.util.function.Consumer;

public final class StatusConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object source;

    public StatusConsumer(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0: {
                LinearLayout layout = (LinearLayout) value;
                HistoryController history = (HistoryController) target;
                TypefaceApplier report = (TypefaceApplier) source;
                // Counts are looked up in the report's map by key; a missing key shows as the text
                // "null" because String.valueOf is used.
                String invalid = String.valueOf(((Map) report.viewRef).get("invalid"));
                String incomplete = String.valueOf(((Map) report.viewRef).get("incomplete"));
                String legacy = String.valueOf(((Map) report.viewRef).get("legacy"));
                String unlabeled = String.valueOf(((Map) report.viewRef).get("unlabeled"));
                String unassigned = String.valueOf(((Map) report.viewRef).get("unassigned"));
                history.addText(layout,
                    "Excluded once: " + invalid + " invalid · " + incomplete + " incomplete · " +
                    legacy + " legacy condition · " + unlabeled + " unknown / unlabeled · " +
                    unassigned + " unassigned.", 11, false);
                history.addText(layout,
                    "Dryers and comparison sets stay separate. Matching context is declared, not independently verified. Small samples are descriptive, not proof of reliability. Runtime differences do not establish equal dryness or causation. Stop when hands feel dry.", 11, false);
                return;
            }
            default: {
                // Expects source to be a non-empty DryerEditScreen array.
                String status = (String) value;
                MainActivity activity = (MainActivity) target;
                DryerEditScreen[] views = (DryerEditScreen[]) source;
                // The status is applied only if the activity is still alive and the setup view
                // captured in views[0] is still the active one, so a late result from a replaced
                // setup is dropped.
                if (!activity.destroyed && activity.dryerSetup == views[0]) {
                    activity.finishDryerSetup(status);
                }
                return;
            }
        }
    }
}
