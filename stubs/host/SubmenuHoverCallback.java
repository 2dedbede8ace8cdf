/* Stand-in for appcompat CascadingMenuPopup's submenu hover callback, which reaches its popup. */
package host;

import ui.widget.CascadingMenuPopup;

public final class SubmenuHoverCallback {
    public CascadingMenuPopup menuPopup;
}
