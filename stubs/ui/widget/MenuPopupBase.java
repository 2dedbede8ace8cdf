/* Stand-in for appcompat's MenuPopup: a menu popup that can be shown, dismissed and read as a list. */
package ui.widget;

import android.widget.ListView;

public abstract class MenuPopupBase {
    public abstract void show();

    public abstract boolean isShowing();

    public abstract void dismiss();

    public abstract ListView getListView();
}
