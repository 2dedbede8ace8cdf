/*
 * One towel count, as a C line of the towel file holds it: id, spot id, method (DIRECT or
 * FLICK), sheet count, time of the count, app version and revision.
 */
package app.analytics.model;

public final class TowelCount {
    public final String id;
    public final String spotId;
    public final String method;
    public final int sheets;
    public final long countedAt;
    public final String version;
    public final int revision;

    public TowelCount(String id, String spotId, String method, int sheets, long countedAt, String version, int revision) {
        this.id = id;
        this.spotId = spotId;
        this.method = method;
        this.sheets = sheets;
        this.countedAt = countedAt;
        this.version = version;
        this.revision = revision;
    }
}
