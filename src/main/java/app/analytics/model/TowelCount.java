/*
 * One towel count, as a C line of the towel file holds it: id, spot id, mode (DIRECT or FLICK),
 * sheet count, creation time, app version and revision.
 */
package app.analytics.model;

public final class TowelCount {
    public final String id;
    public final String spotId;
    public final String kind;
    public final int count;
    public final long repeat;
    public final String version;
    public final int timestampMs;

    public TowelCount(String id, String spotId, String kind, int count, long repeat, String version, int timestampMs) {
        this.id = id;
        this.spotId = spotId;
        this.kind = kind;
        this.count = count;
        this.repeat = repeat;
        this.version = version;
        this.timestampMs = timestampMs;
    }
}
