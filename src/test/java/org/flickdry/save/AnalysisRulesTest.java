/*
 * Checks the analysis and export rules against an in-memory MeasurementStore. It covers which
 * records a summary counts or excludes, and how it groups and compares them. It also covers the
 * size cap and interrupt handling of zip export, and how the export cache directory is pruned.
 * Records are added through put, which numbers ids from the shared counter next so records within
 * a test stay distinct. Each test writes its files under the TemporaryFolder rule.
 */
package org.flickdry.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.analytics.model.Comparison;
import app.analytics.model.FlickDryExport;
import app.analytics.model.GroupComparison;
import app.analytics.model.MatchedSetSummary;
import app.analytics.model.MeasurementStore;
import app.analytics.model.QuartileStats;
import app.analytics.model.SessionRecord;
import app.analytics.model.TypefaceApplier;
import app.ui.ExportFiles;
import app.ui.SizeLimitedOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalysisRulesTest {
    private static final String DRYER = "0c5b7d3e-1f2a-4b6c-8d9e-0a1b2c3d4e5f";
    private static final String SET = "5a4b3c2d-1e0f-4a9b-8c7d-6e5f4a3b2c1d";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for every test method, so each test starts with an empty store
     * and next at zero.
     */
    private final MeasurementStore store = new MeasurementStore();
    private int next;

    private void put(String dryer, String set, String status, String mode, String state, int flicks, double seconds) {
        // Ids differ only in their last digits: the first record ends in 10, the next in 11, and
        // so on, which stays two digits while fewer than 90 records are added.
        String id = "00000000-0000-4000-8000-0000000000" + (10 + next++);
        // Only the first six fields, the flick count at index 13 and the last field vary. The last
        // field is 1000 plus the duration in milliseconds, so 40 seconds gives 41000, while the
        // two fields before it stay at 1000.
        store.measurements.put(id, new SessionRecord(new String[]{id, dryer, set, status, mode, state, "", "", "mic", "Phone", "",
                "det", "0.17.0", "" + flicks, "0", "1", "1000", "1000", "" + (1000 + Math.round(seconds * 1000))}));
    }

    @Test
    public void summaryExcludesEachRecordOnceAndGroupsByDryerAndSet() {
        store.addDryer(DRYER, "Laundry", "", "", 1800, "RATED", 1);
        store.comparisons.put(SET, new Comparison(SET, DRYER, "Set A", "Phone", "mic", 5, Collections.emptyList(), 1));
        // Thirteen records in all. Seven count: the four direct runs of 10 to 40 seconds with no
        // set, the two 12-flick runs and the one direct run in SET. Each of the other six is
        // invalid, interrupted, unreviewed, a flick run with 6 or 0 flicks, or has no dryer.
        for (double s : new double[]{40, 10, 30, 20}) put(DRYER, "", "VALID", "DIRECT", "COMPLETE", 0, s);
        put(DRYER, "", "VALID", "FLICK", "COMPLETE", 12, 8);
        put(DRYER, "", "VALID", "FLICK", "COMPLETE", 12, 12);
        put(DRYER, SET, "VALID", "DIRECT", "COMPLETE", 0, 15);
        put(DRYER, "", "INVALID", "DIRECT", "COMPLETE", 0, 9);
        put(DRYER, "", "VALID", "DIRECT", "INTERRUPTED", 0, 9);
        put(DRYER, "", "VALID", "FLICK", "COMPLETE", 6, 9);
        put(DRYER, "", "UNREVIEWED", "UNKNOWN", "COMPLETE", 0, 9);
        put(DRYER, "", "VALID", "FLICK", "COMPLETE", 0, 9);
        put("", "", "VALID", "DIRECT", "COMPLETE", 0, 9);

        TypefaceApplier summary = FlickDryExport.summarize(store, new LinkedHashSet<>(store.measurements.keySet()));
        // weight counts the selected ids and style the included ones; the reasons in viewRef add
        // up to 13 - 7 = 6, so no excluded record is counted under two reasons.
        assertEquals(13, summary.weight);
        assertEquals(7, summary.style);
        assertEquals("{invalid=1, incomplete=1, legacy=1, unlabeled=2, unassigned=1}", summary.viewRef.toString());
        List<MatchedSetSummary> groups = (List<MatchedSetSummary>) summary.request;
        // The group with an empty set id sorts before SET.
        assertEquals(Arrays.asList("", SET), Arrays.asList(groups.get(0).comparisonId, groups.get(1).comparisonId));
        QuartileStats direct = groups.get(0).conditions.get(0);
        // Sorted durations 10, 20, 30, 40 give median 25, and quartiles interpolated at positions
        // 0.75 and 2.25: 10 + 0.75 × 10 = 17.5 and 30 + 0.25 × 10 = 32.5.
        assertEquals(Arrays.asList(4, 25.0, 17.5, 32.5), Arrays.asList(direct.count, direct.median, direct.firstQuartile, direct.thirdQuartile));
        // The two 12-flick runs of 8 and 12 seconds give median 10.
        assertEquals(10.0, groups.get(0).conditions.get(1).median, 0);
        GroupComparison comparison = groups.get(0).comparisons.get(0);
        // medianDiff is 25 - 10 = 15 and percentChange is 15 / 25 = 60%, while energy 7.5 equals
        // 15 × 1800 / 3600, using the 1800 given to addDryer.
        assertEquals(Arrays.asList(15.0, 60.0, 7.5), Arrays.asList(comparison.medianDiff, comparison.percentChange, comparison.energy));
        // SET holds one direct run and no flick run, so there is no median to compare against.
        assertNull(groups.get(1).comparisons.get(0).medianDiff);

        // A set of another dryer, or an id the store does not hold, refuses the whole summary.
        store.comparisons.put(SET, new Comparison(SET, "other", "Set A", "Phone", "mic", 5, Collections.emptyList(), 1));
        assertThrows(IllegalArgumentException.class, () -> FlickDryExport.summarize(store, store.measurements.keySet()));
        assertThrows(IllegalArgumentException.class, () -> FlickDryExport.summarize(store, Set.of("missing")));
    }

    @Test
    public void zipIsCappedAndRemovedWhenWritingStops() throws Exception {
        SizeLimitedOutputStream out = new SizeLimitedOutputStream(OutputStream.nullOutputStream());
        out.write(new byte[10 * 1024 * 1024], 0, 10 * 1024 * 1024);
        // Exactly 10 MiB is accepted; the very next byte fails with this message.
        assertEquals("Export too large; select fewer measurements", assertThrows(IOException.class, () -> out.write(1)).getMessage());

        File dir = tmp.newFolder("shared");
        // With the flag set before the call, exportToZip stops with InterruptedIOException, and
        // the check below shows it leaves no partial file in dir.
        Thread.currentThread().interrupt();
        try {
            assertThrows(InterruptedIOException.class, () -> ExportFiles.exportToZip(dir, store, Collections.emptySet(), null));
        } finally {
            // Clears the interrupt flag so it cannot reach later code on this thread.
            Thread.interrupted();
        }
        assertEquals(0, dir.list().length);
    }

    @Test
    public void cachePruningDropsOldestAndStaleButKeepsTheNewZip() throws Exception {
        File dir = tmp.newFolder("shared");
        long now = System.currentTimeMillis();
        // Six one-byte zips one second apart, with flick-dry-0 the oldest at six seconds back,
        // plus two files 25 hours old.
        for (int i = 0; i < 6; i++) touch(dir, "flick-dry-" + i + ".zip", now - (6 - i) * 1000L);
        touch(dir, "flick-dry-old.zip", now - 25L * 3600 * 1000);
        touch(dir, "notes.txt", now - 25L * 3600 * 1000);
        // With a count limit of 5 and a 1 MiB byte limit, the 25-hour-old zip and the oldest
        // unprotected zip, flick-dry-1, are removed. flick-dry-0 stays because it is passed as the
        // file to keep, and notes.txt, not a zip, is left in place.
        ExportFiles.pruneCache(dir, 5, 1 << 20, new File(dir, "flick-dry-0.zip"));
        assertEquals(new TreeSet<>(Arrays.asList("flick-dry-0.zip", "flick-dry-2.zip", "flick-dry-3.zip", "flick-dry-4.zip", "flick-dry-5.zip", "notes.txt")),
                new TreeSet<>(Arrays.asList(dir.list())));
        // Each file is one byte, so a 3-byte limit with nothing protected keeps only the three
        // newest zips.
        ExportFiles.pruneCache(dir, 5, 3, null);
        assertEquals(new TreeSet<>(Arrays.asList("flick-dry-3.zip", "flick-dry-4.zip", "flick-dry-5.zip", "notes.txt")), new TreeSet<>(Arrays.asList(dir.list())));
    }

    /**
     * Writes a one-byte file and backdates it, since the pruning checks depend on modification
     * order and age.
     */
    private static void touch(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1});
        file.setLastModified(modified);
    }
}
