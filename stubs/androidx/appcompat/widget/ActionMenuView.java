/* Stand-in for appcompat's ActionMenuView under its obfuscated field name: s is its presenter. */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import popup.OverflowPresenter;

public class ActionMenuView extends LinearLayout {
    public OverflowPresenter s;

    public ActionMenuView(Context context) {
        super(context);
    }
}
