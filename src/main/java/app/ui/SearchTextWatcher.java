/*
 * Routes text-change callbacks by a kind fixed at construction. Kind 0 runs a Runnable target on
 * every change, and any other kind updates a SearchView target; before and after callbacks do
 * nothing for any kind. The target's runtime type must match the kind, or the cast fails.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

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
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (this.kind) {
            default: {
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.kind) {
            case 0: {
                ((Runnable) this.target).run();
                return;
            }
            default: {
                SearchView searchView = (SearchView) this.target;
                searchView.userQuery = searchView.queryTextView.getText();
                // True for both null and zero-length text.
                boolean empty = TextUtils.isEmpty(searchView.userQuery);
                searchView.updateSubmitButton(!empty);
                // The voice button is shown only when voice search is enabled, the view is not
                // iconified and the text is empty, and only in that case the go button is hidden.
                int visibility = View.GONE;
                if (searchView.voiceButtonEnabled && !searchView.iconified && empty) {
                    searchView.goButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.voiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                text.toString();
                return;
            }
        }
    }
}
