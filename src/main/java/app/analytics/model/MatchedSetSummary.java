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
    public final String id;
    public final String name;
    public final String type;
    public final int runCount;
    public final String matchId;
    public final int matchCount;
    public final List<SessionRecord> items;
    public final List<QuartileStats> groups;
    public final List<GroupComparison> comparisons;

    public MatchedSetSummary(MeasurementStore store, String dryerId, String setId,
                      List<SessionRecord> records) {
        PhysicalDryer set = store.requireDryer(dryerId);
        id = dryerId;
        name = set.nickname;
        runCount = set.slot;
        matchId = setId;
        // An empty set id marks observational data with a match count of 0, and the store is then
        // not asked for a comparison.
        matchCount = setId.isEmpty() ? 0 : store.getComparison(setId).sortOrder;
        type = setId.isEmpty() ? "Observational" : "Matched set";
        items = Collections.unmodifiableList(new ArrayList<>(records));
        ArrayList<QuartileStats> groupedStats = new ArrayList<>();
        for (String status : FlickDryExport.currentConditions) {
            ArrayList<Double> values = new ArrayList<>();
            for (SessionRecord record : records) {
                if (record.getStatusLabel().equals(status)) values.add(record.getDurationSeconds());
            }
            groupedStats.add(new QuartileStats(status, values));
        }
        groups = Collections.unmodifiableList(groupedStats);
        // The first group is passed as stone and the second as water, so currentConditions needs
        // at least two entries or get(1) throws.
        comparisons = Collections.unmodifiableList(Collections.singletonList(
                new GroupComparison(groupedStats.get(0), groupedStats.get(1), set)));
    }
}
