/* Stand-in for datatransport's SchedulerConfig: how long an upload waits, by priority, doubling with
 * each attempt, and never before the context's next allowed call. */
package scheduling;

import encoding.EventPriority;

public final class SchedulerConfig {
    private static final long[] BASE_DELAY_MS = {30_000L, 86_400_000L, 1_000L};

    public long getScheduleDelay(EventPriority priority, long nextCallTime, int attempt) {
        long backoff = BASE_DELAY_MS[priority.ordinal()] << Math.min(attempt - 1, 10);
        return Math.max(backoff, nextCallTime - System.currentTimeMillis());
    }
}
