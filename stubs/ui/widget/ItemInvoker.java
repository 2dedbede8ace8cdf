/* Stand-in for appcompat's MenuBuilder.ItemInvoker: invokes one menu item. */
package ui.widget;

public interface ItemInvoker {
    boolean invoke(MenuItemModel item);
}
