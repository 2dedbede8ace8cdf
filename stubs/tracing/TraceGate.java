/* Stand-in for a static field of androidx.core's TraceCompat that the decompiled code reads once
 * and never uses. */
package tracing;

public final class TraceGate {
    public static int level;
}
