/*
 * Holds the draft for a dryer label being set up: the image files, text fields, recognized text
 * and its parse results, plus flags and a generation counter. Background work checks cancelled,
 * and compares its generation through isCurrent, so a read started before setLabelFile or a newer
 * read bumped the counter is treated as stale.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

/** Mutable draft state of a dryer label being set up. */
public final class DryerLabelState {
    public final String sourceKey;
    public File labelFile, photoFile;
    public String title = "", manufacturer = "", model = "";
    public String rawText = "", parsedManufacturer = "", parsedModel = "";
    public boolean hasLabel, confirmed, reading, hasText;
    public long generation;
    public volatile boolean cancelled;
    public int state = 1;
    public String status = "";
    public DryerLabelState(String key) {
        sourceKey = key;
    }

    public final boolean isCurrent(long requestGeneration) {
        return !cancelled && reading && requestGeneration == generation && labelFile != null;
    }

    /**
     * A thread interrupt counts as cancellation too; state becomes 2 unless it is already 3 or 5,
     * and the caller is aborted with an IOException.
     */
    public final synchronized void checkNotCancelled() throws IOException {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            if (state != 5 && state != 3) {
                state = 2;
            }
            throw new IOException("Dryer save cancelled");
        }
    }

    /**
     * Replacing the label bumps generation so pending reads fail isCurrent, deletes the old file
     * unless it is the same file, and resets all text and confirmation; hasLabel is cleared only
     * when the new file is null.
     */
    public final void setLabelFile(File file) {
        generation++;
        reading = false;
        if (labelFile != null && !labelFile.equals(file)) labelFile.delete();
        labelFile = file;
        confirmed = false;
        hasText = false;
        rawText = "";
        parsedManufacturer = "";
        parsedModel = "";
        if (file == null) hasLabel = false;
    }

    public final void setPhotoFile(File file) {
        if (photoFile != null && !photoFile.equals(file)) photoFile.delete();
        photoFile = file;
    }
}
