/* Stand-in for datatransport's SchedulerConfig. */
package scheduling;

public final class SchedulerConfig {
}
