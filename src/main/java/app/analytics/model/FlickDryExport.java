/*
 * Turns stored measurement records into Analytics output. Explicit selection or filters pick
 * records, and classifyMeasurement drops ineligible ones. summarize groups the rest by dryer and
 * comparison set into MatchedSetSummary objects, which the text, SVG and JSON builders render.
 * writeExportZip drives the whole path: it serialises one selection several ways and streams every
 * member into a single ZIP. No state is shared between calls beyond the two constant condition
 * lists, and LinkedHashMaps are used throughout, so field order and ZIP entry order follow
 * insertion order.
 */
package app.analytics.model;

import app.towel.TowelStore;
import app.ui.SizeLimitedOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Analytics selection, summarisation, export serialisation and CSV
 * hardening.
 */
public abstract class FlickDryExport {
    /**
     * Every condition label, including the legacy six-flick one; classification accepts only the
     * labels in currentConditions.
     */
    public static final List<String> allConditions = Collections.unmodifiableList(
            Arrays.asList("Direct-dry", "Flick-dry-6-times", "Flick-dry-12-times"));

    /**
     * Labels a VALID record must carry to be eligible in classifyMeasurement; the six-flick label
     * is absent, so such records end up excluded.
     */
    public static final List<String> currentConditions = Collections.unmodifiableList(
            Arrays.asList("Direct-dry", "Flick-dry-12-times"));

    /** Linearly interpolated percentile of an already sorted list; null when empty. */
    public static Double percentile(ArrayList sorted, double p) {
        // Empty input yields null rather than zero, so missing statistics stay distinct from a
        // zero duration. The list must hold Double values sorted ascending; the casts unbox each
        // element.
        if (sorted.isEmpty()) return null;
        // Position on a 0-based index scale: for [10, 20, 30, 40] and p = 0.25, pos = 0.75, lo =
        // 0, hi = 1, and the result is 10 + 0.75 × (20 − 10) = 17.5. When pos is whole, lo equals
        // hi and that element is returned unchanged.
        double pos = p * (sorted.size() - 1);
        int lo = (int) pos;
        int hi = (int) Math.ceil(pos);
        double lower = (double) sorted.get(lo);
        return lower + (pos - (double) lo)
                * ((double) sorted.get(hi) - (double) sorted.get(lo));
    }

