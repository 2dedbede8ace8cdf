/* Stand-in for a static field of androidx.core's TraceCompat that the app reads once
 * and never uses. */
package tracing;

public final class TraceGate {
    public static int level;
}
