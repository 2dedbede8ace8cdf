/*
 * One run of an EDUCATION2 file: id, dryer id, start and end in epoch ms, and the legacy outcome
 * code (1 flick, 2 direct, 4 invalid, anything else unknown).
 */
package app.analytics.model;

public final class LegacyRun {
    public final String id;
    public final String dryerId;
    public final long startTime;
    public final long endTime;
    public final int outcome;

    public LegacyRun(String id, String dryerId, long startTime, long endTime, int outcome) {
        this.id = id;
        this.dryerId = dryerId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.outcome = outcome;
    }
}
