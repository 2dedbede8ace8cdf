/* Stand-in for an unidentified minified library value type that SampleStats can hold. */
package timing;

public final class HalfPowerTime {
}
