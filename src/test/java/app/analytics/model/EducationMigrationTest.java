/*
 * Checks that a legacy file of tab-separated lines is carried into the current study file when the
 * app starts. A valid file starts with the EDUCATION2 header and ends with a trailer line holding
 * the dryer and run counts and a digest. The education, dryer and run helpers build that text, and
 * row flattens a saved run into one comparable string. Each test clears the LayoutHelper singleton
 * so the store is loaded from disk again. The tests then check what reached the current file and
 * that the legacy file is left byte for byte as written.
 */
package app.analytics.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ui.LayoutHelper;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10: an EDUCATION2 file is carried over into flick_study_v3.state on start. */
@RunWith(RobolectricTestRunner.class)
public class EducationMigrationTest {
    /**
     * Fixed ids let expected rows name their dryer and run; D2 also serves as a dryer id absent
     * from a file that declares only D1.
     */
    private static final String D1 = "11111111-1111-4111-8111-111111111111", D2 = "22222222-2222-4222-8222-222222222222";
    private static final String R1 = "aaaaaaaa-1111-4111-8111-111111111111", R2 = "bbbbbbbb-2222-4222-8222-222222222222",
            R3 = "cccccccc-3333-4333-8333-333333333333";
    /**
     * Both paths sit in the Robolectric application's files directory, so the migration code and
     * the tests look at the same files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File legacy = new File(context.getFilesDir(), "education_local_v1.state");
    private final File current = new File(context.getFilesDir(), "flick_study_v3.state");

    @Before
    public void freshProcess() {
        // Without this reset, getInstance or activity startup would reuse a holder from an earlier
        // test and would not read the files written here.
        LayoutHelper.instance = null;
    }

    /**
     * Builds the trailer as END, 1, the D-line count, the R-line count and a digest. Lines are
     * counted by prefix only, so the T line counts toward neither; T, two D and three R lines give
     * a trailer starting END 1 2 3.
     */
    private static String education(String... lines) {
        StringBuilder body = new StringBuilder("EDUCATION2\n");
        int dryers = 0, runs = 0;
        for (String line : lines) {
            body.append(line).append('\n');
            if (line.startsWith("D\t")) dryers++;
            if (line.startsWith("R\t")) runs++;
        }
        // The digest covers the header and every line with its newline, so any byte changed
        // afterwards no longer matches it.
        return body + "END\t1\t" + dryers + "\t" + runs + "\t" + MeasurementStore.digestBase64(body.toString()) + "\n";
    }

    private static String dryer(String id, String nickname, String basis, String watts) {
        // The nickname is stored as Base64 of its UTF-8 bytes, so tabs or newlines in it cannot
        // split fields.
        return "D\t" + id + "\t" + Base64.getEncoder().encodeToString(nickname.getBytes(UTF_8)) + "\t" + basis + "\t" + watts;
    }

    private static String run(String id, String dryer, long start, long end, String outcome) {
        return "R\t" + id + "\t" + dryer + "\t" + start + "\t" + end + "\t" + outcome;
    }

    private static String row(SessionRecord r) {
        return r.dryerId + " " + r.status + " " + r.mode + " " + r.state + " " + r.startTime + "-" + r.endTime;
    }

