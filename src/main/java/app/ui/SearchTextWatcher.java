/*
 * Routes text-change callbacks by a kind fixed at construction. Kind 0 runs a Runnable target on
 * every change, and any other kind updates a SearchView target; before and after callbacks do
 * nothing for any kind. The target's runtime type must match the kind, or the cast fails.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public SearchTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.kind) {
            default: {
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            default: {
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0: {
                ((Runnable) this.target).run();
                return;
            }
            default: {
                SearchView searchView = (SearchView) this.target;
                searchView.userQuery = searchView.queryTextView.getText();
                // True for both null and zero-length text.
                boolean empty = TextUtils.isEmpty((CharSequence) searchView.userQuery);
                searchView.updateSubmitButton(!empty);
                // 8 and 0 are View.GONE and View.VISIBLE. The voice button is shown only when voice
                // search is enabled, the view is not iconified and the text is empty, and only in
                // that case the go button is hidden.
                int visibility = 8;
                if (searchView.voiceButtonEnabled && !searchView.iconified && empty) {
                    searchView.goButton.setVisibility(8);
                    visibility = 0;
                }
                searchView.voiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                charSequence.toString();
                return;
            }
        }
    }
}
