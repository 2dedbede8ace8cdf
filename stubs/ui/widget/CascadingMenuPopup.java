/* Stand-in for appcompat's CascadingMenuPopup: a stack of open menu windows over one anchor. */
package ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import java.util.ArrayList;

public final class CascadingMenuPopup extends MenuPopupBase {
    public boolean closing;
    public final ArrayList showingMenus = new ArrayList();
    public View shownAnchor;
    public ViewTreeObserver treeObserver;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupGlobalLayoutListener(this, 0);

    /**
     * Only reshows windows already listed, where appcompat's CascadingMenuPopup opens its pending
     * menus, records the anchor and registers listeners.
     */
    @Override
    public void show() {
        for (Object entry : showingMenus) {
            ((MenuItemEntry) entry).info.show();
        }
    }

    @Override
    public boolean isShowing() {
        return showingMenus.size() > 0 && ((MenuItemEntry) showingMenus.get(0)).info.isShowing();
    }

    @Override
    public void dismiss() {
        for (int i = showingMenus.size() - 1; i >= 0; i--) {
            MenuItemEntry entry = (MenuItemEntry) showingMenus.get(i);
            if (entry.info.isShowing()) {
                entry.info.dismiss();
            }
        }
    }

    @Override
    public ListView getListView() {
        return showingMenus.isEmpty() ? null : ((MenuItemEntry) showingMenus.get(showingMenus.size() - 1)).info.getListView();
    }
}
