/* Stand-in for appcompat's SearchView: the query field, the user's query, whether voice search is
 * enabled, whether it is iconified, the go and voice buttons; updateSubmitButton,
 * updateCloseButton and updateSubmitArea update the submit button, the close button and the submit
 * area. */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText queryTextView;
    public CharSequence userQuery;
    public boolean voiceButtonEnabled;
    public boolean iconified;
    public boolean submitEnabled;
    public final View goButton;
    public final View voiceButton;
    public final View closeButton;
    public final View submitArea;

    public SearchView(Context context) {
        super(context);
        queryTextView = new EditText(context);
        goButton = new View(context);
        voiceButton = new View(context);
        closeButton = new View(context);
        submitArea = new View(context);
    }

    public void updateSubmitButton(boolean hasText) {
        boolean show = submitEnabled && hasFocus() && (hasText || !voiceButtonEnabled);
        goButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateCloseButton() {
        closeButton.setVisibility(!TextUtils.isEmpty(queryTextView.getText()) ? View.VISIBLE : View.GONE);
    }

    public void updateSubmitArea() {
        boolean show = submitEnabled && (goButton.getVisibility() == View.VISIBLE || voiceButton.getVisibility() == View.VISIBLE);
        submitArea.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
