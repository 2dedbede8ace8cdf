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
  public void accept(Object o, Object o2) {
    Set selectedDates = (Set) o;
    Boolean includeEvent = (Boolean) o2;
    // Unboxing fails if the flag is null.
    boolean includeEventLogs = includeEvent;
    MainActivity mainActivity = this.activity;
    if (mainActivity.busy || mainActivity.destroyed) {
      return;
    }
    // The days are copied into an unmodifiable set, so later changes to the caller's set do not
    // reach the background task.
    final java.util.Set<String> days = Collections.unmodifiableSet(new HashSet<String>(selectedDates));
    final boolean withEvents = includeEventLogs;
    activity.runInBackground("Preparing selected-data preview…",
        new SpotSummaryTask(activity, days, withEvents));
  }
}
