// Stand-in for androidx.core ViewCompat.AccessibilityViewProperty (here the accessibility-heading
// property): on the framework's minimum SDK it sets the platform property, below it keeps the
// value as a view tag.
package compat;

import android.os.Build;
import android.view.View;

public class ViewTagSetter {
    public final int tagKey;
    public final int frameworkMinimumSdk;

    public ViewTagSetter(int tagKey, Class type, int contentChangeType, int frameworkMinimumSdk, int kind) {
        this.tagKey = tagKey;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
    }

    public void set(View view, Object value) {
        if (Build.VERSION.SDK_INT >= frameworkMinimumSdk) {
            view.setAccessibilityHeading((Boolean) value);
        } else {
            view.setTag(tagKey, value);
        }
    }
}
