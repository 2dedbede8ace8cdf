/*
 * Produces an ExportDialogRunnable that carries the summary text for the selected runs, together
 * with the store snapshot and the flag it came from, rather than showing anything itself.
 */
package app.ui;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.MeasurementStore;
import app.analytics.model.FlickDryExport;

import java.util.Set;
import java.util.concurrent.Callable;

public final class ExportSummaryTask implements Callable {
    public final boolean includeEmail;
    public final Set selectedRuns;
    public final MainActivity activity;

    /**
     * Builds the export summary for the given runs from a snapshot of the measurement store.
     */
    public ExportSummaryTask(MainActivity activity, Set selectedRuns, boolean includeEmail) {
        this.activity = activity;
        this.selectedRuns = selectedRuns;
        this.includeEmail = includeEmail;
    }

    @Override
    public final Object call() {
        MeasurementStore snapshot;
        // Copy the store under its lock so the summary works on a stable snapshot.
        synchronized (activity.storeHolder) {
            // Serializing and reparsing yields an independent copy, so later changes to the live
            // store cannot alter the summary after the lock is released.
            snapshot = MeasurementStore.parse(((MeasurementStore) activity.storeHolder.store).serialize());
        }
        String summary = FlickDryExport.buildSummaryText(FlickDryExport.summarize(snapshot, selectedRuns));
        return new ExportDialogRunnable(activity, summary, includeEmail, snapshot, selectedRuns);
    }
}
