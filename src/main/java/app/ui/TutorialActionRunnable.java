/*
 * Carries out one tutorial or labeling action on a DryerLabelScreen, chosen by kind, when posted
 * or run. Kind 0 saves the selected run through RunLog while holding the screen's runStore lock,
 * then resets the screen. Other kinds move between steps, toggle the invalid-measurement choice,
 * go back, switch to hand-dryer mode, or open a sheet on MainActivity.
 */
package app.ui;

import android.view.View;

import app.shared.RunLog;

import com.garlevo.mvp.MainActivity;

import java.lang.reflect.Method;

public final class TutorialActionRunnable implements Runnable {
    public final int kind;
    public final DryerLabelScreen owner;

    public TutorialActionRunnable(DryerLabelScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    // Locking the shared store makes the canSave check and the save one atomic
                    // step against other code that locks the same store.
                    LayoutHelper store = owner.runStore;
                    synchronized (store) {
                        if (!owner.canSave()) {
                            return;
                        }
                        // When the screen hides the run name, an empty string is saved in its
                        // place.
                        String runName = owner.hidesRunName() ? "" : owner.selectedRun.dryerId;
                        RunLog.save(
                                owner.activity,
                                owner.runStore,
                                owner.selectedRun,
                                owner.assignedDryer,
                                owner.selectedChoice,
                                owner.notes,
                                runName);
                    }
                    // The screen is reset outside the lock, and only after the save returns; if
                    // saving throws, showError runs and the inputs stay as they were.
                    owner.stopTimer();
                    owner.resetInputs();
                    owner.render();
                    owner.onSaved.run();
                } catch (Exception exception) {
                    owner.showError(exception);
                }
                return;
            case 1:
                // Re-selects the current run by its id, so selectedRun must be non-null here.
                owner.chooseRun(owner.selectedRun.id);
                return;
            case 2:
                MainActivity activity = owner.activity;
                try {
                    // Looks up a declared no-argument method by name and forces access. Any
                    // failure, including a missing method, falls through to clicking the view
                    // found in the content root.
                    Method openDryerSheet = MainActivity.class.getDeclaredMethod("o");
                    openDryerSheet.setAccessible(true);
                    openDryerSheet.invoke(activity);
                } catch (Exception exception) {
                    // Fall back to clicking the matching view when the reflective call fails.
                    View addButton = DryerLabelScreen.findAddSpotView(activity.findViewById(android.R.id.content));
                    if (addButton != null) addButton.performClick();
                }
                return;
            case 3:
                owner.activity.selectHandDryerMode();
                return;
            case 4:
                // Without a selected run this action does nothing.
                if (owner.selectedRun != null) {
                    owner.stopTimer();
                    owner.step = 1;
                    owner.render();
                }
                return;
            case 5:
                owner.stopTimer();
                owner.resetInputs();
                owner.measuring = true;
                owner.render();
                return;
            case 6:
                owner.goBack();
                return;
            case 7:
                // selectedChoice must be non-null here. If the current choice is
                // "Invalid-measurement" it is cleared to empty; any other value, including another
                // choice, is replaced by it.
                owner.selectedChoice = owner.selectedChoice.equals("Invalid-measurement") ? "" : "Invalid-measurement";
                owner.render();
                return;
            // Handles every kind other than 0 to 7. It advances to step 2 only once a choice is
            // non-empty.
            default:
                if (!owner.selectedChoice.isEmpty()) {
                    owner.step = 2;
                    owner.render();
                }
                return;
        }
    }
}
