/*
 * Supplies tab content by returning the same host view for every tag, so each tab using this
 * factory shows that one view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

public final class TabContentProvider implements TabHost.TabContentFactory {
    public final ViewGroup host;

    public TabContentProvider(ViewGroup host) {
        this.host = host;
    }

    @Override
    public final View createTabContent(String tag) {
        return this.host;
    }
}
