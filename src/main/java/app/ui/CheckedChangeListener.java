/*
 * Routes a checkbox change by mode. Mode 0 records whether the dryer draft has a label. Mode 1
 * sets assignmentRemoved on DryerLabelScreen and restyles its save row to match canSave. Any other
 * mode enables or disables the target Button to follow the checked state.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.garlevo.mvp.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public CheckedChangeListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ((DryerEditScreen) obj).draft.hasLabel = z;
                return;
            case 1:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) obj;
                dryerLabelScreen.assignmentRemoved = z;
                if (dryerLabelScreen.saveRow != null) {
                    // canSave is recomputed after the flag changes, so the row's enabled state and
                    // its 0.55 alpha dimming follow the new value.
                    boolean canSave = dryerLabelScreen.canSave();
                    dryerLabelScreen.saveRow.setEnabled(canSave);
                    dryerLabelScreen.saveRow.setAlpha(canSave ? 1.0f : 0.55f);
                    ViewGroup viewGroup = dryerLabelScreen.saveRow;
                    // Restyling requires at least two children: the first is cast to FrameLayout
                    // for the background, and the second is enabled or disabled. With fewer
                    // children, only the row itself changes.
                    if (viewGroup != null && viewGroup.getChildCount() > 1) {
                        FrameLayout frameLayout = (FrameLayout) dryerLabelScreen.saveRow.getChildAt(0);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // Shape 1 is an oval; the enabled and disabled states use different fill
                        // and stroke colors, with a stroke one dp wide.
                        gradientDrawable.setShape(1);
                        gradientDrawable.setColor(canSave ? -11225200 : -1774881);
                        gradientDrawable.setStroke(dryerLabelScreen.dp(1), canSave ? -12608392 : -5257800);
                        frameLayout.setBackground(gradientDrawable);
                        dryerLabelScreen.saveRow.getChildAt(1).setEnabled(canSave);
                        return;
                    }
                    return;
                }
                return;
            default:
                int i = MainActivity.PREFS_MODE;
                ((Button) obj).setEnabled(z);
                return;
        }
    }
}
