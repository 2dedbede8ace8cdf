/* Stand-in for datatransport's UptimeClock. */
package cache;

import android.os.SystemClock;

public final class ThreadSafeCache {
    public ThreadSafeCache(int kind) {
    }

    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
