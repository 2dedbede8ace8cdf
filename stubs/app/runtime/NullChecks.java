/* Stand-in for kotlin.jvm.internal.Intrinsics: throws NullPointerException for a null value. */
package app.runtime;

public final class NullChecks {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