    /** Leading spreadsheet formulas are neutralised; strings only. */
    public static String csvEscape(Object raw) {
        // null becomes an empty, unquoted cell, which is how missing values such as an incomplete
        // duration appear in the CSV.
        if (raw == null) return "";
        String value = raw.toString();
        // Only String values are guarded; numbers, including negative ones, pass through
        // unprefixed so they stay numeric in spreadsheets.
        if (raw instanceof String) {
            // Skips leading whitespace, Unicode space and control characters, so a formula hidden
            // behind them, such as "  =1+1", is still caught.
            int index = 0;
            while (index < value.length()
                    && (Character.isWhitespace(value.charAt(index))
                    || Character.isSpaceChar(value.charAt(index))
                    || Character.isISOControl(value.charAt(index)))) {
                index++;
            }
            // && binds tighter than ||, so the cell is prefixed in two cases: its first
            // non-skipped character is =, +, - or @, or its raw first character is a tab, CR or
            // LF. The apostrophe goes before the original text, leading whitespace included.
            if (index < value.length() && "=+-@".indexOf(value.charAt(index)) >= 0
                    || !value.isEmpty() && "\t\r\n".indexOf(value.charAt(0)) >= 0) {
                value = "'" + value;
            }
        }
        // Every non-null cell is quoted and embedded quotes are doubled, so commas and line breaks
        // inside values cannot split the row; a"b becomes "a""b".
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Accepts only the exact four-two-two digit form, then lets LocalDate.parse reject impossible
     * days such as month 13 or day 31 in a 30-day month. Both failures surface as
     * IllegalArgumentException naming the boundary.
     */
    public static LocalDate parseIsoDate(String value, String boundary) {
        if (value == null || !value.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
            throw new IllegalArgumentException("Invalid " + boundary + " date; use YYYY-MM-DD");
        }
        try {
            LocalDate date = LocalDate.parse(value);
            // The pattern allows year 0000, which parses as year 0; sending it through the catch
            // reports it with the same calendar-date message.
            if (date.getYear() < 1) throw new DateTimeParseException("Invalid year", value, 0);
            return date;
        } catch (DateTimeParseException error) {
            throw new IllegalArgumentException(
                    "Invalid " + boundary + " date; use a real YYYY-MM-DD calendar date");
        }
    }

    /**
     * medianDiff is Direct median minus Flick median in seconds, so a positive value means
     * Flick-dry finished sooner.
     */
    public static String describeComparison(GroupComparison comparison) {
        if (comparison.medianDiff == null) {
            return "Comparison unavailable: needs Direct-dry and this Flick-dry condition "
                    + "in the same dryer / scope.";
        }
        double change = comparison.medianDiff;
        // Differences that round to 0.00 s are reported as equal, matching the two-decimal display
        // below; 0.004 rounds to 0, while 0.006 prints as 0.01.
        if (Math.round(change * 100.0) / 100.0 == 0) {
            return "Flick-dry median same as Direct-dry.";
        }
        // The percent sign is flipped for display, so a shorter Flick-dry run (positive change)
        // shows as a decrease with a typographic minus. Example: medianDiff 1.5 with percentChange
        // 12.0 gives "Flick-dry median 1.50 s shorter than Direct-dry (−12.0%)." A null percent
        // drops the parenthesis but keeps the seconds.
        String percentage = comparison.percentChange == null
                ? ""
                : " (" + (change > 0 ? "−" : "+")
                + String.format(Locale.US, "%.1f%%", Math.abs(
                        comparison.percentChange)) + ")";
        return String.format(Locale.US,
                "Flick-dry median %.2f s %s than Direct-dry%s.",
                Math.abs(change),
                change > 0 ? "shorter" : "longer",
                percentage);
    }

    public static String describeEnergy(GroupComparison comparison) {
        // energy is null whenever the comparison or an explicit power value is absent; that case
        // is reported as unavailable rather than as zero.
        if (comparison.energy == null) {
            return "Energy unavailable: missing comparison or explicit power.";
        }
        double energy = comparison.energy;
        // Values that round to zero at three decimals read as no difference. Positive energy means
        // Flick-dry uses less: 0.0123 prints as "0.012 Wh less", and a negative value prints as
        // "more".
        String effect = Math.round(energy * 1000) == 0
                ? "no energy difference per use with Flick-dry"
                : String.format(Locale.US, "%.3f Wh %s per use with Flick-dry",
                Math.abs(energy), energy > 0 ? "less" : "more");
        // Power is printed with no decimals, and status is echoed as the power-source label in the
        // parenthesis.
        return String.format(Locale.US,
                "Median-based hypothetical energy: %s at %.0f W (%s, user-entered). "
                        + "Constant-power scenario; not metered, expected or achieved "
                        + "cumulative savings.",
                effect, comparison.watts, comparison.powerSource);
    }

    /** Returns the exclusion reason of a measurement, or null when it is eligible. */
    public static String classifyMeasurement(SessionRecord session) {
        // Checks run in a fixed order and the first match wins, so each record is counted under
        // exactly one reason, which summarize relies on.
        if (session.status.equals("INVALID")) return "invalid";
        // Non-finite or non-positive durations count as incomplete even when the state is
        // COMPLETE.
        if (!session.state.equals("COMPLETE") || !Double.isFinite(session.getDurationSeconds())
                || session.getDurationSeconds() <= 0) return "incomplete";
        // A VALID six-flick FLICK record is legacy; this check runs before the label check, so
        // such a record is not reported as unlabeled.
        if (session.status.equals("VALID") && session.mode.equals("FLICK")
                && session.flickCount == 6) return "legacy";
        // Anything not VALID, or VALID with a label outside currentConditions, is unlabeled.
        if (!session.status.equals("VALID")
                || !currentConditions.contains(session.getStatusLabel())) return "unlabeled";
        // An empty dryerId means no dryer is assigned.
        if (session.dryerId.isEmpty()) return "unassigned";
        // The final isUsable check can still reject a record that passed every earlier test, and
        // counts it as unlabeled as well.
        return session.isUsable() ? null : "unlabeled";
    }

    public static Set collectUuids(List measurements) {
        // LinkedHashSet keeps first-seen order and drops repeated UUIDs; the returned set is
        // read-only.
        LinkedHashSet selectedUuids = new LinkedHashSet();
        for (SessionRecord session : (List<SessionRecord>) measurements) {
            selectedUuids.add(session.id);
        }
        return Collections.unmodifiableSet(selectedUuids);
    }

    /**
     * Produces compact JSON with no whitespace. Types are tested in order, so anything that is not
     * null, a Number, a Boolean, a Map or an Iterable is written as its toString() text in quotes.
     */
    public static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof Number) {
            // NaN and infinities have no JSON form, so they become null. Finite numbers keep their
            // own toString, so a Long stays 42 and a Double stays 2.5.
            return Double.isFinite(((Number) value).doubleValue()) ? value.toString() : "null";
        }
        if (value instanceof Boolean) return value.toString();
        if (value instanceof Map) {
            StringBuilder output = new StringBuilder("{");
            boolean first = true;
            for (Object rawEntry : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) rawEntry;
                if (!first) output.append(',');
                first = false;
                // Keys are stringified and escaped like any other text; entries keep the map's
                // iteration order.
                output.append(toJson(entry.getKey().toString()))
                        .append(':').append(toJson(entry.getValue()));
            }
            return output.append('}').toString();
        }
        if (value instanceof Iterable) {
            StringBuilder output = new StringBuilder("[");
            boolean first = true;
            for (Object item : (Iterable) value) {
                if (!first) output.append(',');
                first = false;
                output.append(toJson(item));
            }
            return output.append(']').toString();
        }
        StringBuilder text = new StringBuilder("\"");
        for (char character : value.toString().toCharArray()) {
            if (character == '"' || character == '\\') {
                text.append('\\').append(character);
            } else if (character < ' ' || Character.isSurrogate(character)) {
                text.append(String.format(Locale.ROOT, "\\u%04x", (int) character));
            } else {
                text.append(character);
            }
        }
        return text.append('"').toString();
    }

    /** Builds an insertion-ordered map from alternating keys and values. */
    public static LinkedHashMap orderedMap(Object... values) {
        // Arguments are read in pairs: each even position must hold a String key followed by its
        // value, so an odd count throws ArrayIndexOutOfBoundsException. A repeated key keeps its
        // first position but takes the later value.
        LinkedHashMap map = new LinkedHashMap();
        for (int index = 0; index < values.length; index += 2) {
            map.put((String) values[index], values[index + 1]);
        }
        return map;
    }

    public static String formatThreeDecimals(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    /** Groups eligible selected measurements by dryer and comparison set and counts exclusions. */
    public static TypefaceApplier summarize(MeasurementStore store, Set selectedUuids) {
        // Selection is validated first, so an unknown UUID aborts before any counting.
        List selected = selectMeasurements(store, selectedUuids);
        LinkedHashMap excluded = new LinkedHashMap();
        // All five reasons start at zero in classification order, so the output always lists every
        // reason, even ones that never occurred.
        for (String key : new String[]{"invalid", "incomplete", "legacy", "unlabeled", "unassigned"}) {
            excluded.put(key, 0);
        }
        LinkedHashMap accepted = new LinkedHashMap();
        int eligible = 0;
        for (SessionRecord session : (List<SessionRecord>) selected) {
            String reason = classifyMeasurement(session);
            if (reason != null) {
                excluded.put(reason, (Integer) excluded.get(reason) + 1);
                continue;
            }
            String dryerId = session.dryerId;
            store.requireDryer(dryerId);
            // A record whose comparison set belongs to another dryer aborts the whole summary
            // instead of being grouped; only eligible records reach this check.
            if (!session.comparisonId.isEmpty()
                    && !store.getComparison(session.comparisonId).dryerId.equals(dryerId)) {
                throw new IllegalArgumentException("Comparison dryer mismatch");
            }
            eligible++;
            // Two-level grouping: dryer id, then comparison-set key, each in order of first
            // appearance. An empty comparisonId forms the dryer's own everyday group, so records are
            // never pooled across dryers or sets.
            Map dryerBucket = (Map) accepted.get(dryerId);
            if (dryerBucket == null) {
                dryerBucket = new LinkedHashMap();
                accepted.put(dryerId, dryerBucket);
            }
            List bucket = (List) dryerBucket.get(session.comparisonId);
            if (bucket == null) {
                bucket = new ArrayList();
                dryerBucket.put(session.comparisonId, bucket);
            }
            bucket.add(session);
        }
        ArrayList groups = new ArrayList();
        // Each dryer and set pair becomes one MatchedSetSummary, built from the store and that
        // pair's records.
        for (Map.Entry dryerEntry : (Set<Map.Entry>) accepted.entrySet()) {
            for (Map.Entry comparisonEntry : (Set<Map.Entry>) ((Map) dryerEntry.getValue()).entrySet()) {
                groups.add(new MatchedSetSummary(store, (String) dryerEntry.getKey(),
                        (String) comparisonEntry.getKey(), (List) comparisonEntry.getValue()));
            }
        }
        // selected counts every selected record, eligible or not, so selected minus eligible
        // equals the sum of the exclusion counts.
        return new TypefaceApplier(selected.size(), eligible, excluded, groups);
    }

    /** Applies optional Analytics filters without changing stored records. */
    public static List filterMeasurements(MeasurementStore store, String dryerId,
            String conditionId, String fromDate, String throughDate, TimeZone zone) {
        // Every argument must be present. The dates may be empty to leave that side open, but they
        // may not be null.
        if (dryerId == null || dryerId.isEmpty() || conditionId == null
                || conditionId.isEmpty() || fromDate == null || throughDate == null
                || zone == null) {
            throw new IllegalArgumentException("Invalid analytics filter");
        }
        // Both bounds are parsed before the order check, so a malformed date is reported before a
        // reversed range.
        LocalDate from = fromDate.isEmpty() ? null : parseIsoDate(fromDate, "From");
        LocalDate through = throughDate.isEmpty()
                ? null : parseIsoDate(throughDate, "Through");
        if (from != null && through != null && from.isAfter(through)) {
            throw new IllegalArgumentException("From date must not be after Through date");
        }
        ZoneId selectedZone = zone.toZoneId();
        // Bounds are instants in the chosen zone. The range runs from the midnight that starts the
        // From day up to, but excluding, the midnight after the Through day, so the Through day is
        // fully included even when it has 23 or 25 hours.
        Long start = from == null ? null
                : from.atStartOfDay(selectedZone).toInstant().toEpochMilli();
        Long end = through == null
                ? null
                : through.plusDays(1).atStartOfDay(selectedZone).toInstant().toEpochMilli();
        ArrayList matches = new ArrayList();
        for (SessionRecord session : store.getMeasurements()) {
            // "all" disables the dryer filter; any other value must equal dryerId.
            if (!dryerId.equals("all") && !session.dryerId.equals(dryerId)) {
                continue;
            }
            // For conditions, "all" keeps everything, "everyday" keeps only records without a
            // comparison set, and any other value must equal comparisonId.
            if (!conditionId.equals("all")
                    && (conditionId.equals("everyday")
                    ? !session.comparisonId.isEmpty()
                    : !session.comparisonId.equals(conditionId))) {
                continue;
            }
            // createdAt is compared in epoch milliseconds against the half-open [start, end)
            // window.
            if (start != null && session.createdAt < start) continue;
            if (end != null && session.createdAt >= end) continue;
            matches.add(session);
        }
        // Returns a read-only list in store order; the stored records themselves are not altered.
        return Collections.unmodifiableList(matches);
    }

    public static ArrayList selectMeasurements(MeasurementStore store,
            Set selectedUuids) {
        // Null inputs are rejected; an empty set is allowed and yields an empty list.
        if (store == null || selectedUuids == null) {
            throw new IllegalArgumentException("Choose explicit measurement IDs before exporting");
        }
        // A working copy is consumed as records match, so the caller's set is untouched and a UUID
        // stored twice is taken only once.
        HashSet remaining = new HashSet(selectedUuids);
        ArrayList selected = new ArrayList();
        // Result order follows the store, not the selection.
        for (SessionRecord session : store.getMeasurements()) {
            if (remaining.remove(session.id)) {
                selected.add(session);
            }
        }
        // Any UUID left over has no stored record, and the whole selection is refused rather than
        // exporting a partial set.
        if (!remaining.isEmpty()) {
            throw new IllegalArgumentException(
                    "Selected measurement unavailable; review the selection again");
        }
        return selected;
    }

    public static String describeStats(QuartileStats statistics) {
        // A group with no runs prints "unavailable" instead of formatting null statistics.
        if (statistics.count == 0) {
            return "n=0 · median unavailable · IQR unavailable";
        }
        // Example: count 7, median 12.3, Q1 10 and Q3 14.25 give "n=7 · median 12.30 s · IQR
        // 10.00–14.25 s".
        return String.format(Locale.US,
                "n=%d · median %.2f s · IQR %.2f–%.2f s",
                statistics.count,
                statistics.median,
                statistics.firstQuartile,
                statistics.thirdQuartile);
    }

    public static String buildSummaryText(TypefaceApplier summary) {
        StringBuilder output = new StringBuilder();
        output.append("Flick-dry Analytics\n");
        output.append("Selected records: ").append(summary.weight).append('\n');
        output.append("Eligible: ").append(summary.style).append('\n');
        // The excluded map prints through Map.toString in its fixed reason order, e.g. {invalid=1,
        // incomplete=0, legacy=2, unlabeled=0, unassigned=0}.
        output.append("Excluded: ").append(summary.weight - summary.style)
                .append(" (once each: ").append(summary.viewRef).append(")\n");
        output.append("No pooling across physical dryers or comparison sets.\n");
        for (MatchedSetSummary group : (List<MatchedSetSummary>) summary.request) {
            output.append('\n');
            // An empty comparisonId marks the dryer's everyday group; otherwise the set id is shown
            // in brackets.
            output.append(group.nickname).append(" [").append(group.dryerId).append("] · ")
                    .append(group.scope).append(group.comparisonId.isEmpty()
                            ? " · everyday"
                            : " [" + group.comparisonId + "]").append('\n');
            for (QuartileStats statistics : group.conditions) {
                output.append(statistics.label).append(": ")
                        .append(describeStats(statistics)).append('\n');
            }
            for (GroupComparison comparison : group.comparisons) {
                output.append(comparison.label).append(": ")
                        .append(describeComparison(comparison)).append('\n');
                output.append(describeEnergy(comparison)).append('\n');
                // sparse selects the small-sample caveat; both branches add a sentence, so no
                // comparison reads as proof.
                output.append(comparison.sparse
                        ? "Small sample (n<5 in a condition); descriptive only, not proof of reliability.\n"
                        : "Sample size does not establish reliability.\n");
            }
        }
        output.append("\nMissing values are unavailable, never zero savings. ");
        output.append("Matching context is declared, not independently verified. ");
        output.append("Runtime differences do not establish equal dryness or causation. ");
        output.append("Stop when hands feel dry. Nothing has been sent.\n");
        return output.toString();
    }

    /** Escapes text for SVG markup, replacing characters XML does not allow. */
    public static String escapeSvgText(String value) {
        StringBuilder output = new StringBuilder();
        // Walking code points keeps supplementary characters whole. An unpaired surrogate arrives
        // as a lone code point in D800–DFFF and falls to the replacement branch.
        value.codePoints().forEach(character -> {
            switch (character) {
                case '&':
                    output.append("&amp;");
                    break;
                case '<':
                    output.append("&lt;");
                    break;
                case '>':
                    output.append("&gt;");
                    break;
                case '"':
                    output.append("&quot;");
                    break;
                case '\'':
                    output.append("&apos;");
                    break;
                default:
                    // The kept characters are exactly the XML 1.0 Char range; anything else, such
                    // as U+0000 or U+FFFE, becomes a space so the SVG stays well-formed.
                    if (character == '\t'
                            || character == '\n'
                            || character == '\r'
                            || character >= 0x20 && character <= 0xD7FF
                            || character >= 0xE000 && character <= 0xFFFD
                            || character >= 0x10000 && character <= 0x10FFFF) {
                        output.appendCodePoint(character);
                    } else {
                        output.append(' ');
                    }
                    break;
            }
        });
        return output.toString();
    }

    /** Writes the analytics export ZIP for the explicitly selected measurements. */
    public static void writeExportZip(SizeLimitedOutputStream output,
            MeasurementStore store, Set selectedUuids, TowelStore towels) throws IOException {
        // The selection is resolved here and again inside summarize from the same store and set,
        // so CSV/JSON rows and statistics cover the same records. An unavailable UUID aborts
        // before any output is written.
        ArrayList selected = selectMeasurements(store, selectedUuids);
        TypefaceApplier summary = summarize(store, selectedUuids);
        ArrayList measurements = new ArrayList();
        ArrayList dryers = new ArrayList();
        ArrayList comparisonSets = new ArrayList();
        HashSet referencedDryers = new HashSet();
        HashSet referencedComparisons = new HashSet();
        StringBuilder csv = new StringBuilder();
        // The two leading columns are written separately for each row. Only the keys of the map
        // below are used, and they must stay in the same order as the row map so each value lands
        // under its header.
        csv.append("schema_version,dryer_nickname");
        for (String header : ((Set<String>) orderedMap(
                "measurement_uuid", null, "revision", null, "dryer_uuid", null,
                "comparison_set_uuid", null, "attempt_epoch_ms", null, "start_epoch_ms", null,
                "stop_epoch_ms", null, "duration_seconds", null, "validity", null, "method", null,
                "flick_count", null, "classification", null, "quality", null,
                "dryness_rating", null, "app_version", null, "detector_version", null).keySet())) {
            csv.append(',').append(header);
        }
        csv.append("\r\n");
        for (SessionRecord session : (ArrayList<SessionRecord>) selected) {
            // duration_seconds is filled only for a COMPLETE record whose end is after its start;
            // otherwise it is null, which becomes an empty CSV cell and JSON null.
            Double durationSeconds = session.state.equals("COMPLETE")
                    && session.endTime > session.startTime
                    ? session.getDurationSeconds() : null;
            // The same map feeds measurements.json and the CSV cells, so both formats carry
            // identical fields in identical order.
            LinkedHashMap row = orderedMap(
                    "measurement_uuid", session.id,
                    "revision", session.revision,
                    "dryer_uuid", session.dryerId,
                    "comparison_set_uuid", session.comparisonId,
                    "attempt_epoch_ms", session.createdAt,
                    "start_epoch_ms", session.startTime,
                    "stop_epoch_ms", session.endTime,
                    "duration_seconds", durationSeconds,
                    "validity", session.status,
                    "method", session.mode,
                    "flick_count", session.flickCount,
                    "classification", session.getStatusLabel(),
                    "quality", session.state,
                    "dryness_rating", session.dryness,
                    "app_version", session.appVersion,
                    "detector_version", session.detectorVersion);
            measurements.add(row);
            String dryerId = session.dryerId;
            // Referenced ids, including an empty comparison key for everyday records, decide which
            // dryers and sets are exported below.
            referencedDryers.add(dryerId);
            referencedComparisons.add(session.comparisonId);
            csv.append(csvEscape("flick-dry-analytics-1")).append(',');
            // A record without a dryer gets an empty nickname cell instead of a store lookup.
            csv.append(csvEscape(dryerId.isEmpty() ? "" : store.requireDryer(dryerId).nickname));
            for (Object value : row.values()) {
                csv.append(',').append(csvEscape(value));
            }
            csv.append("\r\n");
        }
        // Only dryers referenced by a selected record are written, in store order; watts becomes
        // null when the power source is UNKNOWN.
        for (PhysicalDryer dryer : store.getDryers()) {
            if (referencedDryers.contains(dryer.id)) {
                dryers.add(orderedMap(
                        "uuid", dryer.id, "revision", dryer.revision,
                        "nickname", dryer.nickname, "model", dryer.model,
                        "watts", dryer.basis.equals("UNKNOWN") ? null : dryer.watts,
                        "power_source", dryer.basis));
            }
        }
        // Iterates a copy of the comparison values and keeps only sets referenced by selected
        // records.
        for (Comparison comparison : new ArrayList<Comparison>(store.comparisons.values())) {
            if (referencedComparisons.contains(comparison.id)) {
                comparisonSets.add(orderedMap(
                        "uuid", comparison.id, "revision", comparison.revision,
                        "dryer_uuid", comparison.dryerId,
                        "created_epoch_ms", comparison.recordedAt));
            }
        }
        // Insertion order here becomes the entry order inside the ZIP.
        LinkedHashMap files = new LinkedHashMap();
        // measurements.json is one object followed by a newline; the towel splice below depends on
        // that shape.
        files.put("measurements.json", toJson(orderedMap(
                "schema_version", "flick-dry-analytics-1",
                "source_schema_version", 3,
                "app_version", "0.17.0",
                "measurements", measurements,
                "dryers", dryers,
                "comparison_sets", comparisonSets)) + "\n");
        files.put("measurements.csv", csv.toString());
        files.put("summary.txt", buildSummaryText(summary));
        files.put("README.txt",
                "Flick-dry Analytics — optional local export\n"
                        + "Schema: flick-dry-analytics-1; source StudyStore schema 3. "
                        + "UUIDs plus revisions identify "
                        + "corrected records. Merge by UUID and revision, never append duplicate exports.\n"
                        + "Six dryer members: measurements.json, measurements.csv, summary.txt, "
                        + "README.txt, charts.svg, analysis.json. An explicitly user-initiated "
                        + "Analytics ZIP adds towel_spots and towel_counts arrays to "
                        + "measurements.json plus towel_counts.csv; the complete local towel "
                        + "dataset accompanies the selected dryer records. Only explicitly selected "
                        + "measurement UUIDs are included. Excluded selected records remain for audit, "
                        + "but never enter statistics or charts.\n"
                        + "Allowlist: measurement/dryer/set UUIDs and revisions, attempt/ON/OFF epoch milliseconds, completed duration seconds, "
                        + "quality, validity, method, flick count, classification, dryness rating, "
                        + "app/detector versions. Referenced dryer nickname/model/watts/power source and referenced set creation time/identity are included. No dryer locations, arbitrary notes, invalid reasons, participant labels, phone labels, protocol text, audio routes, "
                        + "photos or raw microphone audio. Towel export includes spot names and "
                        + "user-entered location text; timestamps and nicknames may identify people, "
                        + "places or routines: review before sharing.\n"
                        + "Towel counts are self-reported sheet counts per dry; no audio.\n"
                        + "Incomplete duration is null, not zero. Generic historical Flick-dry with count 0 is unknown, never inferred as 6 or 12. Invalid, incomplete, unlabeled and unassigned records are excluded once in that order.\n"
                        + "Every physical dryer and comparison set is separate. No-set everyday groups are Observational; named sets are declared matched context, not independently verified experimental matching. Observational and matched results do not prove equal dryness or causation.\n"
                        + "Statistics: n, median, linearly interpolated Q1/Q3 (middle 50%, IQR). "
                        + "Signed seconds = Direct median minus Flick median; percent = signed seconds / Direct median * 100. "
                        + "Negative means a longer Flick-dry median. Missing baseline/condition is null/unavailable, not zero. "
                        + "Small samples are descriptive, not proof of reliability.\n"
                        + "Median-based hypothetical energy Wh = signed median seconds * watts / 3600, only with explicit RATED or ASSUMED user-entered power. UNKNOWN is unavailable. "
                        + "This is a constant-power scenario, not metered, expected or achieved cumulative energy savings.\n"
                        + "CSV formula-leading textual cells (including after whitespace/control characters) are prefixed by an apostrophe. "
                        + "Numeric signed values stay numeric. JSON retains exact original allowlisted text. "
                        + "charts.svg is escaped, locally drawn real-record median/IQR and individual-run data, with each group on its own labeled scale.\n"
                        + "No automatic upload or email. Export generation sends nothing. Optional email requires "
                        + "review and explicit consent, followed by the user's confirmation in an email app.\n");

        List chartGroups = (List) summary.request;
        // Each group takes a 320-pixel band below a 90-pixel header area, with 140 as the floor
        // for the empty-chart message; two groups give max(140, 730) = 730.
        int chartHeight = Math.max(140, chartGroups.size() * 320 + 90);
        StringBuilder svg = new StringBuilder();
        svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1000\" height=\"")
                .append(chartHeight).append("\" viewBox=\"0 0 1000 ").append(chartHeight)
                .append("\" role=\"img\"><title>Direct-dry and Flick-dry median bars, quartile whiskers and actual run dots</title><desc>Groups stay separate; each has its own scale. No evidence of equal dryness or causation.</desc><rect width=\"100%\" height=\"100%\" fill=\"white\"/><g font-family=\"sans-serif\" fill=\"#193b36\">");
        svg.append("<text x=\"20\" y=\"28\">Median dryer time (seconds); whiskers: Q1–Q3; each dot: one eligible run</text>");
        if (chartGroups.isEmpty()) {
            svg.append("<text x=\"20\" y=\"80\">No eligible current-condition measurements; comparisons unavailable.</text>");
        }
        int groupIndex = 0;
        for (MatchedSetSummary group : (List<MatchedSetSummary>) chartGroups) {
            // maximum starts at 1, so an empty or all-zero group still gets a finite scale.
            double maximum = 1;
            for (QuartileStats statistics : group.conditions) {
                for (double value : (List<Double>) statistics.values) {
                    maximum = Math.max(maximum, value);
                }
            }
            // 350 pixels span from 0 to the group's longest run. With a maximum of 20 s the scale
            // is 17.5 px per second, so a 10 s median bar is 175 px wide starting at x = 300. Each
            // group uses its own scale.
            double scale = 350.0 / maximum;
            int offset = groupIndex * 320;
            svg.append("<text x=\"20\" y=\"").append(offset + 80).append("\">")
                    .append(escapeSvgText(group.nickname + " [" + group.dryerId + "] · "
                            + group.scope + ' ' + (group.comparisonId.isEmpty()
                            ? "everyday"
                            : group.comparisonId)))
                    .append("</text>");
            svg.append("<text x=\"300\" y=\"").append(offset + 100)
                    .append("\">0 s → ").append(formatThreeDecimals(maximum))
                    .append(" s; group-specific linear scale</text>");
            for (int statsIndex = 0; statsIndex < group.conditions.size(); statsIndex++) {
                QuartileStats statistics = group.conditions.get(statsIndex);
                // Condition rows sit 66 px apart inside the group's band.
                int yOffset = offset + 122 + statsIndex * 66;
                // The six-flick label displays as "Legacy condition" and the twelve-flick label as
                // "Flick-dry"; other labels print as stored.
                svg.append("<text x=\"20\" y=\"").append(yOffset + 14).append("\">")
                        .append(escapeSvgText(("Flick-dry-6-times".equals(
                                statistics.label)
                                ? "Legacy condition" : "Flick-dry-12-times".equals(
                                statistics.label) ? "Flick-dry" : statistics.label) + " · n="
                                + statistics.count))
                        .append("</text>");
                // An empty condition prints "Unavailable" and skips its bar, whisker and dots,
                // since its quartiles have no values.
                if (statistics.count == 0) {
                    svg.append("<text x=\"300\" y=\"").append(yOffset + 14)
                            .append("\">Unavailable</text>");
                    continue;
                }
                double q1 = 300 + statistics.firstQuartile * scale;
                double q3 = 300 + statistics.thirdQuartile * scale;
                String[] colors = {"#c3d5cd", "#54b790"};
                svg.append("<rect x=\"300\" y=\"").append(yOffset).append("\" width=\"")
                        .append(formatThreeDecimals(statistics.median * scale))
                        .append("\" height=\"18\" fill=\"")
                        .append(colors[statsIndex]).append("\"/>");
                // The whisker is a horizontal line at mid-bar from Q1 to Q3, with a 12 px vertical
                // tick at each end.
                svg.append("<path d=\"M").append(formatThreeDecimals(q1)).append(' ')
                        .append(yOffset + 9).append("H")
                        .append(formatThreeDecimals(q3)).append(" M")
                        .append(formatThreeDecimals(q1)).append(' ')
                        .append(yOffset + 3).append('V').append(yOffset + 15)
                        .append(" M").append(formatThreeDecimals(q3)).append(' ')
                        .append(yOffset + 3).append('V').append(yOffset + 15)
                        .append("\" fill=\"none\" stroke=\"#193b36\" stroke-width=\"2\"/>");
                svg.append("<text x=\"680\" y=\"").append(yOffset + 14).append("\">")
                        .append(escapeSvgText(describeStats(statistics)))
                        .append("</text>");
                int dotIndex = 0;
                // Dots come from the group's items filtered to this row's label, so each eligible
                // run appears in exactly one row.
                for (SessionRecord session : group.records) {
                    if (!session.getStatusLabel().equals(statistics.label)) continue;
                    double x = 300 + session.getDurationSeconds() * scale;
                    // dotIndex % 3 cycles the vertical offset through −5, 0 and +5 px, so runs
                    // with equal durations overlap less.
                    int y = yOffset + 36 + (dotIndex % 3 - 1) * 5;
                    svg.append("<circle cx=\"").append(formatThreeDecimals(x))
                            .append("\" cy=\"").append(y)
                            .append("\" r=\"3\" fill=\"#245a46\"><title>")
                            .append(escapeSvgText(session.id + " · "
                                    + formatThreeDecimals(session.getDurationSeconds())
                                    + " s"))
                            .append("</title></circle>");
                    dotIndex++;
                }
            }
            for (int comparisonIndex = 0; comparisonIndex < group.comparisons.size();
                    comparisonIndex++) {
                svg.append("<text x=\"20\" y=\"")
                        .append(offset + 340 + comparisonIndex * 22)
                        .append("\" font-size=\"12\">")
                        .append(escapeSvgText(group.comparisons.get(comparisonIndex).label
                                + ": " + describeComparison(
                                group.comparisons.get(comparisonIndex))))
                        .append("</text>");
            }
            groupIndex++;
        }
        svg.append("</g></svg>\n");
        files.put("charts.svg", svg.toString());

        // The builder starts empty, so analysis.json is just the JSON object plus a newline.
        StringBuilder analysis = new StringBuilder();
        ArrayList analysisGroups = new ArrayList();
        for (MatchedSetSummary group : (List<MatchedSetSummary>) chartGroups) {
            ArrayList conditions = new ArrayList();
            for (QuartileStats statistics : group.conditions) {
                // Raw values are included so each condition's statistics can be recomputed from
                // the export.
                conditions.add(orderedMap("label", statistics.label, "n", statistics.count,
                        "median", statistics.median, "q1", statistics.firstQuartile,
                        "q3", statistics.thirdQuartile, "values", statistics.values));
            }
            ArrayList comparisons = new ArrayList();
            for (GroupComparison comparison : group.comparisons) {
                comparisons.add(orderedMap("label", comparison.label,
                        "seconds", comparison.medianDiff, "percent", comparison.percentChange,
                        "hypothetical_energy_Wh", comparison.energy, "watts", comparison.watts,
                        "power_source", comparison.powerSource, "small_sample", comparison.sparse));
            }
            analysisGroups.add(orderedMap("dryer_uuid", group.dryerId,
                    "dryer_revision", group.dryerRevision, "nickname", group.nickname,
                    "comparison_set_uuid", group.comparisonId,
                    "set_revision", group.comparisonRevision, "scope", group.scope,
                    "conditions", conditions, "comparisons", comparisons));
        }
        // excluded is the same ordered reason map that summary.txt prints.
        files.put("analysis.json", analysis.append(toJson(orderedMap(
                "schema_version", "flick-dry-analytics-1", "selected", summary.weight,
                "eligible", summary.style, "excluded", summary.viewRef,
                "groups", analysisGroups))).append("\n").toString());

        // Without towels the ZIP holds exactly the six entries put above, in that order.
        Map zipFiles = Collections.unmodifiableMap(files);
        // With towels, a mutable copy is extended so the base map stays as built; towel_counts.csv
        // is added after the six entries.
        if (towels != null) {
            LinkedHashMap withTowels = new LinkedHashMap(zipFiles);
            ArrayList towelSpots = new ArrayList();
            ArrayList towelCounts = new ArrayList();
            StringBuilder towelCsv = new StringBuilder(
                    "spot_uuid,spot_nickname,location,count_uuid,method,sheets,at_epoch_ms,app_version,revision\r\n");
            // Every spot and every count in the towel store is exported, not only those tied to
            // selected measurements.
            for (TowelSpot spot : (Iterable<TowelSpot>) towels.listSpots()) {
                towelSpots.add(orderedMap("uuid", spot.id, "revision", spot.revision,
                        "nickname", spot.nickname, "location", spot.location,
                        "created_epoch_ms", spot.createdAt));
            }
            for (TowelCount count : new ArrayList<TowelCount>(
                    ((LinkedHashMap) towels.towels).values())) {
                // Each count's spot is looked up to fill the nickname and location columns. Text
                // columns pass through csvEscape, while sheets, time and revision are appended
                // unquoted.
                TowelSpot spot = towels.requireSpot(count.spotId);
                towelCounts.add(orderedMap("uuid", count.id, "spot_uuid", count.spotId,
                        "revision", count.revision, "method", count.method, "sheets", count.sheets,
                        "at_epoch_ms", count.countedAt, "app_version", count.version));
                towelCsv.append(csvEscape(count.spotId)).append(',')
                        .append(csvEscape(spot.nickname)).append(',')
                        .append(csvEscape(spot.location)).append(',')
                        .append(csvEscape(count.id)).append(',')
                        .append(csvEscape(count.method)).append(',')
                        .append(count.sheets).append(',')
                        .append(count.countedAt).append(',')
                        .append(csvEscape(count.version)).append(',')
                        .append(count.revision).append("\r\n");
            }
            // Splice the towel arrays into the closing brace of the measurements object.
            String measurementsJson = (String) withTowels.get("measurements.json");
            // toJson of a Map always ends with '}' and only a newline follows it, so the last
            // brace closes the top-level object. That object already has fields, so the leading
            // comma keeps the JSON valid.
            int insertionPoint = measurementsJson.lastIndexOf('}');
            withTowels.put("measurements.json", measurementsJson.substring(0, insertionPoint)
                    + ',' + toJson("towel_spots") + ':' + toJson(towelSpots) + ','
                    + toJson("towel_counts") + ':' + toJson(towelCounts)
                    + measurementsJson.substring(insertionPoint));
            withTowels.put("towel_counts.csv", towelCsv.toString());
            zipFiles = withTowels;
        }
        // try-with-resources closes the ZIP stream, and with it the wrapper stream it writes to.
        try (ZipOutputStream zip = new ZipOutputStream(new FlushOnCloseStream(output))) {
            for (Map.Entry entry : (Set<Map.Entry>) zipFiles.entrySet()) {
                ZipEntry zipEntry = new ZipEntry((String) entry.getKey());
                // Every entry gets the same fixed timestamp instead of the export time, so entry
                // times do not vary with when the archive was generated.
                zipEntry.setTime(0);
                zip.putNextEntry(zipEntry);
                // Each member is encoded as UTF-8 and written whole.
                zip.write(((String) entry.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            // finish writes the ZIP central directory before the flush and close.
            zip.finish();
            zip.flush();
        }
    }
}
