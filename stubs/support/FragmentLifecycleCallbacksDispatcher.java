/* Stand-in for androidx.fragment's FragmentManager lifecycle-callbacks dispatcher. */
package support;

public final class FragmentLifecycleCallbacksDispatcher {
    public FragmentLifecycleCallbacksDispatcher(Object fragmentManager) {
    }
}
