/*
 * Takes a set of selected run ids and an include-email flag, and starts a background preview task
 * over them. Nothing happens while the activity is busy or destroyed.
 */
package app.ui;

import com.garlevo.mvp.MainActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

public final class PreviewSelectionConsumer implements BiConsumer {

  public final MainActivity activity;

  public PreviewSelectionConsumer(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Object selection, Object emailFlag) {
    Set selectedRuns = (Set) selection;
    // Unboxing fails if the flag is null.
    boolean includeEmail = (Boolean) emailFlag;
    if (activity.busy || activity.destroyed) {
      return;
    }
    // The ids are copied into an unmodifiable set, so later changes to the caller's set do not
    // reach the background task.
    final Set<String> runIds = Collections.unmodifiableSet(new HashSet<String>(selectedRuns));
    activity.runInBackground("Preparing selected-data preview…",
        new ExportSummaryTask(activity, runIds, includeEmail));
  }
}
