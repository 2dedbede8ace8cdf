/* Stand-in for appcompat's ActionMenuItemView.PopupCallback: where an action item finds its popup. */
package ui.widget;

public abstract class PopupProvider {
}
