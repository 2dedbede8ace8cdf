/* Stand-in for appcompat's ActionMenuView: its presenter. */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import popup.OverflowPresenter;

public class ActionMenuView extends LinearLayout {
    /**
     * The presenter stays null until it is set from outside; appcompat's ActionMenuView creates
     * its own in getMenu.
     */
    public OverflowPresenter presenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
