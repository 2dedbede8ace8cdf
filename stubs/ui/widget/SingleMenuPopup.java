/* Stand-in for appcompat's StandardMenuPopup: one menu window over an anchor. */
package ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import popup.MenuListPopup;

public final class SingleMenuPopup extends MenuPopupBase {
    public final MenuListPopup popup;
    public View shownAnchor;
    public ViewTreeObserver treeObserver;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupGlobalLayoutListener(this, 1);

    public SingleMenuPopup(MenuListPopup popup) {
        this.popup = popup;
    }

    /**
     * Shows the window directly, while appcompat's StandardMenuPopup sets up its anchor first and
     * throws without one.
     */
    @Override
    public void show() {
        popup.show();
    }

    @Override
    public boolean isShowing() {
        return popup.isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public ListView getListView() {
        return popup.getListView();
    }
}
