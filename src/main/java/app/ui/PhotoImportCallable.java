/*
 * Background job that turns a chosen photo into a new JPEG file for the setup view. A picked URI
 * is first streamed into a temporary .source file; then that file, or the given existing one, is
 * decoded with 2048 passed to loadBitmap and rewritten as a new .jpg, whose File is returned. The
 * source file, whether copied or passed in, is deleted on every path.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import app.storage.DryerFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public final class PhotoImportCallable implements Callable {
    public final DryerEditScreen owner;
    public final File file;
    public final boolean useExistingFile;
    public final Uri uri;

    public PhotoImportCallable(DryerEditScreen owner, File file, boolean useExistingFile, Uri uri) {
        this.owner = owner;
        this.file = file;
        this.useExistingFile = useExistingFile;
        this.uri = uri;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        File photoFile = this.file;
        owner.getClass();
        File jpegFile;
        try {
            if (!useExistingFile) {
                // Copy the picked photo into a temporary source file first
                photoFile = owner.createPhotoFile(".source");
                try (InputStream input = owner.activity.getContentResolver().openInputStream(uri);
                     FileOutputStream output = new FileOutputStream(photoFile)) {
                    // This check runs inside try-with-resources, so the output stream already
                    // opened is closed before the outer handler deletes the file.
                    if (input == null) {
                        throw new IOException("Cannot open selected photo");
                    }
                    byte[] buffer = new byte[32768];
                    long total = 0;
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        total += read;
                        // 26214400 is 25 × 1024 × 1024 bytes; the check comes before write, so a
                        // chunk that crosses the limit is never written.
                        if (total > 26214400) {
                            throw new IOException("Choose a photo smaller than 25 MB");
                        }
                        // Cancellation and interrupts are checked once per 32 KB chunk, so a stop
                        // takes effect within one read.
                        if (owner.cancelled || Thread.currentThread().isInterrupted()) {
                            throw new IOException("Photo import cancelled");
                        }
                        output.write(buffer, 0, read);
                    }
                }
            }
            Bitmap bitmap = DryerFiles.loadBitmap(photoFile, 2048);
            jpegFile = owner.createPhotoFile(".jpg");
            try {
                DryerFiles.writeJpeg(bitmap, jpegFile);
            } catch (Exception e) {
                owner.deleteTempFile(jpegFile);
                throw e;
            } finally {
                bitmap.recycle();
            }
        } catch (Throwable th) {
            // Any failure, including the size limit or cancellation, deletes the source file as
            // well, so no temporary file is left behind by an error.
            owner.deleteTempFile(photoFile);
            throw th;
        }
        owner.deleteTempFile(photoFile);
        return jpegFile;
    }
}
