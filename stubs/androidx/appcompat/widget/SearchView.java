/* Stand-in for appcompat's SearchView under its obfuscated names: p the query field, V the user's
 * query, U voice enabled, N iconified, u_3 the go button, w the voice button; t, p() and s() update
 * the submit button, the close button and the submit area. */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText p;
    public CharSequence V;
    public boolean U;
    public boolean N;
    public boolean submitEnabled;
    public final View u_3;
    public final View w;
    public final View closeButton;
    public final View submitArea;

    public SearchView(Context context) {
        super(context);
        p = new EditText(context);
        u_3 = new View(context);
        w = new View(context);
        closeButton = new View(context);
        submitArea = new View(context);
    }

    public void t(boolean hasText) {
        boolean show = submitEnabled && hasFocus() && (hasText || !U);
        u_3.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void p() {
        closeButton.setVisibility(!TextUtils.isEmpty(p.getText()) ? View.VISIBLE : View.GONE);
    }

    public void s() {
        boolean show = submitEnabled && (u_3.getVisibility() == View.VISIBLE || w.getVisibility() == View.VISIBLE);
        submitArea.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
