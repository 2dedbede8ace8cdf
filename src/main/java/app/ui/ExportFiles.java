/*
 * Helpers that write measurement exports as uniquely named zip archives in a cache folder and keep
 * that folder bounded. exportToZip prunes the cache, streams the archive through a size-limited
 * stream, then prunes again with looser limits while sparing the new file. interleave is an
 * unrelated string utility.
 */
package app.ui;

import app.analytics.model.FlickDryExport;
import app.analytics.model.MeasurementStore;
import app.towel.TowelStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.UUID;

public abstract class ExportFiles {
    // Alternates the characters of both strings; the second may be at most one character shorter.
    public static String interleave(String first, String second) {
        // Example: "abc" with "xy" gives "axbyc". "ab" with "xyz" is rejected, and so is "abc"
        // with "x".
        if (first.length() - second.length() < 0 || first.length() - second.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        } else {
            StringBuilder result = new StringBuilder(first.length() + second.length());
            for (int i = 0; i < first.length(); i++) {
                result.append(first.charAt(i));
                if (second.length() > i) {
                    result.append(second.charAt(i));
                }
            }
            return result.toString();
        }
    }

    public static File exportToZip(File directory, MeasurementStore store, Set<String> ids, TowelStore towelStore) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create export folder");
        }
        // Before writing, older exports are cut to at most four files and 10 MB. After writing,
        // the limits rise to five files and 20 MB, which allows for the new archive on top.
        pruneCache(directory, 4, 10L * 1024L * 1024L, null);

        File zipFile = new File(directory, "flick-dry-" + UUID.randomUUID() + ".zip");
        // The new archive is removed again if writing it or cleaning the cache afterwards fails.
        try {
            try (FileOutputStream output = new FileOutputStream(zipFile);
                 SizeLimitedOutputStream limited = new SizeLimitedOutputStream(output)) {
                FlickDryExport.writeExportZip(limited, store, ids, towelStore);
            }
            // Runs only after the try-with-resources has closed both streams. zipFile is passed as
            // preserve, so the new archive survives even if it alone breaks a limit.
            pruneCache(directory, 5, 20L * 1024L * 1024L, zipFile);
        } catch (Throwable failure) {
            zipFile.delete();
            throw failure;
        }
        return zipFile;
    }

    // Deletes cached exports, oldest first, while over the file or byte limit or older than a day; never deletes preserve.
    public static void pruneCache(File directory, int maxFiles, long maxBytes, File preserve) throws IOException {
        File[] cached = directory.listFiles(new FlickDryZipFilter());
        if (cached == null) {
            throw new IOException("Cannot inspect export cache");
        }

        // Sorted oldest first, so the loop removes the oldest files until both count and bytes
        // fit. Files older than 24 hours are removed wherever they appear in the order.
        Arrays.sort(cached, Comparator.comparingLong(new LastModifiedFunction()));
        int count = cached.length;
        long bytes = 0;
        for (File file : cached) {
            bytes += file.length();
        }
        long now = System.currentTimeMillis();
        for (File cachedFile : cached) {
            if (cachedFile.equals(preserve)) {
                continue;
            }
            // Example: six recent files with maxFiles 5 and bytes under the limit. Only the oldest
            // is deleted, because count drops to 5 after it. The preserved file still counts
            // toward both totals even though it is skipped.
            if (count > maxFiles || bytes > maxBytes || now - cachedFile.lastModified() > 24L * 60L * 60L * 1_000L) {
                long size = cachedFile.length();
                if (!cachedFile.delete()) {
                    throw new IOException("Cannot clean export cache");
                }
                count--;
                bytes -= size;
            }
        }
    }
}
