/*
 * Runnable with two uses, chosen by the constructor that built it. Kind 0 copies the history
 * filter widgets into the controller and refreshes it. Kind 1 sizes and labels the onboarding
 * comparison bars from measured view widths, which are zero before layout. The fields are shared
 * slots whose types depend on kind, so run casts them back.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public final class DeferredUpdate implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final View labelA;
    public final View labelB;
    public final View field;
    public final TextView hint;

    public DeferredUpdate(HistoryController historyController, ArrayList dryerOptions, Spinner dryerSpinner, ArrayList scopeOptions, Spinner scopeSpinner, EditText fromField, EditText toField) {
        kind = 0;
        this.owner = historyController;
        this.first = dryerOptions;
        this.labelA = dryerSpinner;
        this.second = scopeOptions;
        this.labelB = scopeSpinner;
        this.field = fromField;
        // In this constructor the hint slot holds the "to" EditText. This works because EditText
        // is a TextView.
        this.hint = toField;
    }

    public DeferredUpdate(IntroScreen onboardingView, View[] dampLeds, View[] dryLeds, TextView dampLabel, TextView dryLabel, View meter, TextView timeLabel) {
        kind = 1;
        this.owner = onboardingView;
        this.first = dampLeds;
        this.second = dryLeds;
        this.labelA = dampLabel;
        this.labelB = dryLabel;
        this.field = meter;
        this.hint = timeLabel;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HistoryController historyController = (HistoryController) owner;
                // Each spinner position indexes the matching option list, so each list must follow
                // its spinner's item order. Every run also clears consentGiven before refresh.
                historyController.dryerFilter = (String) ((ArrayList) first).get(((Spinner) labelA).getSelectedItemPosition());
                historyController.scopeFilter = (String) ((ArrayList) second).get(((Spinner) labelB).getSelectedItemPosition());
                historyController.fromDate = ((EditText) field).getText().toString();
                historyController.throughDate = hint.getText().toString();
                historyController.consentGiven = false;
                historyController.refresh();
                return;
            }
            default: {
                View[] dampLeds = (View[]) first;
                final View dampLed = dampLeds[0];
                final int gridTrackWidth = dampLed.getWidth();
                // Example: a 370-pixel track gives round(370 × 0.6216216) = 230. The second damp
                // LED is 230 px wide, and the meter starts 230 px in and is 140 px wide.
                final int movingLedOffset = Math.round((float) gridTrackWidth * 0.6216216F);
                IntroScreen.setWidth(dampLeds[1], movingLedOffset);

                View[] dryLeds = (View[]) second;
                // The dry bar's second LED is made exactly as wide as its first, and both bar
                // labels get fixed second values.
                IntroScreen.setWidth(dryLeds[1], dryLeds[0].getWidth());

                ((TextView) labelA).setText(IntroScreen.formatSeconds(14.8F));
                ((TextView) labelB).setText(IntroScreen.formatSeconds(9.2F));

                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.field.getLayoutParams();
                params.leftMargin = movingLedOffset;
                params.width = gridTrackWidth - movingLedOffset;
                this.field.setLayoutParams(params);
                // The meter and time label become fully opaque only after their margins and widths
                // are set.
                this.field.setAlpha(1.0F);
                this.hint.setAlpha(1.0F);
                return;
            }
        }
    }
}
