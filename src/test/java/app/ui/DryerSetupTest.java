/*
 * Drives the dryer setup form of MainActivity under Robolectric with native graphics, so drawn
 * bitmaps and recognized text are real. Tests open the form from the measurements tab. They then
 * pick a thumbnail, capture and read a label photo, apply the suggestions, and save or cancel.
 * Reading and file work finish off the main thread and post to the main looper, so waitFor polls
 * while idling that looper. Other tests call OcrResultRunnable and FileResultHandler directly with
 * generation numbers, to check that stale results are dropped. One test reads the usage events
 * stored in a local database while a label is read, and checks that they survive one run of the
 * upload job.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.storage.DryerFiles;

import com.garlevo.mvp.MainActivity;

import scheduling.UploadJobService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DryerSetupTest {
    MainActivity activity;
    DryerEditScreen form;

    @Before
    public void openForm() {
        // The activity must build a new store holder for each test, so no dryers are left over
        // from another test.
        LayoutHelper.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.setCurrentTabByTag("measurements");
        tap("Dryers");
        tap("Add a hand dryer");
        // The form exists only after Add a hand dryer is tapped, so it is read from the activity
        // here.
        form = activity.dryerSetup;
    }

    @Test
    public void addsDryerWithPhotoAndReadLabel() throws Exception {
        // The source photo is 640 by 480; the saved thumbnail is later expected to be 480 wide.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 90));
        File photoFile = File.createTempFile("dryer", ".png");
        write(photo, new FileOutputStream(photoFile));
        click("choose-thumbnail");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick result carries a file URI to the PNG, as a gallery pick would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        // After a pick, a dialog must be accepted before the photo becomes the draft's thumbnail.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting on runningTasks as well as the file means no background task is still writing
        // when the next step starts.
        waitFor(() -> form.draft.photoFile != null && form.runningTasks == 0);

        click("take-reference");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent's output extra gives the URI to fill, so the test writes the label
        // image there as the camera would.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra("output"))) {
            write(label("Manufacturer: Dyson", "Model No.: AB14"), out);
        }
        // The result intent is null because the image already sits at the output URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> form.draft.labelFile != null && form.runningTasks == 0);
        click("keep-reference");
        click("read-ocr");
        waitFor(() -> form.ocrReviewLayout.getVisibility() == View.VISIBLE);
        // Reading fills only the suggestion fields; confirm-apply copies them to the main fields.
        assertEquals("Dyson", form.manufacturerSuggestionField.getText().toString());
        assertEquals("AB14", form.modelSuggestionField.getText().toString());
        click("confirm-apply");
        form.nicknameField.setText("Lobby east");
        click("save");
        // A finished save closes the form, which clears activity.dryerSetup.
        waitFor(() -> activity.dryerSetup == null);

        String state = new String(Files.readAllBytes(new File(activity.getFilesDir(), "flick_study_v3.state").toPath()), StandardCharsets.UTF_8);
        List<PhysicalDryer> dryers = MeasurementStore.parse(state).getDryers();
        assertEquals(1, dryers.size());
        PhysicalDryer dryer = dryers.get(0);
        assertEquals("Lobby east", dryer.nickname);
        assertEquals("Dyson", dryer.brand);
        assertEquals("AB14", dryer.model);
        // Applying read suggestions records confirmed as true in the dryer's metadata.
        assertTrue(DryerFiles.readMetadata(activity, dryer.id).getBoolean("confirmed"));
        File dir = DryerFiles.dryerDirectory(activity, dryer.id);
        assertEquals(480, DryerFiles.loadBitmap(new File(dir, "thumbnail.jpg"), 2048).getWidth());
        assertTrue(new File(dir, "reference.jpg").isFile());
        // The draft's working directory is removed once its files have moved into the dryer's
        // directory.
        assertFalse(form.draftDir.exists());
        assertEquals(1, found("Lobby east").size());
    }

    @Test
    public void labelReadLeavesUsageEventsThatRefusedUploadKeeps() throws Exception {
        // A real label image is set directly instead of going through the camera; updateButtons
        // then enables read-ocr.
        File file = form.createPhotoFile(".jpg");
        write(label("Model: AB14"), new FileOutputStream(file));
        form.draft.setLabelFile(file);
        form.updateButtons();
        click("read-ocr");
        JobScheduler jobs = activity.getSystemService(JobScheduler.class);
        // Reading a label schedules an upload job, which shows the events were queued.
        waitFor(() -> !jobs.getAllPendingJobs().isEmpty());
        SQLiteDatabase events = activity.openOrCreateDatabase("com.google.android.datatransport.events", 0, null);
        // Two events must be stored with zero attempts before any upload has run.
        waitFor(() -> storedEvents(events, 0).size() == 2);
        assertEquals(Arrays.asList("INPUT_IMAGE_CONSTRUCTION", "ON_DEVICE_TEXT_DETECT"), storedEvents(events, 0));
        Cursor metadata = events.rawQuery("SELECT m.value FROM event_metadata m JOIN events e ON m.event_id = e._id WHERE m.name = 'sdk-version'", null);
        assertEquals(2, metadata.getCount());
        metadata.moveToNext();
        // Only the first row's value is checked; the count above covers both events.
        assertEquals("35", metadata.getString(0));

        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(UploadJobService.class.getName(), job.getService().getClassName());
        assertEquals(1, job.getExtras().getInt("attemptNumber"));
        // The job is started by hand from its own id and extras, since nothing runs scheduled jobs
        // in this test.
        Robolectric.buildService(UploadJobService.class).create().get().onStartJob(
                new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        // The test expects the job to be rescheduled with attemptNumber 2 after one run.
        waitFor(() -> jobs.getAllPendingJobs().get(0).getExtras().getInt("attemptNumber") == 2);
        // Both events are still stored after that run, each now showing one attempt.
        assertEquals(2, storedEvents(events, 1).size());
    }

    // The stored events' names, checking each is this app's JSON event, tried `attempts` times.
    private static List<String> storedEvents(SQLiteDatabase events, int attempts) {
        List<String> names = new ArrayList<>();
        // Ordering by _id keeps the events in insertion order, which the name list compares
        // against.
        try (Cursor event = events.rawQuery("SELECT transport_name, payload_encoding, payload, num_attempts FROM events ORDER BY _id", null)) {
            while (event.moveToNext()) {
                assertEquals("FIREBASE_ML_SDK", event.getString(0));
                assertEquals("json", event.getString(1));
                String payload = new String(event.getBlob(2), StandardCharsets.UTF_8);
                assertTrue(payload, payload.contains("\"appName\":\"org.flickdry.save\""));
                assertEquals(attempts, event.getInt(3));
                Matcher name = Pattern.compile("\"event\":\\{\"name\":\"(\\w+)\"").matcher(payload);
                assertTrue(payload, name.find());
                names.add(name.group(1));
            }
        }
        return names;
    }

    @Test
    public void labelTextGivesManufacturerAndModel() throws Exception {
        TextRecognizerHolder session = startReading();
        // Passing the draft's current generation makes the result count as fresh.
        new OcrResultRunnable(form, session, form.draft.generation,
                "Manufacturer Acme\n  manufacturer ; Acme Dry Co \nMODEL NO. - HD 9\nModel: other").run();
        // The expected values show that the later manufacturer line wins over Manufacturer Acme,
        // while the first model line wins over Model: other. Labels match in any letter case, the
        // separators ; - : . are dropped, and surrounding spaces are trimmed.
        assertEquals("Acme Dry Co", form.manufacturerSuggestionField.getText().toString());
        assertEquals("HD 9", form.modelSuggestionField.getText().toString());
        assertEquals(View.VISIBLE, form.ocrReviewLayout.getVisibility());
        // The recognizer session must be closed once its result is handled.
        assertTrue(session.closed);
        // Main fields change only on Confirm & apply.
        assertEquals("", form.manufacturerField.getText().toString());
    }

    @Test
    public void blankNicknameIsRefusedAndEmptyTakesDefault() throws Exception {
        // A nickname of only spaces is refused, while an empty one is accepted below.
        form.nicknameField.setText("   ");
        click("save");
        // busy clears when the refused save finishes, so the status text is final.
        waitFor(() -> !form.busy);
        assertEquals("Dryer not saved. Enter a nickname and valid optional watts (1–10000)", form.statusText.getText().toString());
        assertTrue(((MeasurementStore) activity.storeHolder.store).getDryers().isEmpty());
        form.nicknameField.setText("");
        click("save");
        waitFor(() -> activity.dryerSetup == null);
        // With no nickname given, the first dryer is named Dryer 1.
        assertEquals("Dryer 1", ((MeasurementStore) activity.storeHolder.store).getDryers().get(0).nickname);
    }

    @Test
    public void staleResultsAreDroppedAndCancelLeavesNoFiles() throws Exception {
        TextRecognizerHolder session = startReading();
        File lateImport = form.createPhotoFile(".jpg");
        Files.write(lateImport.toPath(), new byte[]{1});
        // A handler one generation behind the form deletes the file it receives rather than
        // attaching it.
        new FileResultHandler(form, form.generation - 1, true).accept(lateImport);
        assertFalse(lateImport.exists());
        // Text from an older draft generation is ignored, so rawText stays empty.
        new OcrResultRunnable(form, session, form.draft.generation - 1, "Model: old").run();
        assertEquals("", form.draft.rawText);
        click("cancel-ocr");
        assertTrue(session.closed);
        // Cancelling the read closes its session and clears reading.
        assertFalse(form.draft.reading);

        click("cancel");
        // Idling runs the posted close of the form before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.dryerSetup);
        assertFalse(form.draftDir.exists());
        // Cancelling returns to the labeling screen without adding a dryer.
        assertEquals(View.VISIBLE, activity.labelingController.getVisibility());
        assertTrue(((MeasurementStore) activity.storeHolder.store).getDryers().isEmpty());
    }

    @Test
    public void unreadableLabelReportsRecognitionFailure() throws Exception {
        junkLabel();
        click("read-ocr");
        waitFor(() -> !form.draft.reading);
        // A label file that cannot be decoded ends with this status, and the session is cleared.
        assertEquals("Text recognition unavailable. Try a clearer photo or enter details manually.", form.statusText.getText().toString());
        assertNull(form.session);
    }

    // Puts a file that is no photo in the draft as its label photo.
    private void junkLabel() throws Exception {
        File file = form.createPhotoFile(".jpg");
        Files.write(file.toPath(), "not a photo".getBytes(StandardCharsets.UTF_8));
        form.draft.setLabelFile(file);
        form.updateButtons();
    }

    // Marks a read of the label as started, as the form's own button does, without running it.
    private TextRecognizerHolder startReading() throws Exception {
        junkLabel();
        // Setting reading and a session, then updating the buttons, enables cancel-ocr as a real
        // read would.
        form.draft.reading = true;
        form.session = new TextRecognizerHolder();
        form.updateButtons();
        return form.session;
    }

    // The labeling screen's views showing this text.
    private ArrayList<View> found(String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.labelingController.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private void tap(String text) {
        // The first match is clicked; an empty match list fails with an index error.
        found(text).get(0).performClick();
    }

    private void click(String tag) {
        View view = form.findViewWithTag(tag);
        // A disabled view would ignore the click, so asserting enabled makes that a clear failure.
        assertTrue(tag + " enabled", view.isEnabled());
        view.performClick();
    }

    private static Bitmap label(String... lines) {
        // Height gives 100 px per line plus margin; two lines make a 320 px image with baselines
        // at 110 and 210.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 100 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 40, 110 + 100 * i, paint);
        return bitmap;
    }

    private static void write(Bitmap bitmap, OutputStream out) throws Exception {
        // The stream is closed here, so callers pass a newly opened one.
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 polls of 20 ms give about 12 s; idling each time lets results posted from
        // background threads run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition never became true, this assertion fails the test.
        assertTrue(done.getAsBoolean());
    }
}
