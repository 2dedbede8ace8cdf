/* Stand-in for play-services' GoogleApiAvailability defaults held beside a SparseIntArray. */
package support;

public final class ApiAvailability {
    public static final ApiAvailability DEFAULT = new ApiAvailability();
}
