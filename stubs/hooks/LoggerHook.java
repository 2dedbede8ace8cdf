/* Stand-in for datatransport's WallTimeClock. */
package hooks;

public final class LoggerHook {
    public LoggerHook(int kind) {
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
