/* Stand-in for androidx.core AutoScrollHelper.ClampedScroller: the ramp-up/ramp-down value of an
 * auto-scroll over time, and its target velocity. */
package scroll;

public final class ScrollAnimator {
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocityY;
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1;
    public long deltaTime;
    public float stopValue;
    public int effectiveRampDown;

    public float valueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * clamp((currentTime - startTime) / (float) rampUpDuration);
        }
        return (1.0f - stopValue) + stopValue * clamp((currentTime - stopTime) / (float) effectiveRampDown);
    }

    private static float clamp(float value) {
        return value > 1.0f ? 1.0f : value < 0.0f ? 0.0f : value;
    }
}
