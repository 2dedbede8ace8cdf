/* Stand-in for an unidentified minified library value type that SampleStats can hold. */
package stats;

public final class SigmaEstimate {
}
