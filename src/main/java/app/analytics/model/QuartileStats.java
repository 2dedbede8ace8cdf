/*
 * Copies and sorts one labelled group of values, keeps the sorted list read-only with its size,
 * and takes the 25th, 50th and 75th percentiles from FlickDryExport.percentile.
 */
package app.analytics.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuartileStats {
    public final String label;
    public final int count;
    public final Double median;
    public final Double firstQuartile;
    public final Double thirdQuartile;
    public final List<Double> values;

    public QuartileStats(String label, ArrayList<Double> source) {
        this.label = label;
        // Sorting a copy leaves the caller's list unchanged.
        ArrayList<Double> sorted = new ArrayList<>(source);
        Collections.sort(sorted);
        values = Collections.unmodifiableList(sorted);
        count = sorted.size();
        median = FlickDryExport.percentile(sorted, .50);
        firstQuartile = FlickDryExport.percentile(sorted, .25);
        thirdQuartile = FlickDryExport.percentile(sorted, .75);
    }
}
