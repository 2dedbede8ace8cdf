/*
 * Filters one of two lists on a DryerLabelScreen as the user types. Each text change stores the
 * full current text as a query on the screen and asks the screen to rebuild the list inside the
 * given layout. The mode chosen at construction picks which query field and which fill method are
 * used. The before and after callbacks go to hooks that do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

public final class InputWatcher implements TextWatcher {
    /**
     * Mode 0 drives the dryer list; any other value drives the assign list.
     */
    public final int mode;
    public final DryerLabelScreen owner;
    public final LinearLayout layout;

    public InputWatcher(DryerLabelScreen screen, LinearLayout layout, int mode) {
        this.mode = mode;
        this.owner = screen;
        this.layout = layout;
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                this.onBeforeEdit(start, count, after, cs);
                break;
            default:
                this.onBeforeEditLayout(start, count, after, cs);
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                // The whole field text is stored, not just the changed range, so the refill always
                // sees the complete query.
                this.owner.dryerQuery = cs.toString();
                this.owner.fillDryerList(this.layout);
                break;
            default:
                this.owner.assignSearchText = cs.toString();
                this.owner.fillAssignList(this.layout);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                this.onAfterEdit(editable);
                break;
            default:
                this.onAfterEditLayout(editable);
                break;
        }
    }

    private void onAfterEdit(Editable s) {
    }

    private void onAfterEditLayout(Editable s) {
    }

    private void onBeforeEdit(int start, int count, int after, CharSequence s) {
    }

    private void onBeforeEditLayout(int start, int count, int after, CharSequence s) {
    }
}
