/*
 * Takes a set of selected days and an include-events flag, and starts a background preview task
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
  public void accept(Object selection, Object includeEvents) {
    Set selectedDates = (Set) selection;
    // Unboxing fails if the flag is null.
    boolean includeEventLogs = (Boolean) includeEvents;
    if (activity.busy || activity.destroyed) {
      return;
    }
    // The days are copied into an unmodifiable set, so later changes to the caller's set do not
    // reach the background task.
    final Set<String> days = Collections.unmodifiableSet(new HashSet<String>(selectedDates));
    activity.runInBackground("Preparing selected-data preview…",
        new SpotSummaryTask(activity, days, includeEventLogs));
  }
}
