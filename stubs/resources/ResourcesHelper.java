/* Stand-in for androidx.core ResourcesCompat's per-thread TypedValue. */
package resources;

public final class ResourcesHelper {
    public static final ThreadLocal tempValue = new ThreadLocal();
}
