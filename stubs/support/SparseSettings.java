/* Stand-in for play-services' GoogleApiAvailability defaults held beside a SparseIntArray. */
package support;

public final class SparseSettings {
    public static final SparseSettings DEFAULT = new SparseSettings();
}
