/* Stand-in for androidx.core's FontRequestWorker.TypefaceResult: a typeface or a failure code. */
package result;

public final class TaskResult {
    public int statusCode;
    public Object value;
}
