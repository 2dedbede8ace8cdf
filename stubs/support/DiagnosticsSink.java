/* Stand-in for androidx.fragment's FragmentManager lifecycle-callbacks dispatcher. */
package support;

public final class DiagnosticsSink {
    public final Object fragmentManager;

    public DiagnosticsSink(Object fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
