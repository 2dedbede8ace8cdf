/*
 * Holds a local study's dryers, comparisons and measurement records in insertion-ordered maps, and
 * reads and writes them as a line-based text file. load either parses the current FLICKSTUDY3 file
 * or, when that file is absent, migrates an older EDUCATION2 file into a fresh store. save writes
 * serialize output through a synced temporary file. The mutating methods each rebuild a record
 * from its string array, change positional fields and put a new record back, raising the revision
 * so that review and delete calls carrying an older revision are refused. parse reruns the same
 * selection, route and range checks the mutators apply.
 */
package app.analytics.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.ATOMIC_MOVE;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import codes.Codes;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/** UUID-keyed local study store with base64 fields and a whole-file SHA-256 checksum. */
public final class MeasurementStore {
  /**
   * Order matters: reviewMeasurement and suggestLabel address these entries by index. Index 0 means
   * unreviewed, 1 and 2 are the 6- and 12-flick routes, 3 is direct drying and 4 an invalid run.
   */
  public static final String[] reviewOptions =
      new String[] {
        "Needs review", "Flick-dry-6-times", "Flick-dry-12-times", "Direct-dry",
            "Invalid-measurement"
      };
  /**
   * The three maps are keyed by record id and keep insertion order, which serialize reproduces in
   * the file; parse fills them in file order.
   */
  public final LinkedHashMap<String, PhysicalDryer> dryers = new LinkedHashMap<>();
  public final LinkedHashMap<String, Comparison> comparisons = new LinkedHashMap<>();
  public final LinkedHashMap<String, SessionRecord> measurements = new LinkedHashMap<>();

  /**
   * Rejects null and anything over 4000 characters; empty text passes, so optional fields may be
   * blank.
   */
  public static void checkText(String t) {
    if (t == null || t.length() > 4000) throw new IllegalArgumentException("Text is too long");
  }

