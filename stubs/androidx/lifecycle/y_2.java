/* Stand-in for androidx.lifecycle's ProcessLifecycleOwner (obfuscated name): started (a) and
 * resumed (b) counters, pause (c) and stop (d) sent, and its registry f. */
package androidx.lifecycle;

public final class y_2 {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final EventRegistry f = new EventRegistry();
}
