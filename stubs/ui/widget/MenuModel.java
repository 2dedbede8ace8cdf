/* Stand-in for appcompat's MenuBuilder: closes its menu and performs an item's action. */
package ui.widget;

public class MenuModel {
    // No presenter is attached to a menu here, so there is no open window to close.
    public void close(boolean allMenusAreClosing) {
    }

    public boolean performItemAction(MenuItemModel item, Object presenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean invoked = item.invoke();
        if (item.hasSubMenu()) {
            return true;
        }
        // Flag 1 (FLAG_PERFORM_NO_CLOSE) keeps the menu open after an invoked item.
        if (invoked && (flags & 1) == 0) {
            close(true);
        }
        return invoked;
    }
}
