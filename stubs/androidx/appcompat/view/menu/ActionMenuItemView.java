/* Stand-in for appcompat's ActionMenuItemView: its popup callback, item invoker and menu item. */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import ui.widget.ItemInvoker;
import ui.widget.MenuItemModel;
import ui.widget.PopupProvider;

public class ActionMenuItemView extends TextView {
    public PopupProvider popupCallback;
    public ItemInvoker itemInvoker;
    public MenuItemModel itemData;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
