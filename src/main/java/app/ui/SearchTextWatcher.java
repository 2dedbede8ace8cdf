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
                searchView.V = searchView.p.getText();
                // True for both null and zero-length text.
                boolean empty = TextUtils.isEmpty((CharSequence) searchView.V);
                searchView.t(!empty);
                // 8 and 0 are View.GONE and View.VISIBLE. w is shown only when U is set, N is
                // clear and the text is empty, and only in that case u_3 is hidden.
                int visibility = 8;
                if (searchView.U && !searchView.N && empty) {
                    searchView.u_3.setVisibility(8);
                    visibility = 0;
                }
                searchView.w.setVisibility(visibility);
                searchView.p();
                searchView.s();
                charSequence.toString();
                return;
            }
        }
    }
}
