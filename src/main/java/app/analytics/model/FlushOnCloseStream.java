/*
 * Closing this wrapper only flushes it, so code that closes its stream leaves the wrapped stream
 * open and usable.
 */
package app.analytics.model;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FlushOnCloseStream extends FilterOutputStream {
    public FlushOnCloseStream(OutputStream out) { super(out); }

    // Leaves the wrapped stream open.
    @Override
    public void close() throws IOException {
        flush();
    }
}
