/* Stand-in for androidx.fragment's FragmentStore. */
package androidx.fragment.app;

public final class FragmentStore {
}
