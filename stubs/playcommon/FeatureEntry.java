/* Stand-in for the value type of ML Kit's internal immutable-map builder (a logged feature). */
package playcommon;

public final class FeatureEntry {
}
