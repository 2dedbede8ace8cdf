/* Stand-in for appcompat's Toolbar under its obfuscated field name: a_3 is its menu view. */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
    public ActionMenuView a_3;

    public Toolbar(Context context) {
        super(context);
    }
}
