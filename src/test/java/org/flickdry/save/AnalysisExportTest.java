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
import android.widget.TextView;

import app.analytics.model.MeasurementStore;
import app.ui.LayoutHelper;
import app.ui.TowelStore;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    private LayoutHelper holder;
    private String direct, flick;

    /** One dryer with a Direct-dry run on 2023-11-14 and a Flick-dry-12-times run on 2023-11-20. */
    @Before
    public void seed() throws Exception {
        LayoutHelper.instance = null;
        TowelStore.instance = null;
        holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        MeasurementStore store = (MeasurementStore) holder.store;
        store.addDryer(DRYER, "Laundry", "Dyson", "Airblade", 1500, "RATED", 1);
        direct = run(store, "Direct-dry", 1_699_956_000_000L, 12_000);
        flick = run(store, "Flick-dry-12-times", 1_700_474_400_000L, 8_000);
        holder.save();
    }

    private static String run(MeasurementStore store, String label, long at, long millis) {
        String id = store.startMeasurement(DRYER, "", "", at, "Phone");
        store.completeMeasurement(id, at, at + millis, "mic");
        store.reviewMeasurement(id, 2, at, at + millis, label, DRYER, "", "", "", 4);
        return id;
    }

    @Test
    public void exportsTheSelectedRunsAsAZipToShare() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("analysis");
        View tab = activity.analyticsController.view;
        assertNotNull(find(tab, "Laundry · Observational"));
        assertNotNull(find(tab, "2 eligible"));
        click(tab, "Runs");
        click(tab, "Filters");
        ((EditText) findHint(tab, "From")).setText("2023-11-15");
        click(tab, "Apply");
        assertNull(find(tab, "Direct-dry · 12.0 s"));
        click(tab, "Reset");
        click(tab, "Select runs");
        click(tab, "All listed");
        assertTrue(activity.analyticsController.selectedRunIds.containsAll(Arrays.asList(direct, flick)));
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
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("org.flickdry.save.exports", uri.getAuthority());
        File zip = new File(activity.getCacheDir(), "shared/" + uri.getLastPathSegment());
        assertTrue(zip.getName().startsWith("flick-dry-") && zip.isFile());
        List<String> names = new ArrayList<>();
        String json = "";
        try (ZipInputStream in = new ZipInputStream(activity.getContentResolver().openInputStream(uri))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; names.add(entry.getName())) {
                if (entry.getName().equals("measurements.json")) json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertEquals(Arrays.asList("measurements.json", "measurements.csv", "summary.txt", "README.txt", "charts.svg", "analysis.json", "towel_counts.csv"), names);
        assertTrue(json.contains(direct) && json.contains(flick));
    }

    @Test
    public void deleteRefusesAStaleRunAndRemovesACurrentOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("analysis");
        View tab = activity.analyticsController.view;
        click(tab, "Runs");
        click(tab, "Direct-dry · 12.0 s");
        press(AlertDialog.BUTTON_NEGATIVE);
        // The run is reviewed again before the delete is confirmed.
        MeasurementStore store = (MeasurementStore) holder.store;
        store.reviewMeasurement(direct, 3, 1_699_956_000_000L, 1_699_956_012_000L, "Direct-dry", DRYER, "", "", "", 5);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Could not delete run", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, store.getMeasurements().size());

        click(tab, "Direct-dry · 12.0 s");
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        MeasurementStore saved = MeasurementStore.parse(new String(java.nio.file.Files.readAllBytes(((File) holder.file).toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList(flick), new ArrayList<>(saved.measurements.keySet()));
        assertNull(find(tab, "Direct-dry · 12.0 s"));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 250 && activity.busy; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.busy);
    }

    private static TextView find(View root, String text) {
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
        assertTrue(text, view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
