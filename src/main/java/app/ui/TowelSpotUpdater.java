/*
 * Runs after a towel spot is added. It closes the overlay, makes the last entry in the store's
 * spot list current, persists it and turns on towel mode. It then either refreshes the
 * measurements tab in place or moves to the home tab.
 */
package app.ui;

import android.content.Context;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.TowelSpot;
import app.towel.TowelStore;

import java.util.ArrayList;

/**
 * Selects the most recently added towel spot and refreshes the UI.
 */
public final class TowelSpotUpdater implements Runnable {
    public final MainActivity activity;
    public final boolean measurementsTab;

    public TowelSpotUpdater(MainActivity activity, boolean measurementsTab) {
        this.activity = activity;
        this.measurementsTab = measurementsTab;
    }

    @Override
    public final void run() {
        activity.removeOverlay();
        ArrayList newSpots = ((TowelStore) activity.towelHolder.store).listSpots();
        // With an empty list, lastSpot, the stored preferences and towelMode stay unchanged, but
        // the count bar is still cleared and the UI refreshed.
        if (!newSpots.isEmpty()) {
            activity.lastSpot = ((TowelSpot) newSpots.get(newSpots.size() - 1)).id;
            activity.getPreferences(Context.MODE_PRIVATE).edit()
                    .putString("towel.last_spot", activity.lastSpot)
                    .putBoolean("home.towels", true)
                    .apply();
            activity.towelMode = true;
        }
        activity.countBar = null;
        if (measurementsTab) {
            activity.refreshModeButtons();
            activity.refreshHomeTab();
            activity.labelingController.switchMode(true);
            activity.labelingController.render();
            return;
        }
        activity.tabHost.setCurrentTabByTag("home");
        activity.refreshModeButtons();
        activity.refreshHomeTab();
        activity.refreshState();
    }
}
