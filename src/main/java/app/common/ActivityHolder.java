/*
 * Holds the activity that the intro (IntroScreen) and its MainActivityTask end on.
 */
package app.common;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
