/* Stand-in for appcompat's MenuPopupHelper: holds the popup it shows for a menu. */
package ui.widget;

public class PopupHelper {
    public MenuPopupBase popup;

    public MenuPopupBase getPopup() {
        return popup;
    }
}
