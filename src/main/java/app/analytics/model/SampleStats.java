/*
 * Pairs a count with one of several value kinds, chosen by constructor: an empty map, a non-null
 * HalfPowerTime, a SigmaEstimate array stored as given, or the median of a list of doubles.
 */
package app.analytics.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import stats.SigmaEstimate;
import timing.HalfPowerTime;

/** A count paired with a value; the list constructor stores the median of the sorted sample. */
public final class SampleStats {
  public final int count;
  public final Object value;

  public SampleStats(int count) {
    this.count = count;
    value = new HashMap<>();
  }

  public SampleStats(HalfPowerTime halfPowerMs, int n) {
    Objects.requireNonNull(halfPowerMs);
    this.value = halfPowerMs;
    count = n;
  }

  /**
   * Sorts the caller's list in place, then interpolates at position (n-1)*0.5: [1,3,5,9] gives 3 +
   * 0.5*(5-3) = 4, [2,7,8] gives 7, and an empty list gives a null value.
   */
  public SampleStats(ArrayList<Double> sorted) {
    Collections.sort(sorted);
    count = sorted.size();
    value =
        sorted.isEmpty()
            ? null
            : sorted.get((int) ((sorted.size() - 1) * .5))
                + (((sorted.size() - 1) * .5) - (int) ((sorted.size() - 1) * .5))
                    * (sorted.get((int) Math.ceil((sorted.size() - 1) * .5))
                        - sorted.get((int) ((sorted.size() - 1) * .5)));
  }

  public SampleStats(int n, SigmaEstimate[] sigma) {
    value = sigma;
    count = n;
  }
}
