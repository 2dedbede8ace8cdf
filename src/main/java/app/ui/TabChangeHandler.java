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

    public TabChangeHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onTabChanged(String str) {
        if (!str.equals(((com.garlevo.mvp.MainActivity) this.activity).currentTab)) {
            if (((com.garlevo.mvp.MainActivity) this.activity).dryerSetup != null) {
                ((com.garlevo.mvp.MainActivity) this.activity).finishDryerSetup("");
            }
            // currentTab still holds the old tag here, so this test detects leaving the
            // measurements tab; it must run before currentTab is updated below.
            if ("measurements".equals(((com.garlevo.mvp.MainActivity) this.activity).currentTab)) {
                DryerLabelScreen leaving = ((com.garlevo.mvp.MainActivity) this.activity).labelingController;
                if (leaving.runSelected) {
                    leaving.runSelected = false;
                    leaving.stopRefresh();
                    leaving.resetState();
                }
            }
            if ("measurements".equals(str)) {
                DryerLabelScreen entering = ((com.garlevo.mvp.MainActivity) this.activity).labelingController;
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
            ((com.garlevo.mvp.MainActivity) this.activity).currentTab = str;
        }
        ((com.garlevo.mvp.MainActivity) this.activity).refreshHomeTab();
        ((com.garlevo.mvp.MainActivity) this.activity).labelingController.scheduleRefresh(!((com.garlevo.mvp.MainActivity) this.activity).resumed || !"measurements".equals(str) || ((com.garlevo.mvp.MainActivity) this.activity).dryerSetup != null ? false : true);
        if (str.equals("measurements")) {
            ((com.garlevo.mvp.MainActivity) this.activity).refreshAll();
        }
        if (str.equals("analysis")) {
            ((com.garlevo.mvp.MainActivity) this.activity).refreshAnalytics();
        }
        ((com.garlevo.mvp.MainActivity) this.activity).refreshState();
    }
}
