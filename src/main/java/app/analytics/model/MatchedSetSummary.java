/*
 * Builds a read-only summary of one dryer's sessions: it looks up the dryer, groups session
 * durations by each status in FlickDryExport.currentConditions into QuartileStats, and compares
 * the first two groups.
 */
package app.analytics.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MatchedSetSummary {
    public final String dryerId;
    public final String nickname;
    public final String scope;
    public final int dryerRevision;
    public final String comparisonId;
    public final int comparisonRevision;
    public final List<SessionRecord> records;
    public final List<QuartileStats> conditions;
    public final List<GroupComparison> comparisons;

    public MatchedSetSummary(MeasurementStore store, String dryerId, String comparisonId,
                      List<SessionRecord> records) {
        PhysicalDryer dryer = store.requireDryer(dryerId);
        this.dryerId = dryerId;
        nickname = dryer.nickname;
        dryerRevision = dryer.revision;
        this.comparisonId = comparisonId;
        // An empty set id marks observational data with a comparison revision of 0, and the store
        // is then not asked for a comparison.
        comparisonRevision = comparisonId.isEmpty() ? 0 : store.getComparison(comparisonId).revision;
        scope = comparisonId.isEmpty() ? "Observational" : "Matched set";
        this.records = Collections.unmodifiableList(new ArrayList<>(records));
        ArrayList<QuartileStats> groupedStats = new ArrayList<>();
        for (String status : FlickDryExport.currentConditions) {
            ArrayList<Double> values = new ArrayList<>();
            for (SessionRecord record : records) {
                if (record.getStatusLabel().equals(status)) values.add(record.getDurationSeconds());
            }
            groupedStats.add(new QuartileStats(status, values));
        }
        conditions = Collections.unmodifiableList(groupedStats);
        // The first group is passed as the baseline and the second as the condition, so
        // currentConditions needs at least two entries or get(1) throws.
        comparisons = Collections.unmodifiableList(Collections.singletonList(
                new GroupComparison(groupedStats.get(0), groupedStats.get(1), dryer)));
    }
}
