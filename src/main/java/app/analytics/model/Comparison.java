/*
 * One comparison (session set), as an S line holds it: id, dryer id, label, phone id, audio route,
 * creation time, the planned review options in order, and the revision.
 */
package app.analytics.model;

import java.util.List;

public final class Comparison {
    public final String id;
    public final String dryerId;
    public final String label;
    public final String phoneId;
    public final String audioRoute;
    public final long recordedAt;
    public final List<String> options;
    public final int revision;

    public Comparison(String id, String dryerId, String label, String phoneId, String audioRoute, long recordedAt,
                      List<String> options, int revision) {
        this.id = id;
        this.dryerId = dryerId;
        this.label = label;
        this.phoneId = phoneId;
        this.audioRoute = audioRoute;
        this.recordedAt = recordedAt;
        this.options = options;
        this.revision = revision;
    }
}
