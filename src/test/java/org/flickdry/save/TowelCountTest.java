/*
 * Robolectric tests of paper-towel counting. Each test finds views by visible text or content
 * description, clicks them and idles the main looper so the resulting work runs, then checks
 * towel_v1.state by parsing it with app.towel.TowelStore. seed writes a starting file before the
 * activity is built, so setup loads it. Both store singletons are cleared first, so every test
 * loads from its own files.
 */
package org.flickdry.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.model.TowelCount;
import app.ui.LayoutHelper;
import app.ui.TowelStore;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TowelCountTest {
    /**
     * A fixed spot id lets the counts written by seed be looked up by spot.
     */
    private static final String SPOT = "5d0c7a1e-2b3f-4c5d-8e9f-0a1b2c3d4e5f";
    private File file;

    @Before
    public void reset() {
        LayoutHelper.instance = null;
        TowelStore.instance = null;
        // The towel file that seed writes and read parses.
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "towel_v1.state");
    }

    /** A towel file with the spot "Sink" and one Flick-dry count of 4 sheets. */
    private String seed() throws Exception {
        app.towel.TowelStore data = new app.towel.TowelStore(4);
        data.addSpot(SPOT, "Sink", "Kitchen", 1_700_000_000_000L, 1);
        data.createTowel(SPOT, "FLICK", 4, 1_700_000_100_000L);
        data.saveTo(file);
        // towels is a LinkedHashMap, so its first value is the only count, the one just created.
        return ((TowelCount) ((LinkedHashMap) data.towels).values().iterator().next()).id;
    }

    private app.towel.TowelStore read() throws Exception {
        return app.towel.TowelStore.parseTowelData(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void countsSheetsAtANewSpotAndShowsTheCountInAnalysis() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.modeTabs[1].performClick();
        activity.resultPanel.countButton.performClick();
        click(activity, "+ Add a towel spot");
        ((EditText) find(activity.overlay, "Towel spot name")).setText("Sink");
        click(activity, "Save spot");
        assertNull(activity.overlay);
        // Undo starts disabled while nothing has been added.
        assertFalse(find(activity, "Undo").isEnabled());
        for (int i = 0; i < 3; i++) click(activity, "+1 sheet");
        click(activity, "Undo");
        // Three additions less one undo leave 2.
        assertNotNull(find(activity, "2 sheets"));
        click(activity, "Save count");

        app.towel.TowelStore saved = read();
        TowelCount count = (TowelCount) ((LinkedHashMap) saved.towels).values().iterator().next();
        assertEquals("Sink", saved.requireSpot(count.spotId).nickname);
        assertEquals("DIRECT 2", count.method + " " + count.sheets);
        // Saving moves the activity to the analysis tab.
        assertEquals("analysis", activity.tabHost.getCurrentTabTag());
        click(activity, "Towels");
        assertNotNull(find(activity.analyticsController.view, "Direct-dry · 2 sheets"));
    }

    @Test
    public void counterStopsAt30AndZeroSheetsAreSavedOnlyAfterAsking() throws Exception {
        seed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showRunsOrPrompt();
        // The 31st tap is ignored at the cap of 30. Because 30 undos then reach 0 with Undo
        // disabled, that tap added no undo step either.
        for (int i = 0; i < 31; i++) click(activity, "+1 sheet");
        assertNotNull(find(activity, "30 sheets"));
        for (int i = 0; i < 30; i++) click(activity, "Undo");
        assertFalse(find(activity, "Undo").isEnabled());
        assertNotNull(find(activity, "0 sheets"));

        click(activity, "Save count");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save 0 sheets?", shadowOf(ask).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling stores nothing; only the seeded count is held.
        assertEquals(1, ((LinkedHashMap) ((app.towel.TowelStore) activity.towelHolder.store).towels).size());
        click(activity, "Save count");
        press(AlertDialog.BUTTON_POSITIVE);
        // Four Flick-dry sheets are stored, so the panel starts in Direct-dry.
        TowelCount zero = (TowelCount) read().towelsFor(SPOT).get(1);
        assertEquals("DIRECT 0", zero.method + " " + zero.sheets);
    }

    @Test
    public void aDamagedFileIsRefusedAndKept() throws Exception {
        seed();
        byte[] damaged = Files.readAllBytes(file.toPath());
        // Flipping the lowest bit of the middle byte must be detected when the file loads.
        damaged[damaged.length / 2] ^= 1;
        Files.write(file.toPath(), damaged);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Towel data is corrupt; original file preserved", activity.towelHolder.errorMessage);
        activity.showRunsOrPrompt();
        click(activity, "+ Add a towel spot");
        ((EditText) find(activity.overlay, "Towel spot name")).setText("Basin");
        click(activity, "Save spot");
        assertEquals("Could not save spot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The save is refused, and the damaged bytes stay exactly as they were written.
        assertArrayEquals(damaged, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deleteRefusesAChangedCountAndRemovesAnUnchangedOne() throws Exception {
        String id = seed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("analysis");
        click(activity, "Show paper towels");
        // The seeded row is reached through the analysis tab; tapping it asks to confirm a delete.
        click(activity, "Flick-dry · 4 sheets");
        // The count is edited (revision 2) before the delete is confirmed.
        ((LinkedHashMap) ((app.towel.TowelStore) activity.towelHolder.store).towels).put(id, new TowelCount(id, SPOT, "FLICK", 5, 1_700_000_100_000L, "0.17.0", 2));
        // The confirmation acts on the count the row was opened with, so it notices the change and
        // refuses.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Count changed. Reopen before deleting.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, ((app.towel.TowelStore) activity.towelHolder.store).towelsFor(SPOT).size());

        // After refresh the row shows 5 sheets, and the confirmation goes through.
        activity.analyticsController.refresh();
        click(activity, "Flick-dry · 5 sheets");
        press(AlertDialog.BUTTON_POSITIVE);
        // The file holds no count for the spot any more, and the row is gone.
        assertTrue(read().towelsFor(SPOT).isEmpty());
        assertNull(find(activity.analyticsController.view, "Flick-dry · 5 sheets"));
    }

    /** The view showing text or described by it (the panel's rows and counter). */
    private static View find(View root, String text) {
        // A match is an exact content description or text that starts with the words, so "2
        // sheets" also matches longer text. A view with no description gives "null" from
        // String.valueOf.
        if (text.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            // Children are searched in order and the first hit returns, so an earlier match in the
            // tree wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Robolectric's TabHost keeps the pages out of the window, so they are searched one by one. */
    private static View find(MainActivity activity, String text) {
        for (View root : new View[] {activity.rootLayout, activity.labelingController, activity.analyticsController.view}) {
            // find runs twice on the matching root, and it returns the same view as long as the
            // tree is unchanged.
            if (find(root, text) != null) return find(root, text);
        }
        return null;
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the button's posted work finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity activity, String text) {
        View view = find(activity, text);
        // The searched text is the failure message when nothing matches.
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
