/*
 * One paper-towel spot, as an S line of the towel file holds it: id, nickname, kind, creation
 * time and revision.
 */
package app.analytics.model;

public final class TowelSpot {
    public final String id;
    public final String nickname;
    public final String kind;
    public final long timestampMs;
    public final int count;

    public TowelSpot(String id, String nickname, String kind, long timestampMs, int count) {
        this.id = id;
        this.nickname = nickname;
        this.kind = kind;
        this.timestampMs = timestampMs;
        this.count = count;
    }
}
