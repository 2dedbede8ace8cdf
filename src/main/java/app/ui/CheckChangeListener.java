/*
 * Handles check changes for history controls. Action 0 adds or removes a run's id from the
 * selection, and any other action records consent and enables or disables a button. What value
 * holds depends on the action: a SessionRecord for 0, a Button otherwise.
 */
package app.ui;

import android.widget.Button;
import android.widget.CompoundButton;

import app.analytics.model.SessionRecord;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final HistoryController owner;
    public final Object value;

    public CheckChangeListener(HistoryController owner, Object value, int action) {
        this.action = action;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.action) {
            default: {
                owner.consentGiven = checked;
                // The button is enabled only when consent is checked, at least one run is selected
                // and loadError is empty.
                boolean enabled = checked && !owner.selectedRunIds.isEmpty();
                enabled = enabled && owner.loadError.isEmpty();
                ((Button)this.value).setEnabled(enabled);
                return;
            }
            case 0: 
        }
        if (checked) {
            owner.selectedRunIds.add(((SessionRecord)this.value).id);
        } else {
            owner.selectedRunIds.remove(((SessionRecord)this.value).id);
        }
        // Changing the selection withdraws consent and redraws, so it must be given again.
        owner.consentGiven = false;
        owner.refresh();
    }
}
