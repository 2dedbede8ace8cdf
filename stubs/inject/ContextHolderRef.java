/* Stand-in for dagger's InstanceFactory holding the application Context. */
package inject;

public final class ContextHolderRef {
    public Object instance;
}
