/* Stand-in for play-services' LifecycleFragment interface: a host that keeps lifecycle callbacks. */
package lifecycle.callbacks;

public interface LifecycleHost {
}