    @Test
    public void startMigratesEducationFileIntoCurrentStudy() throws Exception {
        // R1 lasts 301000 - 1000 = 300000 ms, exactly the 300 s that the damaged case exceeds by 1
        // ms.
        String text = education("T\t180", dryer(D1, "Lobby", "RATED", "1800"), dryer(D2, "Gym", "UNKNOWN", "0"),
                run(R1, D1, 1000, 301000, "DIRECT"), run(R2, D1, 400000, 412000, "FLICK"), run(R3, D2, 500000, 510000, "INVALID"));
        Files.write(legacy.toPath(), text.getBytes(UTF_8));

        // Only activity setup runs here, so the migration must happen as part of app start.
        Robolectric.buildActivity(MainActivity.class).setup();

        MeasurementStore saved = MeasurementStore.parse(new String(Files.readAllBytes(current.toPath()), UTF_8));
        List<String> dryers = new ArrayList<>();
        for (PhysicalDryer d : saved.getDryers()) dryers.add(d.nickname + " " + d.basis + " " + d.watts + " " + d.revision);
        // Migrated dryers start at revision 1, and watts come back as doubles.
        assertEquals(List.of("Lobby RATED 1800.0 1", "Gym UNKNOWN 0.0 1"), dryers);
        // The runs keep the order in which they appear in the legacy file.
        assertEquals(List.of(R1, R2, R3), new ArrayList<>(saved.measurements.keySet()));
        // The expected rows map DIRECT to VALID and DIRECT, FLICK to UNREVIEWED and FLICK, and
        // INVALID to INVALID and UNKNOWN, all COMPLETE.
        assertEquals(D1 + " VALID DIRECT COMPLETE 1000-301000", row(saved.getMeasurement(R1)));
        assertEquals(D1 + " UNREVIEWED FLICK COMPLETE 400000-412000", row(saved.getMeasurement(R2)));
        assertEquals(D2 + " INVALID UNKNOWN COMPLETE 500000-510000", row(saved.getMeasurement(R3)));
        assertEquals(text, new String(Files.readAllBytes(legacy.toPath()), UTF_8));
    }

    @Test
    public void damagedEducationFileLeavesStoreEmptyAndChangesBlocked() throws Exception {
        String good = education("T\t180", dryer(D1, "Lobby", "RATED", "1800"), run(R1, D1, 1000, 31000, "DIRECT"));
        // Each variant breaks one rule; the first changes watts after the digest was computed, so
        // the old trailer no longer matches.
        String[] damaged = {
            good.replace("\t1800\n", "\t1900\n"), // checksum no longer matches
            education("T\t180", dryer(D1, "Lobby", "RATED", "1800"), run(R1, D2, 1000, 31000, "DIRECT")), // unknown dryer
            education("T\t180", dryer(D1, "Lobby", "RATED", "1800"), run(R1, D1, 1000, 301001, "DIRECT")), // over 300 s
            education("T\t120", dryer(D1, "Lobby", "RATED", "1800"), run(R1, D1, 1000, 31000, "DIRECT")), // bad timeout
        };
        for (String text : damaged) {
            // Each variant needs a fresh holder, or the first load would be reused.
            LayoutHelper.instance = null;
            Files.write(legacy.toPath(), text.getBytes(UTF_8));
            LayoutHelper holder = LayoutHelper.getInstance(context);
            assertEquals(text, "Saved education data is damaged; original file preserved", holder.errorMessage);
            assertTrue(((MeasurementStore) holder.store).getMeasurements().isEmpty());
            // While the loaded file is damaged, save throws instead of writing, which keeps the
            // current file from being created.
            assertThrows(IOException.class, holder::save);
            assertFalse(current.exists());
            assertEquals(text, new String(Files.readAllBytes(legacy.toPath()), UTF_8));
        }
    }

    @Test
    public void existingCurrentFileWins() throws Exception {
        // The current file is written first, with dryer D2 at revision 3, and the legacy file
        // holds only D1.
        MeasurementStore existing = new MeasurementStore();
        existing.addDryer(D2, "Kept", "", "", 0, "UNKNOWN", 3);
        existing.save(current);
        Files.write(legacy.toPath(), education("T\t180", dryer(D1, "Lobby", "RATED", "1800")).getBytes(UTF_8));

        MeasurementStore store = (MeasurementStore) LayoutHelper.getInstance(context).store;

        // Seeing only D2 shows the legacy file was ignored once a current file existed.
        assertEquals(List.of(D2), new ArrayList<>(store.dryers.keySet()));
    }
}
