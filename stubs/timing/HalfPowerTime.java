/* Stand-in for an unidentified library value type that SampleStats can hold. */
package timing;

public final class HalfPowerTime {
}
