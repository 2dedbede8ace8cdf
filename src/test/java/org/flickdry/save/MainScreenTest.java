/*
 * Starts MainActivity under Robolectric and checks its first-run behaviour: intro pages, coach
 * marks, the privacy sheet, the three tabs and the two mode tabs. It also checks the profile
 * installer's logged result. Several tests start a second activity to check stored state: an intro
 * or coach overlay closed once stays closed, and the chosen mode comes back. Views are found
 * through find by exact text or content description, skipping views not shown.
 */
package org.flickdry.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.TutorialOverlay;

import com.garlevo.mvp.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen as it starts: intro, coach marks, privacy sheet, tabs and mode tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each call creates, starts and resumes a new activity, so anything that differs from the
     * first start comes from saved state.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first shown view whose text or content description is the given text. */
    private static View find(View view, String text) {
        // A hidden view hides its whole subtree, so nothing under it is matched.
        if (!view.isShown()) return null;
        // String.valueOf turns a missing content description into "null" rather than failing, so
        // such views simply do not match.
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void introOpensOnFirstStartAndClosesBothWays() {
        MainActivity activity = start();
        // On first start the intro opens with seven pages.
        assertEquals(7, activity.intro.pageSequence.length);
        find(activity.intro, "Skip").performClick();
        assertNull(activity.intro);
        // With the intro gone, the root layout is left with two children.
        assertEquals(2, activity.rootLayout.getChildCount());

        find(activity.rootLayout, "Watch intro").performClick();
        // Opened again from the button, the intro begins at stage 1.
        assertEquals(1, activity.intro.stage);
        for (int i = 0; i < 4; i++) activity.intro.goNext();
        find(activity.intro, "Get started").performClick();
        assertNull(activity.intro);
        // A later start does not open the intro again.
        assertNull(start().intro);
    }

    @Test
    public void coachMarksStepThenStayClosed() {
        MainActivity activity = start();
        TutorialOverlay coach = activity.coachOverlay;
        // Two coach steps: the first Next moves to the second step, and the second Next closes the
        // overlay and detaches it.
        assertEquals("Flick-dry Runs", coach.title.getText().toString());
        coach.nextButton.performClick();
        assertEquals("Time a hand-dryer run", coach.title.getText().toString());
        coach.nextButton.performClick();
        assertNull(activity.coachOverlay);
        assertNull(coach.getParent());
        assertNull(start().coachOverlay);
    }

    @Test
    public void privacySheetShowsEightTopicsAndCloses() {
        MainActivity activity = start();
        activity.tabHost.setCurrentTabByTag("analysis");
        // The row around the title takes the click.
        ((View) find(activity.tabHost, activity.getString(R.string.privacy_title)).getParent().getParent()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<String> headings = new ArrayList<>();
        collectHeadings(dialog.getWindow().getDecorView(), headings);
        // Headings are found by the accessibility heading flag; the sheet has eight, the first
        // being the washroom topic.
        assertEquals(8, headings.size());
        assertEquals(activity.getString(R.string.privacy_washroom_heading), headings.get(0));
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.privacy_close)).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void collectHeadings(View view, List<String> headings) {
        if (view instanceof TextView && view.isAccessibilityHeading()) headings.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectHeadings(((ViewGroup) view).getChildAt(i), headings);
        }
    }

    @Test
    public void tabsAndModeTabsSwitchAndTheModeSurvivesARestart() {
        MainActivity activity = start();
        // Tab widget positions 2, 1 and 0 map to the analysis, measurements and home tags.
        activity.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals("analysis", activity.currentTab);
        activity.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals("measurements", activity.currentTab);
        activity.tabHost.getTabWidget().getChildTabViewAt(0).performClick();
        assertEquals("home", activity.currentTab);

        // Mode tab 1 turns on towel mode, which shows the count button in place of the time
        // button.
        activity.modeTabs[1].performClick();
        assertTrue(activity.towelMode);
        assertEquals(View.VISIBLE, activity.resultPanel.countButton.getVisibility());
        assertEquals(View.GONE, activity.resultPanel.timeButton.getVisibility());
        // A new activity restores towel mode and marks its tab as selected.
        MainActivity again = start();
        assertTrue(again.towelMode && again.modeTabs[1].isSelected());
        assertEquals(View.VISIBLE, again.resultPanel.countButton.getVisibility());
        again.modeTabs[0].performClick();
        assertFalse(again.towelMode);
        assertEquals(View.VISIBLE, again.resultPanel.timeButton.getVisibility());
    }

    @Test
    public void startRunsTheProfileInstallAndReportsItsResult() throws InterruptedException {
        start();
        // Advances the main looper 6 seconds of scheduled time, then waits in real time, up to 100
        // × 20 ms = 2 s, for the first ProfileInstaller log line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ProfileInstaller").isEmpty(); i++) Thread.sleep(20);
        // Android 15 is newer than the profile formats this installer writes.
        assertEquals("RESULT_UNSUPPORTED_ART_VERSION 35", ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg);
    }
}
