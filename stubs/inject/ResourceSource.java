/* Stand-in for javax.inject.Provider (the datatransport factories and providers). */
package inject;

public interface ResourceSource {
    Object get();
}
