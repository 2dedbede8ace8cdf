/*
 * Unhooks a menu popup's global layout listener when its anchor view leaves the window, then
 * removes itself from that view. kind 0 casts target to CascadingMenuPopup and other kinds to
 * SingleMenuPopup; both branches do the same steps on their own fields.
 */
package ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PopupAttachListener implements View.OnAttachStateChangeListener {
    public final int kind;

    public final MenuPopupBase target;

    public PopupAttachListener(MenuPopupBase target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onAttachedView(View view) {
    }

    private final void onDetachedView(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        switch (kind) {
            case 0: {
                CascadingMenuPopup menuPopup = (CascadingMenuPopup) target;
                ViewTreeObserver observer = menuPopup.treeObserver;
                if (observer != null) {
                    // Calling methods on a ViewTreeObserver that is no longer alive throws, so the
                    // stored observer is first replaced by the view's current one.
                    if (!observer.isAlive()) {
                        menuPopup.treeObserver = v.getViewTreeObserver();
                    }
                    menuPopup.treeObserver.removeGlobalOnLayoutListener(menuPopup.layoutListener);
                }
                // Removing itself makes the cleanup one-shot for this view, even if the view is
                // attached and detached again.
                v.removeOnAttachStateChangeListener(this);
                return;
            }
            default: {
                SingleMenuPopup menuPopup = (SingleMenuPopup) target;
                ViewTreeObserver observer = menuPopup.treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        menuPopup.treeObserver = v.getViewTreeObserver();
                    }
                    menuPopup.treeObserver.removeGlobalOnLayoutListener(menuPopup.layoutListener);
                }
                v.removeOnAttachStateChangeListener(this);
            }
        }

    }
}