  /**
   * SHA-256 over the UTF-8 bytes, base64 encoded (always 44 characters); every Java platform
   * provides SHA-256, so a failure here is treated as an impossible state.
   */
  public static String digestBase64(String t) {
    try {
      return Base64.getEncoder()
          .encodeToString(MessageDigest.getInstance("SHA-256").digest(t.getBytes(UTF_8)));
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * When the current file exists, only it is parsed and the older file is ignored. Otherwise a new
   * store is built and, if the older file exists, its dryers and runs are copied in. The migrated
   * store is returned without being saved here.
   */
  public static MeasurementStore load(File original, File old) {
    try {
      if (original.exists()) return parse(new String(Files.readAllBytes(original.toPath()), UTF_8));
      MeasurementStore s = new MeasurementStore();
      if (old != null && old.exists()) {
        ValidatedRequest v = readEducation(old);
        // Legacy basis codes map as 1 to UNKNOWN, 2 to RATED and 3 to ASSUMED; any other code
        // stops the migration with an exception.
        for (LegacyDryer d : new ArrayList<LegacyDryer>(((LinkedHashMap) v.primary).values())) {
          int code = d.basis;
          String basis;
          if (code == 2) {
            basis = "RATED";
          } else if (code != 1) {
            if (code != 2) {
              if (code != 3) throw new NullPointerException();
              basis = "ASSUMED";
            } else {
              basis = "KNOWN";
            }
          } else {
            basis = "UNKNOWN";
          }
          // Migrated dryers get empty make and model and revision 1; addDryer still
          // enforces its nickname and watts limits, so a legacy dryer outside them aborts the
          // load.
          s.addDryer(d.id, d.nickname, "", "", d.watts, basis, 1);
        }
        for (LegacyRun r : new ArrayList<LegacyRun>(((LinkedHashMap) v.secondary).values())) {
          int outcome = r.outcome;
          // Legacy outcome 4 becomes INVALID, 2 becomes VALID with DIRECT mode, 1 stays UNREVIEWED
          // but keeps FLICK mode, and anything else is UNREVIEWED with UNKNOWN mode. The flick
          // count is written as 0 because the old file does not hold it.
          String review = outcome == 4 ? "INVALID" : outcome == 2 ? "VALID" : "UNREVIEWED";
          String route = outcome == 1 ? "FLICK" : outcome == 2 ? "DIRECT" : "UNKNOWN";
          // Migrated records go straight into the map without the range checks parse applies, with
          // revision 1, the legacy start time in both leading timestamp fields and the end time in
          // the last.
          s.measurements.put(
              r.id,
              new SessionRecord(
                  new String[] {
                    r.id,
                    r.dryerId,
                    "",
                    review,
                    route,
                    "COMPLETE",
                    "Migrated education history; historical flick count unknown",
                    "",
                    "unknown",
                    "legacy phone",
                    "",
                    "legacy detector",
                    "legacy",
                    "0",
                    "0",
                    "1",
                    "" + r.startTime,
                    "" + r.startTime,
                    "" + r.endTime
                  }));
        }
      }
      return s;
    } catch (Throwable t) {
      // sneakyThrow passes IOException and other checked failures on unchanged without declaring
      // them.
      throw sneakyThrow(t);
    }
  }

  /** Reads the older EDUCATION2 file, whose END line carries counts and a SHA-256 digest. */
  private static ValidatedRequest readEducation(File old) throws IOException {
    if (!old.exists()) return new ValidatedRequest(0);
    String text = new String(Files.readAllBytes(old.toPath()), UTF_8);
    try {
      // The -1 limit keeps the trailing empty element after the final newline, so a file missing
      // its last newline is rejected and lines.length - 2 is the END line.
      String[] lines = text.split("\n", -1);
      if (lines.length < 4 || !lines[0].equals("EDUCATION2") || !lines[lines.length - 1].isEmpty())
        throw new IllegalArgumentException();
      String[] end = lines[lines.length - 2].split("\t", -1);
      // The digest covers everything up to and including the newline before END; with a header,
      // one T line and END, brk points at the newline that ends the T line.
      int brk = text.lastIndexOf("\nEND\t");
      // END must have five tab fields: the word END, the T line count, the dryer count, the run
      // count and the digest.
      if (end.length != 5 || !end[0].equals("END") || brk < 0) throw new IllegalArgumentException();
      String digest;
      try {
        digest =
            Base64.getEncoder()
                .encodeToString(
                    MessageDigest.getInstance("SHA-256")
                        .digest(text.substring(0, brk + 1).getBytes(UTF_8)));
      } catch (NoSuchAlgorithmException e) {
        throw new AssertionError(e);
      }
      if (!end[4].equals(digest)) throw new IllegalArgumentException();
      ValidatedRequest v = new ValidatedRequest(0);
      LinkedHashMap dryers = (LinkedHashMap) v.primary;
      LinkedHashMap runs = (LinkedHashMap) v.secondary;
      int durations = 0;
      // Only lines between the header and END are records; each is tab-split, and a tag other than
      // T, D or R rejects the file.
      for (int i = 1; i < lines.length - 2; i++) {
        String[] p = lines[i].split("\t", -1);
        switch (p[0]) {
          case "T" -> {
            // Exactly one duration line is allowed; the pre-increment makes a second one fail
            // here, and the count check below catches a missing one.
            if (p.length != 2 || ++durations != 1) throw new IllegalArgumentException();
            int seconds = Integer.parseInt(p[1]);
            if (seconds != 60 && seconds != 180 && seconds != 300)
              throw new IllegalArgumentException("Choose 1, 3 or 5 minutes");
            v.count = seconds;
          }
          case "D" -> {
            // Dryer lines have five fields with the nickname base64 encoded; a repeated id rejects
            // the file rather than replacing the earlier entry.
            if (p.length != 5 || dryers.containsKey(p[1])) throw new IllegalArgumentException();
            String id = p[1];
            String nickname = new String(Base64.getDecoder().decode(p[2]), UTF_8);
            double watts = Double.parseDouble(p[4]);
            int basis = Codes.parseLegacyBasis(p[3]);
            dryers.put(id, new LegacyDryer(id, nickname, watts, basis));
          }
          case "R" -> {
            if (p.length != 6 || runs.containsKey(p[1])) throw new IllegalArgumentException();
            String id = p[1];
            String dryerId = p[2];
            long startTime = Long.parseLong(p[3]);
            long endTime = Long.parseLong(p[4]);
            int outcome = Codes.parseLegacyOutcome(p[5]);
            runs.put(id, new LegacyRun(id, dryerId, startTime, endTime, outcome));
          }
          default -> throw new IllegalArgumentException();
        }
      }
      // END must agree with what was actually read: one duration line and the exact dryer and run
      // counts.
      if (durations != 1
          || Integer.parseInt(end[1]) != 1
          || Integer.parseInt(end[2]) != dryers.size()
          || Integer.parseInt(end[3]) != runs.size()) throw new IllegalArgumentException();
      v.validate();
      return v;
    } catch (RuntimeException e) {
      throw new IllegalArgumentException(
          "Saved education data is damaged; original file preserved", e);
    }
  }

  /**
   * Rejects the whole text on any mismatch: wrong header, missing END line, missing final newline,
   * wrong digest, malformed record or wrong counts. All of these surface as one
   * IllegalArgumentException that wraps the cause.
   */
  public static MeasurementStore parse(String text) {
    try {
      String[] lines = text.split("\n", -1);
      int brk = text.lastIndexOf("\nEND\t");
      if (!lines[0].equals("FLICKSTUDY3") || brk < 0 || !lines[lines.length - 1].isEmpty())
        throw new Exception();
      // Unlike record lines, END is split without the -1 limit; its five fields are the word END,
      // three counts and the digest of everything before it.
      String[] end = lines[lines.length - 2].split("\t");
      if (end.length != 5 || !end[4].equals(digestBase64(text.substring(0, brk + 1))))
        throw new Exception();
      MeasurementStore s = new MeasurementStore();
      // Every field after the tag is base64-decoded, so stored text may itself contain tabs or
      // newlines. The first field must be the canonical lower-case form of a UUID; an upper-case
      // id parses but fails the round-trip comparison.
      for (int i = 1; i < lines.length - 2; i++) {
        String[] p = lines[i].split("\t", -1);
        String[] f = new String[p.length - 1];
        for (int j = 0; j < f.length; j++)
          f[j] = new String(Base64.getDecoder().decode(p[j + 1]), UTF_8);
        if (!UUID.fromString(f[0]).toString().equals(f[0])) throw new Exception();
        switch (p[0]) {
          case "D" -> {
            // Dryer lines carry seven fields; addDryer applies the same nickname, watts and basis
            // rules used for new dryers.
            if (f.length != 7 || s.dryers.containsKey(f[0])) throw new Exception();
            s.addDryer(
                f[0],
                f[1],
                f[2],
                f[3],
                Double.parseDouble(f[4]),
                f[5],
                Integer.parseInt(f[6]));
          }
          case "S" -> {
            // Comparison lines need an already-loaded dryer, which works because serialize writes
            // every D line before any S line. An empty options field becomes an empty list, since
            // splitting an empty string would give one blank option.
            if (f.length != 8 || s.comparisons.containsKey(f[0])) throw new Exception();
            s.requireDryer(f[1]);
            s.comparisons.put(
                f[0],
                new Comparison(
                    f[0],
                    f[1],
                    f[2],
                    f[3],
                    f[4],
                    Long.parseLong(f[5]),
                    f[6].isEmpty() ? Collections.emptyList() : Arrays.asList(f[6].split("\\|")),
                    Integer.parseInt(f[7])));
          }
          case "R" -> {
            // Record lines need 19 fields. The SessionRecord is built from the decoded array and
            // then checked against the store loaded so far, so it may only name dryers and
            // comparisons from earlier lines.
            if (f.length != 19 || s.measurements.containsKey(f[0])) throw new Exception();
            SessionRecord r = new SessionRecord(f);
            String id = r.id,
                route = r.audioRoute,
                comparison = r.comparisonId,
                state = r.state,
                mode = r.mode,
                status = r.status;
            int flicks = r.flickCount;
            s.checkSelection(r.dryerId, comparison, r.phone);
            // Ranges enforced: timestamps non-negative, end not before start and at most 600000
            // apart, revision at least 1, and attempt count 0 to 5. The flick count must be 0, 6
            // or 12 and non-zero only in FLICK mode, and a VALID status is allowed only on a
            // usable record.
            if (r.createdAt < 0
                || r.startTime < 0
                || r.endTime < r.startTime
                || r.endTime - r.startTime > 600000
                || r.revision < 1
                || r.dryness < 0
                || r.dryness > 5
                || !List.of("VALID", "INVALID", "UNREVIEWED").contains(status)
                || !List.of("UNKNOWN", "DIRECT", "FLICK").contains(mode)
                || !List.of("COMPLETE", "IN_PROGRESS", "INTERRUPTED").contains(state)
                || !List.of(0, 6, 12).contains(flicks)
                || !mode.equals("FLICK") && flicks != 0
                || status.equals("VALID") && !r.isUsable()) throw new Exception();
            // Every field is also held to the 4000-character text limit after round-tripping
            // through toStringArray.
            String[] saved = r.toStringArray();
            for (String x : saved) checkText(x);
            // Only COMPLETE records take part in the audio-route check, matching
            // completeMeasurement, so an interrupted or running record may carry a different
            // route.
            if (state.equals("COMPLETE")) s.checkAudioRoute(id, comparison, route);
            s.measurements.put(id, r);
          }
          default -> throw new Exception();
        }
      }
      // The END line holds the record counts per type.
      if (Integer.parseInt(end[1]) != s.dryers.size()
          || Integer.parseInt(end[2]) != s.comparisons.size()
          || Integer.parseInt(end[3]) != s.measurements.size()) throw new Exception();
      return s;
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Saved data is damaged. Original preserved; changes blocked.", e);
    }
  }

  /**
   * Only the type tag is written raw; each field is base64 of its UTF-8 bytes. A nickname
   * containing a tab therefore becomes one tab-free token and cannot shift the columns parse
   * reads.
   */
  public static void appendLine(StringBuilder b, String type, String... fields) {
    b.append(type);
    for (String f : fields)
      b.append('\t').append(Base64.getEncoder().encodeToString(f.getBytes(UTF_8)));
    b.append('\n');
  }

  /**
   * An empty dryer or comparison id means none chosen and skips that check. A chosen comparison
   * must have been made with exactly this dryer id and phone id, and unknown ids throw from
   * requireDryer or getComparison.
   */
  public void checkSelection(String dryer, String comparison, String phone) {
    if (!dryer.isEmpty()) requireDryer(dryer);
    if (!comparison.isEmpty()) {
      Comparison c = getComparison(comparison);
      if (!c.dryerId.equals(dryer) || !c.phoneId.equals(phone))
        throw new IllegalArgumentException("Comparison must use the same dryer and phone");
    }
  }

  /**
   * For one comparison, every COMPLETE record other than id itself must share the given route.
   * With a complete record on route A in comparison X, checking another X record on route B
   * throws. An empty comparison id skips the check.
   */
  public void checkAudioRoute(String id, String comparison, String route) {
    if (comparison.isEmpty()) return;
    for (SessionRecord r : measurements.values())
      if (!r.id.equals(id)
          && r.comparisonId.equals(comparison)
          && r.state.equals("COMPLETE")
          && !r.audioRoute.equals(route))
        throw new IllegalArgumentException(
            "Comparison must use the same audio route; create a new session set");
  }

  /**
   * Creates an IN_PROGRESS, UNREVIEWED record with a fresh random UUID as its id and returns that
   * id. Revision starts at 1, and all three timestamp fields hold the start time, which
   * completeMeasurement later uses as the lower bound of the capture.
   */
  public String startMeasurement(
      String dryer, String comparison, String suggestion, long started, String phone) {
    // All checks run before the id is made, so a rejected call leaves the map unchanged.
    if (started < 0) throw new IllegalArgumentException("Invalid attempt time");
    checkSelection(dryer, comparison, phone);
    String id = java.util.UUID.randomUUID().toString();
    checkText(phone);
    checkText(suggestion);
    measurements.put(
        id,
        new SessionRecord(
            new String[] {
              id,
              dryer,
              comparison,
              "UNREVIEWED",
              "UNKNOWN",
              "IN_PROGRESS",
              "",
              "",
              "",
              phone,
              suggestion,
              "dryer-0.5.0-rms04-zcr24-on5-off16",
              "0.17.0",
              "0",
              "0",
              "1",
              "" + started,
              "" + started,
              "" + started
            }));
    return id;
  }

  /**
   * Only an IN_PROGRESS record can be completed. The capture must start no earlier than creation,
   * end after it starts, and end at most 600000 after creation; created at 1000 and starting at
   * 1500, an end of 601000 passes and 601001 fails.
   */
  public void completeMeasurement(String id, long spanStart, long ended, String route) {
    SessionRecord m = getMeasurement(id);
    if (!m.state.equals("IN_PROGRESS")
        || spanStart < m.createdAt
        || ended <= spanStart
        || ended - m.createdAt > 600000) throw new IllegalArgumentException("Invalid capture interval");
    // The route check runs before any field changes, so a conflicting route leaves the record
    // IN_PROGRESS.
    checkAudioRoute(id, m.comparisonId, route);
    String[] f = m.toStringArray();
    f[5] = "COMPLETE";
    checkText(route);
    f[8] = route;
    f[17] = "" + spanStart;
    f[18] = "" + ended;
    // Raising the revision makes any review or delete still holding the old number fail.
    f[15] = "" + (m.revision + 1);
    measurements.put(id, new SessionRecord(f));
  }

  /**
   * The revision must match the one the caller read, so a record that was completed, reviewed or
   * interrupted in between is not deleted; running records cannot be deleted at all.
   */
  public void deleteMeasurement(int revision, String id) {
    SessionRecord m = getMeasurement(id);
    if (m.state.equals("IN_PROGRESS"))
      throw new IllegalArgumentException("Measurement still running. Wait for completion before deleting.");
    if (m.revision != revision)
      throw new IllegalArgumentException("Measurement changed. Reopen run details before deleting.");
    measurements.remove(id);
  }

  public PhysicalDryer requireDryer(String id) {
    PhysicalDryer d = dryers.get(id);
    if (d == null) throw new IllegalArgumentException("Choose a physical dryer");
    return d;
  }

  /**
   * Returns a new list, so callers may modify it without touching the map; getMeasurements does
   * the same.
   */
  public ArrayList<PhysicalDryer> getDryers() {
    return new ArrayList<>(dryers.values());
  }

  /** Returns the next planned option after the runs already recorded, skipping the 6-flick one. */
  public String suggestLabel(String comparison) {
    // Counts records whose comparisonId equals the comparison id and uses that count as the starting
    // index into the options, returning the first option from there that is not reviewOptions[1].
    // With options [A, Flick-dry-6-times, B] and one matching record, index 1 is skipped and B is
    // returned; past the end, empty text is returned.
    if (comparison.isEmpty()) return "";
    Comparison c = getComparison(comparison);
    int i = 0;
    for (SessionRecord r : measurements.values()) if (r.comparisonId.equals(comparison)) i++;
    for (; i < c.options.size(); i++) {
      String option = c.options.get(i);
      if (!option.equals(reviewOptions[1])) return option;
    }
    return "";
  }

  /**
   * Nickname must be non-blank and at most 120 characters, watts finite in 0 to 10000, and basis
   * UNKNOWN, RATED or ASSUMED, where RATED and ASSUMED also need at least 1 watt. RATED with 0.5
   * fails, while UNKNOWN with 1500 passes and is stored as 0 watts. An existing id is replaced;
   * parse refuses duplicates before calling.
   */
  public void addDryer(
      String id,
      String nickname,
      String make,
      String model,
      double watts,
      String basis,
      int revision) {
    // checkText runs first, so a null nickname fails with an IllegalArgumentException before trim
    // is reached.
    checkText(nickname);
    if (nickname.trim().isEmpty()
        || nickname.length() > 120
        || !Double.isFinite(watts)
        || watts < 0
        || watts > 10000
        || !Arrays.asList("UNKNOWN", "RATED", "ASSUMED").contains(basis)
        || !basis.equals("UNKNOWN") && watts < 1)
      throw new IllegalArgumentException("Enter a nickname and valid optional watts (1–10000)");
    checkText(make);
    checkText(model);
    dryers.put(
        id,
        new PhysicalDryer(
            id,
            nickname.trim(),
            make,
            model,
            basis.equals("UNKNOWN") ? 0 : watts,
            basis,
            revision));
  }

  /**
   * Marks every record still IN_PROGRESS as INTERRUPTED, with an explanatory note and a raised
   * revision. It walks a copy of the values, so replacing map entries during the loop is allowed,
   * and it re-reads each record before changing it.
   */
  public void recoverInterrupted() {
    for (SessionRecord m : getMeasurements())
      if (m.state.equals("IN_PROGRESS")) {
        SessionRecord current = getMeasurement(m.id);
        if (!current.state.equals("IN_PROGRESS")) continue;
        String[] f = current.toStringArray();
        f[5] = "INTERRUPTED";
        checkText("App or service ended before completion");
        f[7] = "App or service ended before completion";
        String v = m.audioRoute;
        checkText(v);
        f[8] = v;
        f[15] = "" + (current.revision + 1);
        measurements.put(m.id, new SessionRecord(f));
      }
  }

  /**
   * Applies a user review to a finished record; the review option decides the stored status, mode
   * and flick count. Flick-dry-12-times gives VALID, FLICK and 12. Direct-dry gives VALID, DIRECT
   * and 0. Invalid-measurement gives INVALID, UNKNOWN and 0, and Needs review gives UNREVIEWED
   * with a flick count of 0.
   */
  public void reviewMeasurement(
      String id,
      int revision,
      long started,
      long ended,
      String review,
      String dryer,
      String comparison,
      String note,
      String reason,
      int dryness) {
    SessionRecord m = getMeasurement(id);
    if (m.state.equals("IN_PROGRESS"))
      throw new IllegalArgumentException("Measurement still running. Wait for completion before reviewing.");
    // Stale revisions are refused, so two editors cannot silently overwrite each other's changes.
    if (m.revision != revision)
      throw new IllegalArgumentException("Measurement changed. Close and reopen review before saving.");
    if (!Arrays.asList(reviewOptions).contains(review)
        || started < 0
        || ended < started
        || ended - started > 600000
        || dryness < 0
        || dryness > 5) throw new IllegalArgumentException("Check dates, times and dryness (0–5)");
    checkSelection(dryer, comparison, m.phone);
    if (m.state.equals("COMPLETE")) checkAudioRoute(id, comparison, m.audioRoute);
    boolean fast = review.equals(reviewOptions[1]) || review.equals(reviewOptions[2]);
    boolean valid = fast || review.equals(reviewOptions[3]);
    // A VALID outcome needs a chosen dryer, a COMPLETE capture and a positive span; Direct-dry on
    // an INTERRUPTED record is refused.
    if (valid && (dryer.isEmpty() || !m.state.equals("COMPLETE") || ended <= started))
      throw new IllegalArgumentException("Valid review requires a complete capture and physical dryer");
    String[] f = m.toStringArray();
    f[1] = dryer;
    f[2] = comparison;
    f[3] = review.equals(reviewOptions[4]) ? "INVALID" : valid ? "VALID" : "UNREVIEWED";
    f[4] =
        review.equals(reviewOptions[3])
            ? "DIRECT"
            : (fast ? "FLICK" : "UNKNOWN");
    f[13] = review.equals(reviewOptions[1]) ? "6" : review.equals(reviewOptions[2]) ? "12" : "0";
    // Needs review keeps FLICK mode on a record whose flick count is 0, such as a migrated flick
    // run, instead of resetting it to UNKNOWN.
    if (review.equals(reviewOptions[0]) && m.mode.equals("FLICK") && m.flickCount == 0)
      f[4] = "FLICK";
    checkText(note);
    f[6] = note;
    checkText(reason);
    f[7] = reason;
    f[14] = Codes.concat(dryness, "");
    // Each saved review raises the revision by one and overwrites the start and end times with the
    // reviewed ones.
    f[15] = "" + (m.revision + 1);
    f[17] = "" + started;
    f[18] = "" + ended;
    measurements.put(id, new SessionRecord(f));
  }

  public SessionRecord getMeasurement(String id) {
    SessionRecord m = measurements.get(id);
    if (m == null) throw new IllegalArgumentException("Measurement unavailable");
    return m;
  }

  public ArrayList<SessionRecord> getMeasurements() {
    return new ArrayList<>(measurements.values());
  }

  /**
   * Writes to a sibling .tmp file, forces it to disk, then replaces the target in one atomic move,
   * so the target holds either the old or the new content. If writing or moving fails, the finally
   * block removes the temporary file and the target is untouched; after a successful move the
   * delete finds nothing.
   */
  public void save(File file) throws IOException {
    byte[] data = serialize().getBytes(UTF_8);
    File temp = new File(file + ".tmp");
    try {
      try (FileOutputStream out = new FileOutputStream(temp)) {
        out.write(data);
        out.getFD().sync();
      }
      Files.move(
          temp.toPath(),
          file.toPath(),
          ATOMIC_MOVE,
          REPLACE_EXISTING);
    } finally {
      Files.deleteIfExists(temp.toPath());
    }
  }

  public Comparison getComparison(String id) {
    Comparison c = comparisons.get(id);
    if (c == null) throw new IllegalArgumentException("Comparison unavailable");
    return c;
  }

  /**
   * Writes dryers, then comparisons, then records, the order parse needs to resolve references.
   * The END line carries the three counts and the digest of everything written before it, which is
   * exactly the text parse hashes up to the newline before END.
   */
  public String serialize() {
    StringBuilder s = new StringBuilder("FLICKSTUDY3\n");
    for (PhysicalDryer d : dryers.values())
      appendLine(
          s,
          "D",
          d.id,
          d.nickname,
          d.brand,
          d.model,
          "" + d.watts,
          d.basis,
          "" + d.revision);
    for (Comparison c : comparisons.values())
      appendLine(
          s,
          "S",
          c.id,
          c.dryerId,
          c.label,
          c.phoneId,
          c.audioRoute,
          "" + c.recordedAt,
          String.join("|", c.options),
          "" + c.revision);
    for (SessionRecord m : measurements.values()) appendLine(s, "R", m.toStringArray());
    return s
        + "END\t"
        + dryers.size()
        + "\t"
        + comparisons.size()
        + "\t"
        + measurements.size()
        + "\t"
        + digestBase64(s.toString())
        + "\n";
  }

  /** Rethrows any throwable, including checked ones such as IOException, without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked, so the original throwable is thrown as is. The RuntimeException
    // return type only lets callers write throw sneakyThrow(t), so the compiler sees that branch
    // end.
    throw (T) thrown;
  }
}
