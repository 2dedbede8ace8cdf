/*
 * Compares the median of a baseline group with a condition group, deriving the difference, its
 * share of the baseline median and energy from the dryer's power, each null when an input is missing or
 * invalid.
 */
package app.analytics.model;

public final class GroupComparison {
    public final String label;
    public final String powerSource;
    public final Double watts;
    public final Double medianDiff;
    public final Double percentChange;
    public final Double energy;
    public final boolean sparse;

    public GroupComparison(QuartileStats baseline, QuartileStats condition, PhysicalDryer dryer) {
        label = condition.label;
        powerSource = dryer.basis;
        watts = (powerSource.equals("UNKNOWN") || !Double.isFinite(dryer.watts) || dryer.watts <= 0) ? null : dryer.watts;
        medianDiff = baseline.median != null && condition.median != null ? baseline.median - condition.median : null;
        // Example: a baseline median of 20 s and a condition median of 15 s give a 5 s difference
        // and 25 percent.
        percentChange = medianDiff == null || baseline.median <= 0 ? null : medianDiff / baseline.median * 100;
        // Power times seconds, divided by 3600.
        energy = medianDiff == null || watts == null ? null : watts * medianDiff / 3600;
        sparse = baseline.count < 5 || condition.count < 5;
    }
}
