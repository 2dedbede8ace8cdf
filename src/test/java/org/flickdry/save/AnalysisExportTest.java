/*
 * Tests the analysis tab of MainActivity: runs grouped by dryer with a chart, filtering and
 * selecting runs, exporting the selection as a shared ZIP, and deleting a run. seed fills the
 * store with one dryer and two reviewed runs and writes a towel file with one spot and one count.
 * Both are saved before any activity is built, so the activity loads them from disk. The find and
 * findHint helpers search the view tree depth first and click idles the main looper after each
 * click. settle polls activity.busy while the export runs in the background.
 */
package org.flickdry.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.model.MeasurementStore;
import app.ui.DryTimeChartView;
import app.ui.LayoutHelper;
import app.ui.TowelStore;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisExportTest {
    private static final String DRYER = "0c5b7d3e-1f2a-4b6c-8d9e-0a1b2c3d4e5f";
    private static final String SPOT = "5d0c7a1e-2b3f-4c5d-8e9f-0a1b2c3d4e5f";
    private LayoutHelper holder;
    private String direct, flick;

    /**
     * One dryer with a Direct-dry run on 2023-11-14 and a Flick-dry-12-times run on 2023-11-20, and
     * the towel spot "Sink" with one Flick-dry count of 4 sheets.
     */
    @Before
    public void seed() throws Exception {
        // Both singletons are cleared so the holder and the towel data are read again from the
        // files this setup writes.
        LayoutHelper.instance = null;
        TowelStore.instance = null;
        holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        MeasurementStore store = (MeasurementStore) holder.store;
        store.addDryer(DRYER, "Laundry", "Dyson", "Airblade", 1500, "RATED", 1);
        // A 12000 ms duration is what the run list shows as 12.0 s.
        direct = run(store, "Direct-dry", 1_699_956_000_000L, 12_000);
        flick = run(store, "Flick-dry-12-times", 1_700_474_400_000L, 8_000);
        // Saving before any activity is built lets the activity load these runs from the file.
        holder.save();
        app.towel.TowelStore towels = new app.towel.TowelStore(4);
        towels.addSpot(SPOT, "Sink", "Kitchen", 1_700_000_000_000L, 1);
        towels.createTowel(SPOT, "FLICK", 4, 1_700_000_100_000L);
        // The towel store is a separate class from the imported one and is saved to its own file,
        // which the export reads.
        towels.saveTo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "towel_v1.state"));
    }

    /**
     * Starts, completes and reviews a run on the seeded dryer, with the given label and duration
     * in ms, and returns its id.
     */
    private static String run(MeasurementStore store, String label, long at, long millis) {
        String id = store.startMeasurement(DRYER, "", "", at, "Phone");
        store.completeMeasurement(id, at, at + millis, "mic");
        store.reviewMeasurement(id, 2, at, at + millis, label, DRYER, "", "", "", 4);
        return id;
    }

    @Test
    public void exportsTheSelectedRunsAsAZipToShare() throws Exception {
        // A run without a dryer is listed, but not eligible.
        MeasurementStore store = (MeasurementStore) holder.store;
        // An empty dryer id leaves this run unassigned.
        String unassigned = store.startMeasurement("", "", "", 1_700_474_500_000L, "Phone");
        store.completeMeasurement(unassigned, 1_700_474_500_000L, 1_700_474_509_000L, "mic");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("analysis");
        View tab = activity.analyticsController.view;
        TextView group = find(tab, "Laundry · Observational");
        ViewGroup column = (ViewGroup) group.getParent();
        // The chart must be the view directly after the group's header in the same column.
        assertTrue(column.getChildAt(column.indexOfChild(group) + 1) instanceof DryTimeChartView);
        // The unassigned run is listed but not eligible, giving 3 listed and 2 eligible.
        assertNotNull(find(tab, "3 runs listed · 2 eligible"));
        click(tab, "Runs");
        click(tab, "Filters");
        EditText from = (EditText) findHint(tab, "From");
        ((Spinner) column.getChildAt(column.indexOfChild(from) - 2)).setSelection(1);
        // A From day after the Direct-dry run and before the Flick run leaves only the Flick run
        // listed.
        from.setText("2023-11-15");
        click(tab, "Apply");
        assertEquals(Arrays.asList(flick), activity.analyticsController.runs.stream().map(run -> run.id).toList());
        assertNull(find(tab, "Direct-dry · 12.0 s"));
        // Reset clears the filters, so both runs are listed again for selection.
        click(tab, "Reset");
        click(tab, "Select runs");
        click(tab, "All listed");
        assertTrue(activity.analyticsController.selectedRunIds.containsAll(Arrays.asList(direct, flick)));
        // Export stays disabled until consent is given.
        assertFalse(find(tab, "Export ZIP").isEnabled());
        click(tab, "I consent");
        click(tab, "Export ZIP");
        settle(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        find(dialog.getWindow().getDecorView(), "I reviewed").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, which carries the ZIP's content URI as its stream
        // extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("org.flickdry.save.exports", uri.getAuthority());
        // The URI's last segment names the ZIP file under the cache's shared folder.
        File zip = new File(activity.getCacheDir(), "shared/" + uri.getLastPathSegment());
        assertTrue(zip.getName().startsWith("flick-dry-") && zip.isFile());
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(activity.getContentResolver().openInputStream(uri))) {
            // Every entry is read in full into an ordered map, so the entry order can be compared.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The archive must hold exactly these seven entries in this order.
        assertEquals(Arrays.asList("measurements.json", "measurements.csv", "summary.txt", "README.txt", "charts.svg", "analysis.json", "towel_counts.csv"), new ArrayList<>(files.keySet()));
        String json = files.get("measurements.json");
        // The JSON must hold both selected runs and the towel spot with its count.
        assertTrue(json.contains(direct) && json.contains(flick) && json.contains("\"towel_spots\":[{\"uuid\":\"" + SPOT + "\"")
                && json.contains("\"spot_uuid\":\"" + SPOT + "\",\"revision\":1,\"method\":\"FLICK\",\"sheets\":4"));
        assertTrue(files.get("towel_counts.csv").contains("\"" + SPOT + "\",\"Sink\",\"Kitchen\","));
    }

    @Test
    public void deleteRefusesAStaleRunAndRemovesACurrentOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("analysis");
        View tab = activity.analyticsController.view;
        click(tab, "Runs");
        click(tab, "Direct-dry · 12.0 s");
        // In this flow the run's dialog opens a delete confirmation through its negative button,
        // and that confirmation deletes through its positive button.
        press(AlertDialog.BUTTON_NEGATIVE);
        // The run is reviewed again before the delete is confirmed.
        MeasurementStore store = (MeasurementStore) holder.store;
        // Reviewing the run again after the confirmation opened changes it, so the pending delete
        // is refused.
        store.reviewMeasurement(direct, 3, 1_699_956_000_000L, 1_699_956_012_000L, "Direct-dry", DRYER, "", "", "", 5);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Could not delete run", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After the refusal, both runs are still in the store.
        assertEquals(2, store.getMeasurements().size());

        click(tab, "Direct-dry · 12.0 s");
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        // Reading the saved file back shows the delete was written to disk, not only applied in
        // memory.
        MeasurementStore saved = MeasurementStore.parse(new String(java.nio.file.Files.readAllBytes(((File) holder.file).toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList(flick), new ArrayList<>(saved.measurements.keySet()));
        assertNull(find(tab, "Direct-dry · 12.0 s"));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the work that the button's click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle(MainActivity activity) throws InterruptedException {
        // Up to 250 polls of 20 ms give about 5 s for the export to clear busy.
        for (int i = 0; i < 250 && activity.busy; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.busy);
    }

    private static TextView find(View root, String text) {
        // Matches on contains, returning the first TextView in depth-first order; null means no
        // view has the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView findHint(View root, String hint) {
        // String.valueOf turns a missing hint into the text null, so such fields never match a
        // real hint.
        if (root instanceof EditText && String.valueOf(((EditText) root).getHint()).startsWith(hint)) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        TextView view = find(root, text);
        // A missing view fails here with a null error, and a disabled one fails with the text as
        // its message.
        assertTrue(text, view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
