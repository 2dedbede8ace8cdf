/* Stand-in for a library's registered component set. */
package component;

public final class ComponentSet {
}
