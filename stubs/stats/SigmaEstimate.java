/* Stand-in for an unidentified library value type that SampleStats can hold. */
package stats;

public final class SigmaEstimate {
}
