/*
 * Runs one HistoryController action chosen by a code fixed at construction. The actions are: reset
 * filters, leave or clear the selection, select runs, export, show a summary dialog, or switch
 * hand-dryer mode. The cases that change filters or selection directly also clear consentGiven and
 * call refresh, so consent must be given again afterwards.
 */
package app.ui;

import android.app.AlertDialog;

import app.analytics.model.FlickDryExport;

import java.util.LinkedHashSet;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final HistoryController owner;

    public ActionRunnable(HistoryController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.action) {
            // Any code without its own case, including negative codes, resets all filters to their
            // defaults.
            default: {
                owner.dryerFilter = "all";
                owner.scopeFilter = "all";
                owner.fromDate = "";
                owner.throughDate = "";
                owner.consentGiven = false;
                owner.refresh();
                return;
            }
            case 7: {
                owner.selectionMode = false;
                owner.selectedRunIds.clear();
                owner.consentGiven = false;
                owner.refresh();
                return;
            }
            case 6: {
                owner.exportSelection(true);
                return;
            }
            case 5: {
                owner.exportSelection(false);
                return;
            }
            case 4: {
                // The summary is built from a LinkedHashSet copy of the selected ids, which keeps
                // their iteration order.
                new AlertDialog.Builder(owner.activity).setTitle("Selected summary").setMessage(FlickDryExport.buildSummaryText(FlickDryExport.summarize(owner.dataset, new LinkedHashSet(owner.selectedRunIds)))).setPositiveButton("Back", null).show();
                return;
            }
            case 3: {
                owner.selectedRunIds.clear();
                owner.consentGiven = false;
                owner.refresh();
                return;
            }
            case 2: {
                owner.selectedRunIds.clear();
                // Replaces the selection with the UUIDs collected from the runs, rather than
                // adding to it.
                owner.selectedRunIds.addAll(FlickDryExport.collectUuids(owner.runs));
                owner.consentGiven = false;
                owner.refresh();
                return;
            }
            case 1: {
                owner.activity.selectHandDryerMode();
                return;
            }
            // Only code 0 reaches the call after the switch, since every other case returns.
            case 0: 
        }
        owner.selectAllRuns();
    }
}
