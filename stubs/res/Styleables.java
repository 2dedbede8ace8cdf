/* Stand-in for appcompat's R.styleable.AppCompatImageView (src, srcCompat, tint, tintMode); the
 * platform has no srcCompat, so src fills its slot. */
package res;

public final class Styleables {
    public static final int[] imageView = {android.R.attr.src, android.R.attr.src, android.R.attr.tint, android.R.attr.tintMode};
}
