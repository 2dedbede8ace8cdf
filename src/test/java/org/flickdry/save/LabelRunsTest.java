/*
 * Drives the run-labelling screen of MainActivity under Robolectric. It covers labelling a
 * recorded run and assigning it to a dryer, the rule that a valid label needs a dryer, and dryer
 * search, details and nickname editing. Before each test, seed stores two dryers and one completed
 * run on Laundry. Screens are driven by visible text through find and click. Results are read back
 * from a freshly loaded store, so each check covers what was saved, not only what the screen
 * holds.
 */
package org.flickdry.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.model.MeasurementStore;
import app.analytics.model.SessionRecord;
import app.storage.DryerFiles;
import app.ui.DryerLabelScreen;
import app.ui.LayoutHelper;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelRunsTest {
    private final String laundry = "0c5b7d3e-1f2a-4b6c-8d9e-0a1b2c3d4e5f", gym = "9f8e7d6c-5b4a-4392-8170-6f5e4d3c2b1a";
    private String runId;

    /** A dryer list and one run on Laundry, saved the way MeasurementService saves it. */
    @Before
    public void seed() throws Exception {
        // Clearing the singleton makes getInstance load what is stored now instead of keeping a
        // store from an earlier test.
        LayoutHelper.instance = null;
        LayoutHelper holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        // Changes go to a serialized-and-parsed copy, which replaces the holder's store only once
        // it is complete.
        MeasurementStore next = MeasurementStore.parse(((MeasurementStore) holder.store).serialize());
        next.addDryer(laundry, "Laundry", "Dyson", "Airblade", 0, "UNKNOWN", 1);
        next.addDryer(gym, "Gym", "Excel", "Xlerator", 1500, "RATED", 1);
        // startMeasurement returns the run id that the tests look up later.
        runId = next.startMeasurement(laundry, "", "", 1000, "Phone");
        next.completeMeasurement(runId, 1500, 9500, "mic");
        holder.store = next;
        holder.save();
    }

    private static MainActivity openMeasurements() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The labelling screen lives on the measurements tab.
        activity.tabHost.setCurrentTabByTag("measurements");
        return activity;
    }

    private static TextView find(View root, String text) {
        // Depth-first, returning the first visible TextView whose text contains the given text.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(text, view.isEnabled());
        view.performClick();
        // Runs what the click posted to the main looper, so the screen is up to date before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SessionRecord storedRun() {
        // Loads again from storage, as after a restart.
        LayoutHelper.instance = null;
        return ((MeasurementStore) LayoutHelper.getInstance(RuntimeEnvironment.getApplication()).store).getMeasurement(runId);
    }

    @Test
    public void labelsAndAssignsARecordedRunThatSurvivesARestart() {
        DryerLabelScreen screen = openMeasurements().labelingController;
        // Open the unreviewed run, label it as 12 flicks, assign it to Gym and save.
        click(screen, "Needs review");
        click(screen, "Next");
        click(screen, "Flick dry 12 times");
        click(screen, "Next");
        click(screen, "Gym");
        click(screen, "Save label");
        // Saving clears the selected run.
        assertNull(screen.selectedRun);

        SessionRecord run = storedRun();
        assertEquals("VALID", run.status);
        assertEquals(12, run.flickCount);
        assertEquals(gym, run.dryerId);
        // A new activity lists the run with both its label and its dryer.
        assertNotNull(find(openMeasurements().labelingController, "Flick-dry-12-times · Gym"));
    }

    @Test
    public void aValidLabelNeedsADryerAndTheRemoveBoxUnassigns() {
        DryerLabelScreen screen = openMeasurements().labelingController;
        screen.selectRunById(runId);
        // A run with no label chosen yet cannot be saved.
        assertFalse(screen.canSave());
        click(screen, "Direct dry");
        click(screen, "Next");
        assertTrue(screen.saveRow.isEnabled());
        ((CheckBox) find(screen, "Remove this assignment")).setChecked(true);
        // Removing the dryer from a valid label disables saving.
        assertFalse(screen.saveRow.isEnabled());
        click(screen, "Back");
        click(screen, "Invalid measurement");
        click(screen, "Next");
        ((CheckBox) find(screen, "Remove this assignment")).setChecked(true);
        // An invalid label may drop its dryer, so saving succeeds and leaves dryerId empty.
        click(screen, "Save label");
        SessionRecord run = storedRun();
        assertEquals("INVALID", run.status);
        assertEquals("", run.dryerId);
    }

    @Test
    public void dryerSearchDetailsAndEditChecks() throws Exception {
        MainActivity activity = openMeasurements();
        DryerLabelScreen screen = activity.labelingController;
        click(screen, "Dryers");
        EditText search = (EditText) ((ViewGroup) screen.getChildAt(0)).getChildAt(1);
        // Gym matches through its model Xlerator, not its nickname.
        search.setText("xler");
        assertNotNull(find(screen, "Gym"));
        assertNull(find(screen, "Laundry"));
        search.setText("nothing");
        assertNotNull(find(screen, "No dryers found."));
        search.setText("");

        // Gives Laundry a dryer.json and a thumbnail under dryers/<id>; the details dialog is then
        // expected to show an ImageView first.
        File dir = new File(new File(activity.getFilesDir(), "dryers"), laundry);
        dir.mkdirs();
        Files.write(new File(dir, "dryer.json").toPath(), "{}".getBytes());
        DryerFiles.writeJpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new File(dir, "thumbnail.jpg"));
        click(screen, "Laundry");
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Laundry", shadowOf(details).getTitle().toString());
        assertTrue(((ViewGroup) ((ViewGroup) shadowOf(details).getView()).getChildAt(0)).getChildAt(0) instanceof ImageView);

        // The neutral button leads from the details dialog to the edit dialog.
        details.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText nickname = (EditText) ((ViewGroup) shadowOf(edit).getView()).getChildAt(0);
        // A blank nickname is refused with an error and the dialog stays open.
        nickname.setText("  ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a nickname", nickname.getError().toString());
        assertTrue(edit.isShowing());
        nickname.setText("Hall");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(edit.isShowing());
        // Loads from storage again to confirm the new nickname was saved.
        LayoutHelper.instance = null;
        assertEquals("Hall", ((MeasurementStore) LayoutHelper.getInstance(activity).store).requireDryer(laundry).nickname);
    }
}
