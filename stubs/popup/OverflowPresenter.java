/* Stand-in for appcompat's ActionMenuPresenter: opens and hides the overflow popup and keeps the
 * action-button popup. */
package popup;

import android.os.Handler;
import android.os.Looper;

import ui.widget.MenuPopupBase;
import ui.widget.PopupHelper;

public class OverflowPresenter {
    public PopupHelper overflowPopup;
    public PopupHelper actionButtonPopup;
    public Runnable pendingOpen;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Unlike appcompat's ActionMenuPresenter, this skips the reserve-overflow, menu and
     * non-action-item checks and shows the helper's popup directly.
     */
    public boolean showOverflow() {
        MenuPopupBase popup = overflowPopup == null ? null : overflowPopup.getPopup();
        if (popup == null || popup.isShowing() || pendingOpen != null) {
            return false;
        }
        pendingOpen = () -> {
            pendingOpen = null;
            popup.show();
        };
        handler.post(pendingOpen);
        return true;
    }

    public boolean hideOverflow() {
        if (pendingOpen != null) {
            handler.removeCallbacks(pendingOpen);
            pendingOpen = null;
            return true;
        }
        MenuPopupBase popup = overflowPopup == null ? null : overflowPopup.getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
