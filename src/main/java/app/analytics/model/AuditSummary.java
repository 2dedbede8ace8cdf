/*
 * The outcome of FlickDryExport.summarize: how many records were selected and eligible, the
 * ordered exclusion counts by reason, and one summary per dryer and set.
 */
package app.analytics.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class AuditSummary {
    public final int selected;
    public final int eligible;
    public final LinkedHashMap excluded;
    public final ArrayList<MatchedSetSummary> groups;

    public AuditSummary(int selected, int eligible, LinkedHashMap excluded, ArrayList<MatchedSetSummary> groups) {
        this.selected = selected;
        this.eligible = eligible;
        this.excluded = excluded;
        this.groups = groups;
    }
}
