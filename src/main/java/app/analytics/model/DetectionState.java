/*
 * Mutable per-session counters and timestamps that MicrophoneSampler's detection loop reads and
 * updates block by block.
 */
package app.analytics.model;

public final class DetectionState {
    public int streak;
    public int silentBlocks;
    public long startTime;
    public long runStart;
    public boolean signalLost;
    public int phase;
}
