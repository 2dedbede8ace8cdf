/* Stand-in for appcompat's MenuBuilder: closes its menu and performs an item's action. */
package ui.widget;

public class MenuModel {
    public boolean closed;

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }

    public boolean performItemAction(MenuItemModel item, Object presenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean invoked = item.invoke();
        if (item.hasSubMenu()) {
            item.subMenu.closed = false;
            return true;
        }
        // Flag 1 (FLAG_PERFORM_NO_CLOSE) keeps the menu open after an invoked item.
        if (invoked && (flags & 1) == 0) {
            close(true);
        }
        return invoked;
    }
}
