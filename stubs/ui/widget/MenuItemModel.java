/* Stand-in for appcompat's MenuItemImpl: an enabled flag, an optional submenu and a click action. */
package ui.widget;

public class MenuItemModel {
    public boolean enabled = true;
    public MenuModel subMenu;
    public Runnable action;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }

    public boolean invoke() {
        if (action == null) {
            return false;
        }
        action.run();
        return true;
    }
}
