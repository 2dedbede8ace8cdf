/*
 * Writes the label chosen on the measurements tab into the study store. The review goes through
 * MeasurementStore.reviewMeasurement on a copy of the store, which is swapped in and saved; when the
 * save fails, LayoutHelper.save puts the last saved state back and the exception reaches the caller.
 */
package app.shared;

import android.widget.Toast;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.analytics.model.SessionRecord;
import app.ui.LayoutHelper;

import com.garlevo.mvp.MainActivity;

import java.io.IOException;

public final class RunLog {
    /**
     * The run keeps its own dryer (runName, "" to remove it) unless another dryer was chosen. Its
     * comparison set is kept only with the same dryer, since a set belongs to one dryer. The notes
     * are the run's note; times, reason and dryness stay as recorded; a run changed since it was
     * read is refused.
     */
    public static void save(MainActivity activity, LayoutHelper store, SessionRecord run, PhysicalDryer dryer, String choice, String notes, String runName) throws IOException {
        synchronized (store) {
            String dryerId = dryer != null ? dryer.id : runName;
            MeasurementStore next = MeasurementStore.parse(((MeasurementStore) store.store).serialize());
            next.reviewMeasurement(run.id, run.revision, run.startTime, run.endTime, choice, dryerId,
                    dryerId.equals(run.dryerId) ? run.comparisonId : "", notes, run.reason, run.dryness);
            store.store = next;
            store.save();
        }
        Toast.makeText(activity, "Run labelled", 0).show();
    }
}
