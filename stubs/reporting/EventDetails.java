/* Stand-in for ML Kit's per-event details record. */
package reporting;

public final class EventDetails {
}
