/*
 * Holds one session row parsed from a positional string array, with text fields kept as given and
 * count and time fields parsed to numbers. toStringArray writes the fields back in the same column
 * order, so a record round-trips through a row. isUsable and getStatusLabel read the parsed
 * status, mode, state and flickCount to classify the session.
 */
package app.analytics.model;

public final class SessionRecord {
    public final String id;
    public final String dryerId;
    public final String comparisonId;
    public final String status;
    public final String mode;
    public final String state;
    public final String note;
    public final String reason;
    public final String audioRoute;
    public final String phone;
    public final String suggestion;
    public final String detectorVersion;
    public final String appVersion;
    public final int flickCount;
    public final int dryness;
    public final int revision;
    public final long createdAt;
    public final long startTime;
    public final long endTime;

    /**
     * Needs at least 19 columns in this fixed order; a shorter array throws
     * ArrayIndexOutOfBoundsException, and non-numeric text in columns 13 to 18 throws
     * NumberFormatException.
     */
    public SessionRecord(String[] columns) {
        id = columns[0];
        dryerId = columns[1];
        comparisonId = columns[2];
        status = columns[3];
        mode = columns[4];
        state = columns[5];
        note = columns[6];
        reason = columns[7];
        audioRoute = columns[8];
        phone = columns[9];
        suggestion = columns[10];
        detectorVersion = columns[11];
        appVersion = columns[12];
        flickCount = Integer.parseInt(columns[13]);
        dryness = Integer.parseInt(columns[14]);
        revision = Integer.parseInt(columns[15]);
        createdAt = Long.parseLong(columns[16]);
        startTime = Long.parseLong(columns[17]);
        endTime = Long.parseLong(columns[18]);
    }

    public String[] toStringArray() {
        return new String[] {
                id, dryerId, comparisonId, status, mode, state, note,
                reason, audioRoute, phone, suggestion, detectorVersion, appVersion,
                flickCount + "", dryness + "", revision + "", createdAt + "",
                startTime + "", endTime + ""
        };
    }

    // A FLICK record only counts with a flick count of 6 or 12.
    public boolean isUsable() {
        // endTime must be strictly after startTime, so a usable record always has a positive
        // duration; a mode other than DIRECT or FLICK is never usable.
        return status.equals("VALID")
                && state.equals("COMPLETE")
                && !dryerId.isEmpty()
                && endTime > startTime
                && (mode.equals("DIRECT")
                || (mode.equals("FLICK") && (flickCount == 6 || flickCount == 12)));
    }

    public String getStatusLabel() {
        if (status.equals("INVALID")) return MeasurementStore.reviewOptions[4];
        // Any status other than VALID or INVALID lands here.
        if (!status.equals("VALID")) {
            return mode.equals("FLICK") && flickCount == 0
                    ? "Needs review · historical flick count unknown"
                    : MeasurementStore.reviewOptions[0];
        }
        if (mode.equals("DIRECT")) return MeasurementStore.reviewOptions[3];
        // A VALID FLICK record with any count other than 6, such as 0 or 12, gets option 2.
        return flickCount == 6
                ? MeasurementStore.reviewOptions[1]
                : MeasurementStore.reviewOptions[2];
    }

    public double getDurationSeconds() {
        // Start 1000 and end 3500 give 2500 / 1000.0 = 2.5 seconds.
        return (endTime - startTime) / 1000.0;
    }
}
