/* Stand-in for appcompat's AppCompatTextHelper.Api28Impl: a typeface at a given weight and slant. */
package widget;

import android.graphics.Typeface;

public final class WeightedTypeface {
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}
