/* Stand-in for appcompat's MenuPopupWindow: a list popup window that remembers whether it is modal. */
package popup;

import android.content.Context;
import android.widget.ListPopupWindow;

public class MenuListPopup extends ListPopupWindow {
    public boolean modal;

    public MenuListPopup(Context context) {
        super(context);
    }

    @Override
    public void setModal(boolean modal) {
        super.setModal(modal);
        this.modal = modal;
    }
}
