/*
 * Compares the median of a stone group with a water group, deriving the difference, its share of
 * the stone median and energy from the dryer's power, each null when an input is missing or
 * invalid.
 */
package app.analytics.model;

public final class GroupComparison {
    public final String label;
    public final String status;
    public final Double power;
    public final Double medianDiff;
    public final Double percentChange;
    public final Double energy;
    public final boolean sparse;

    public GroupComparison(QuartileStats stone, QuartileStats water, PhysicalDryer set) {
        label = water.label;
        status = set.basis;
        power = (status.equals("UNKNOWN") || !Double.isFinite(set.watts) || set.watts <= 0) ? null : set.watts;
        medianDiff = stone.median != null && water.median != null ? stone.median - water.median : null;
        // Example: a stone median of 20 s and a water median of 15 s give a 5 s difference and 25
        // percent.
        percentChange = medianDiff == null || stone.median <= 0 ? null : medianDiff / stone.median * 100;
        // Power times seconds, divided by 3600.
        energy = medianDiff == null || power == null ? null : power * medianDiff / 3600;
        sparse = stone.count < 5 || water.count < 5;
    }
}
