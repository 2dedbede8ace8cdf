/* Stand-in for datatransport's Transformer (payload object to bytes). */
package encoding;

public interface PayloadTransformer {
    Object apply(Object payload);
}
