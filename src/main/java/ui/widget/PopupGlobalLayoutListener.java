/*
 * Keeps a showing menu popup in step with layout passes: kind 0 handles a CascadingMenuPopup with
 * its list of showing menus, and any other kind handles a SingleMenuPopup. When the popup is
 * showing and not modal, show is called again on each list if the anchor is still shown. Once the
 * anchor has gone or been hidden, the whole popup is dismissed instead.
 */
package ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import popup.MenuListPopup;

import java.util.ArrayList;

public final class PopupGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Selects the cast of target: 0 for CascadingMenuPopup, anything else for SingleMenuPopup.
     */
    public final int kind;

    public final MenuPopupBase target;

    public PopupGlobalLayoutListener(MenuPopupBase target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                CascadingMenuPopup menuPopup = (CascadingMenuPopup) target;
                if (menuPopup.isShowing()) {
                    ArrayList items = menuPopup.showingMenus;
                    // Only the first entry's modal flag is checked, and it decides for every menu
                    // in the list; an empty list does nothing.
                    if (items.size() > 0 && !((MenuItemEntry) items.get(0)).info.modal) {
                        View view = menuPopup.shownAnchor;
                        if (view != null && view.isShown()) {
                            int size = items.size();
                            for (int i = 0; i < size; i++) {
                                MenuItemEntry entry = (MenuItemEntry) items.get(i);
                                entry.info.show();
                            }
                        } else {
                            menuPopup.dismiss();
                        }
                    }
                }
                return;
            }
            default: {
                SingleMenuPopup menuPopup = (SingleMenuPopup) target;
                if (menuPopup.isShowing()) {
                    MenuListPopup menu = menuPopup.popup;
                    if (!menu.modal) {
                        View view = menuPopup.shownAnchor;
                        if (view != null && view.isShown()) {
                            menu.show();
                        } else {
                            menuPopup.dismiss();
                        }
                    }
                }
            }
        }

    }
}
