/*
 * Routes a checkbox change by mode. Mode 0 records whether the dryer draft has a label. Mode 1
 * sets assignmentRemoved on DryerLabelScreen and restyles its save row to match canSave. Any other
 * mode enables or disables the target Button to follow the checked state.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public CheckedChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0:
                ((DryerEditScreen) target).draft.hasLabel = checked;
                return;
            case 1:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) target;
                dryerLabelScreen.assignmentRemoved = checked;
                if (dryerLabelScreen.saveRow != null) {
                    // canSave is recomputed after the flag changes, so the row's enabled state and
                    // its 0.55 alpha dimming follow the new value.
                    boolean canSave = dryerLabelScreen.canSave();
                    dryerLabelScreen.saveRow.setEnabled(canSave);
                    dryerLabelScreen.saveRow.setAlpha(canSave ? 1.0f : 0.55f);
                    // Restyling requires at least two children: the first is cast to FrameLayout
                    // for the background, and the second is enabled or disabled. With fewer
                    // children, only the row itself changes.
                    if (dryerLabelScreen.saveRow != null && dryerLabelScreen.saveRow.getChildCount() > 1) {
                        FrameLayout frameLayout = (FrameLayout) dryerLabelScreen.saveRow.getChildAt(0);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // The enabled and disabled states use different fill and stroke colors,
                        // with a stroke one dp wide.
                        gradientDrawable.setShape(GradientDrawable.OVAL);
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
                ((Button) target).setEnabled(checked);
                return;
        }
    }
}
