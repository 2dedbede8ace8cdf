/*
 * Robolectric tests that time a hand-dryer run from end to end: MainActivity's button starts
 * MeasurementService, and its recorder reads blocks from the Microphone shadow rather than a
 * device. play sets the shadow's static signal and, optionally, a block at which the reading
 * thread parks on two semaphores, so the test can stop the run or move the clock mid-recording and
 * then let it go on. time() polls the main looper until MeasurementService.running turns false,
 * and savedRuns parses the state file the store wrote. Static service fields and the store
 * singleton are cleared before and after every test, because tests in one JVM share them.
 */
package org.flickdry.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.AudioSystem;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import app.analytics.model.DetectionState;
import app.analytics.model.MeasurementStore;
import app.analytics.model.MicrophoneSampler;
import app.analytics.model.SessionRecord;
import app.analytics.model.SignalGate;
import app.ui.LayoutHelper;
import app.ui.MeasurementSnapshot;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Timing a hand-dryer run (issue 5): the home button, the service on a made-up signal, the review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimingTest.Microphone.class)
public class TimingTest {
    /**
     * Granted through the application shadow in start, and again during the permission test.
     */
    static final String MIC = "android.permission.RECORD_AUDIO";

    /**
     * The built-in microphone playing a made-up signal, one 512-sample block per read. It takes the
     * place of Robolectric's ShadowAudioRecord, which reports no routed device and whose recording
     * configuration lookup throws; MeasurementTask checks both on every block.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * Maps a zero-based block index to its 512 samples. reads counts the blocks handed out so
         * far, and holdAt is the index at which a read pauses, so -1 never pauses.
         */
        static IntFunction<short[]> signal;
        static int reads, holdAt;
        /**
         * The reading thread releases held when it reaches holdAt, and the test releases hold to
         * let that read go on. Both start with no permits, so each acquire waits for its matching
         * release.
         */
        static final Semaphore held = new Semaphore(0), hold = new Semaphore(0);
        static AudioDeviceInfo builtIn;

        static void play(IntFunction<short[]> blocks, int holdAtBlock) {
            signal = blocks;
            reads = 0;
            holdAt = holdAtBlock;
            // A fresh device is made on every play, and reflection sets its port type to the
            // built-in microphone, so getRoutedDevice reports that type.
            builtIn = AudioDeviceInfoBuilder.newBuilder().build();
            ReflectionHelpers.setField(ReflectionHelpers.getField(builtIn, "mPort"), "mType", AudioSystem.DEVICE_IN_BUILTIN_MIC);
        }

        /**
         * A fixed minimum buffer size, whatever rate, channel mask or format is asked for.
         */
        @Implementation protected static int native_get_min_buff_size(int rate, int channels, int format) { return 1024; }

