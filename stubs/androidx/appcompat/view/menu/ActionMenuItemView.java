/* Stand-in for appcompat's ActionMenuItemView under its obfuscated field names: m the popup
 * callback, k the item invoker, h the menu item. */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import ui.widget.DialogDismisser;
import ui.widget.MenuItemModel;
import ui.widget.PopupProvider;

public class ActionMenuItemView extends TextView {
    public PopupProvider m;
    public DialogDismisser k;
    public MenuItemModel h;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
