/*
 * Output filter that checks every write through countBytes before passing it on. An export stops
 * as soon as the writing thread is interrupted, or when the running total would exceed ten
 * megabytes.
 */
package app.ui;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public final class SizeLimitedOutputStream extends FilterOutputStream {
    public long bytesWritten;

    public SizeLimitedOutputStream(OutputStream output) {
        super(output);
    }

    @Override
    public final void write(int value) throws IOException {
        countBytes(1);
        out.write(value);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        countBytes(count);
        out.write(buffer, offset, count);
    }

    public final void countBytes(int count) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Export cancelled");
        }
        // The limit is checked before the count is added, so a rejected write leaves bytesWritten
        // unchanged. For example, at 10,485,000 bytes a 1,000-byte write fails because 10,486,000
        // exceeds 10,485,760.
        if (bytesWritten + count > 10L * 1024L * 1024L) {
            throw new IOException("Export too large; select fewer measurements");
        }
        bytesWritten += count;
    }
}
