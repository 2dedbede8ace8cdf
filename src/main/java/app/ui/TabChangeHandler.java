/*
 * Reacts to tab switches in MainActivity. When the tab really changes, it ends any open dryer
 * setup, stops the labeling screen when leaving measurements and restarts it when entering, then
 * records the new tab. Refreshing the home tab, setting the labeling refresh schedule and
 * refreshing the overall state happen on every callback, even when the same tab is reported again.
 */
package app.ui;

import android.widget.TabHost;

import com.garlevo.mvp.MainActivity;

public final class TabChangeHandler implements TabHost.OnTabChangeListener {
    public final MainActivity activity;

    public TabChangeHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        if (!tabId.equals(this.activity.currentTab)) {
            if (this.activity.dryerSetup != null) {
                this.activity.finishDryerSetup("");
            }
            // currentTab still holds the old tag here, so this test detects leaving the
            // measurements tab; it must run before currentTab is updated below.
            if ("measurements".equals(this.activity.currentTab)) {
                DryerLabelScreen leaving = this.activity.labelingController;
                if (leaving.runSelected) {
                    leaving.runSelected = false;
                    leaving.stopRefresh();
                    leaving.resetState();
                }
            }
            if ("measurements".equals(tabId)) {
                DryerLabelScreen entering = this.activity.labelingController;
                // A disposed screen is left alone, and runSelected prevents restarting a screen
                // that is already running.
                if (!entering.disposed && !entering.runSelected) {
                    entering.runSelected = true;
                    entering.resetState();
                    entering.active = true;
                    entering.cycleStep = 0;
                    entering.cycleMillis = 0;
                    entering.render();
                }
            }
            this.activity.currentTab = tabId;
        }
        this.activity.refreshHomeTab();
        this.activity.labelingController.scheduleRefresh(!this.activity.resumed || !"measurements".equals(tabId) || this.activity.dryerSetup != null ? false : true);
        if (tabId.equals("measurements")) {
            this.activity.refreshAll();
        }
        if (tabId.equals("analysis")) {
            this.activity.refreshAnalytics();
        }
        this.activity.refreshState();
    }
}
