/* Stand-in for appcompat's MenuBuilder.ItemInvoker: invokes one menu item. */
package ui.widget;

public interface DialogDismisser {
    boolean invoke(MenuItemModel item);
}
