/*
 * One paper-towel spot, as an S line of the towel file holds it: id, nickname, location,
 * creation time and revision.
 */
package app.analytics.model;

public final class TowelSpot {
    public final String id;
    public final String nickname;
    public final String location;
    public final long createdAt;
    public final int revision;

    public TowelSpot(String id, String nickname, String location, long createdAt, int revision) {
        this.id = id;
        this.nickname = nickname;
        this.location = location;
        this.createdAt = createdAt;
        this.revision = revision;
    }
}
