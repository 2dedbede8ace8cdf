/* Stand-in for the key class under which a library registers its component set. */
package component;

public final class ComponentKey {
}
