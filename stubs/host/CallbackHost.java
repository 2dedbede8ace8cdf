/* Stand-in for appcompat CascadingMenuPopup's submenu hover callback, which reaches its popup. */
package host;

import ui.widget.ModeClickListener;

public final class CallbackHost {
    public ModeClickListener menuPopup;
}
