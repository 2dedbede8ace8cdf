/*
 * Immutable record of one open menu: its list popup, the menu model it shows, and an int position.
 */
package ui.widget;

import popup.MenuListPopup;

public final class MenuItemEntry {
    public final MenuListPopup info;

    public final MenuModel parent;
    public final int position;

    public MenuItemEntry(MenuListPopup info, MenuModel parent, int position) {
        this.info = info;
        this.parent = parent;
        this.position = position;
    }
}
