/* Stand-in for appcompat's ActionMenuPresenter.ActionMenuPopupCallback: reaches its presenter. */
package popup;

import ui.widget.PopupProvider;

public class ActionPopupCallback extends PopupProvider {
    public OverflowPresenter presenter;
}