        @Implementation protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            // The first read gets 0, so holdAt 10 pauses the eleventh read.
            int block = reads++;
            if (block == holdAt) { // the test acts while the recorder waits for audio
                // held must be released before blocking on hold, or the test's held.acquire in
                // time() would never return and both threads would wait forever.
                held.release();
                hold.acquireUninterruptibly();
            }
            // Copies size samples from the block and always reports a full read. Signal blocks are
            // 512 long, so a request for more would throw.
            System.arraycopy(signal.apply(block), 0, data, offset, size);
            return size;
        }

        @Implementation protected AudioDeviceInfo getRoutedDevice() { return builtIn; }

        @Implementation protected AudioRecordingConfiguration getActiveRecordingConfiguration() { return null; }
    }

    /** A block alternating between +amplitude and -amplitude every halfPeriod samples. */
    static short[] square(int amplitude, int halfPeriod) {
        short[] block = new short[512];
        // With halfPeriod 4 the samples run +,+,+,+,-,-,-,-,…, so the sign changes 127 times
        // across 511 neighbouring pairs (0.249). The RMS is amplitude/32768, which is about 0.043
        // for 1400.
        for (int i = 0; i < 512; i++) block[i] = (short) ((i / halfPeriod) % 2 == 0 ? amplitude : -amplitude);
        return block;
    }

    /**
     * Amplitude 100 flipping on every sample gives an RMS of 100/32768, about 0.003, with a sign
     * change between every pair.
     */
    static short[] quiet() { return square(100, 1); }

    static short[] dryer(int block) {
        // Seeding with the block index gives each block the same noise on every call and every
        // run.
        Random random = new Random(block);
        short[] noise = new short[512];
        // Gaussian samples with a standard deviation of 3000 have an RMS near 3000/32768, about
        // 0.09.
        for (int i = 0; i < 512; i++) noise[i] = (short) (random.nextGaussian() * 3000);
        return noise;
    }

    /**
     * Running both before and after each test keeps the static flags and the singleton from
     * leaking into the next test, even when a test fails midway.
     */
    @Before
    @After
    public void reset() {
        MeasurementService.running = false;
        MeasurementService.statusMessage = "";
        LayoutHelper.instance = null; // the store singleton belongs to the previous test's files
        ShadowAlertDialog.reset();
    }

    ActivityController<MainActivity> start(boolean granted) {
        // The permission is granted on the application before setup drives the activity's
        // lifecycle, so the activity sees it from the start.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps "Time a hand-dryer run", runs the service on the intent the activity sent, and waits for the end. */
    void time(MainActivity activity, IntFunction<short[]> signal, int holdAt,
              Consumer<ServiceController<MeasurementService>> whileHeld) throws Exception {
        // The signal has to be set before the click, because the service started from that click
        // reads from the shadow.
        Microphone.play(signal, holdAt);
        activity.resultPanel.timeButton.performClick();
        // The service runs on the exact intent the activity asked to start. startCommand(0, 1)
        // passes no flags and start id 1; a later stop command in the tests uses id 2.
        ServiceController<MeasurementService> service = Robolectric.buildService(MeasurementService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // With holdAt -1 the handshake is skipped and whileHeld is never called, so it may be
        // null.
        if (holdAt >= 0) {
            Microphone.held.acquire();
            whileHeld.accept(service);
            Microphone.hold.release();
        }
        // Polls at most 1000 × 5 ms, about five seconds of real time, and idles the main looper on
        // each turn so work posted there runs. It ends early once running drops.
        for (int i = 0; i < 1000 && MeasurementService.running; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the run has not ended within that time.
        assertFalse(MeasurementService.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's refresh loop notices
    }

    /** The clock jumps ahead while the recorder waits; the service's 250 ms watchdog then runs once. */
    static void later(Duration duration) {
        // Only the fake clock moves; idle then runs the main-looper tasks that have come due by
        // the new time.
        ShadowSystemClock.advanceBy(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<SessionRecord> savedRuns(MainActivity activity) throws Exception {
        // Files.readAllBytes throws if the store has not written this file yet.
        File state = new File(activity.getFilesDir(), "flick_study_v3.state");
        return MeasurementStore.parse(new String(Files.readAllBytes(state.toPath()), "UTF-8")).getMeasurements();
    }

    @Test
    public void timesOneDryerRunFromTheHomeButtonAndOpensItsReview() throws Exception {
        ActivityController<MainActivity> screen = start(true);
        MainActivity activity = screen.get();
        // 20 quiet blocks, 60 blocks (3.84 s) of dryer noise, then quiet; a block lasts 64 ms.
        time(activity, block -> block < 20 || block >= 80 ? quiet() : dryer(block), -1, null);

        List<SessionRecord> runs = savedRuns(activity);
        assertEquals(1, runs.size());
        SessionRecord run = runs.get(0);
        assertEquals("COMPLETE", run.state);
        // 60 blocks × 64 ms = 3840 between start and end.
        assertEquals(60 * 64, run.endTime - run.startTime);
        // The noise begins with block 21 after the recorder started, shortly after the record was made.
        long startOffset = run.startTime - run.createdAt - 21 * 64;
        // Taking off 21 × 64 = 1344 ms, the check allows up to 2 s between creating the record and
        // the noise's start, and the message shows the offset on failure.
        assertTrue("" + startOffset, startOffset >= 0 && startOffset < 2000);
        assertEquals("One run saved. Tap to review classification, dryer and times.", activity.resultPanel.timingHint.getText().toString());

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The results notification is posted under the run id's hashCode.
        Notification results = shadowOf(notifications).getNotification(run.id.hashCode());
        Intent review = shadowOf(results.contentIntent).getSavedIntent();
        // Delivering the notification's saved intent to the running activity must open the review
        // dialog.
        screen.newIntent(review);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void detectorStartsAfterFiveLoudBusyBlocksAndEndsAfterSixteenQuietOnes() {
        // get() builds the service without onCreate, so no recorder or thread runs and the sampler
        // is fed directly on the test thread.
        MeasurementService service = Robolectric.buildService(MeasurementService.class).get();
        service.session = new SignalGate(SystemClock.elapsedRealtime());
        // Receives the detected start in times[0] and the end in times[1].
        long[] times = new long[2];
        DetectionState state = new DetectionState();
        state.phase = 1;
        MicrophoneSampler sampler = new MicrophoneSampler(0, new MeasurementSnapshot(service, times, state));
        short[] loud = square(1400, 4); // RMS 0.043, crossing rate 0.249
        List<short[]> blocks = new ArrayList<>();
        // i counts from 1, so the block numbers in the comments are these values of i.
        for (int i = 1; i <= 47; i++) {
            blocks.add(i == 5 ? square(1300, 4) // RMS 0.0397 is below 0.04
                    : i == 10 ? square(3000, 5) // crossing rate 0.2 is below 0.24
                    : i <= 15 || i == 31 ? loud : quiet());
        }
        // The loud runs are 1–4 (5 is too soft), 6–9 (10 changes sign too rarely) and then 11–15.
        // Blocks 16–30 are quiet, 31 is loud, and 32–47 are quiet, exactly sixteen.
        for (short[] block : blocks) sampler.feedSamples(block, 512);
        // Runs of four loud blocks do not start it; blocks 11 to 15 do. A loud block 31 breaks the
        // quiet, so the end is block 32, the first of sixteen quiet ones.
        assertEquals(11 * 64, times[0]);
        assertEquals(32 * 64, times[1]);
    }

    @Test
    public void stopNoSignalAndTenMinuteLimitSaveNothing() throws Exception {
        MainActivity activity = start(true).get();
        // Clicking the timing box sends a stop intent, which reaches the same service controller
        // as start id 2 while the recorder is paused at the eleventh read.
        time(activity, TimingTest::dryer, 10, service -> {
            activity.resultPanel.timingBox.performClick(); // stop
            service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        });
        // statusMessage holds the outcome of the latest run only, so each ending is checked right
        // after its run.
        assertEquals("No completed run saved. Stopped by you", MeasurementService.statusMessage);

        // All-zero blocks, with 3 s of clock skipped while paused, give the no-signal ending.
        time(activity, block -> new short[512], 10, service -> later(Duration.ofSeconds(3)));
        assertEquals("No completed run saved. No microphone signal. Check Android Microphone access, close calls/voice recorder apps, then tap START again.",
                MeasurementService.statusMessage);

        // Skipping ten minutes while paused ends the run at the total limit.
        time(activity, TimingTest::dryer, 10, service -> later(Duration.ofMinutes(10)));
        assertEquals("No completed run saved. Ten-minute total limit reached", MeasurementService.statusMessage);
        // None of the three runs leaves a record in the file.
        assertTrue(savedRuns(activity).isEmpty());
    }

    @Test
    public void reviewSavesClassificationAndNoteButRefusesAStopBeforeTheStart() throws Exception {
        // The store is filled through the singleton and saved, so the activity opens on a file
        // that already holds one completed run.
        LayoutHelper holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        MeasurementStore store = (MeasurementStore) holder.store;
        String id = store.startMeasurement("", "", "", 1000, "phone");
        store.completeMeasurement(id, 2000, 9000, "Built-in microphone");
        holder.save();
        Intent review = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("org.flickdry.save.REVIEW").putExtra("measurement_id", id);
        // The REVIEW action with measurement_id makes setup open the review dialog for that run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, review).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<View> inputs = new ArrayList<>();
        collectInputs(dialog.getWindow().getDecorView(), inputs); // classification, dryer, start, stop, note, reason, dryness
        ((Spinner) inputs.get(0)).setSelection(4); // Invalid-measurement
        ((EditText) inputs.get(3)).setText("1500");
        ((EditText) inputs.get(4)).setText("Hands still wet");

        // The stop of 1500 is earlier than the run's start, so the positive button leaves the
        // dialog open and shows an error dialog instead.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Check dates, times and dryness (0\u20135)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The refused save writes nothing.
        assertEquals("UNREVIEWED", savedRuns(activity).get(0).status);

        ((EditText) inputs.get(3)).setText("9000");
        // With 9000 the same click saves and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        SessionRecord run = savedRuns(activity).get(0);
        // Spinner position 4 is stored as INVALID.
        assertEquals("INVALID", run.status);
        assertEquals("Hands still wet", run.note);
    }

    static void collectInputs(View view, List<View> inputs) {
        // Visits views depth-first in child order, so inputs keep the dialog's layout order, and
        // the indexes used in the review test depend on it.
        if (view instanceof Spinner || view instanceof EditText) inputs.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectInputs(((ViewGroup) view).getChildAt(i), inputs);
        }
    }

    @Test
    public void withoutPermissionTheRationaleAndTheDialogLeadToTheRequest() {
        MainActivity activity = start(false).get();
        // Without the permission, the button shows the rationale overlay instead of starting the
        // service.
        activity.resultPanel.timeButton.performClick();
        ViewGroup rationale = (ViewGroup) activity.micRationaleOverlay;
        assertNotNull(rationale);
        rationale.getChildAt(rationale.getChildCount() - 1).performClick(); // "Continue"
        assertNull(activity.micRationaleOverlay);
        // Continue removes the overlay and requests the microphone with code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

        // -1 is PackageManager.PERMISSION_DENIED; the denial shows a dialog whose positive button
        // asks again.
        activity.onRequestPermissionsResult(10, new String[]{MIC}, new int[]{-1});
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Try again"
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame compares identity, so a different request record proves a new request was
        // made.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // 0 is PERMISSION_GRANTED; with the permission now held, the result starts
        // MeasurementService.
        activity.onRequestPermissionsResult(10, new String[]{MIC}, new int[]{0});
        assertEquals(MeasurementService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
