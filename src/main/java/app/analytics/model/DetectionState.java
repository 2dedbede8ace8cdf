/*
 * Mutable per-session counters and timestamps that MicrophoneSampler's detection loop reads and
 * updates block by block.
 */
package app.analytics.model;

public final class DetectionState {
    public int streak;
    public int index;
    public long startTime;
    public long lastTime;
    public boolean active;
    public int peakCount;
}
