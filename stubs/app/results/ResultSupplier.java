/* Stand-in for the Callable whose result androidx.core's RequestExecutor posts back. */
package app.results;

public interface ResultSupplier {
    Object call() throws Exception;
}
