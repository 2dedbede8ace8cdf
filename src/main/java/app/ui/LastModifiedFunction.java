/*
 * Maps each element, which must be a File, to its last-modified time in epoch milliseconds, or 0
 * when that time is unknown.
 */
package app.ui;

import java.io.File;
import java.util.function.ToLongFunction;

public final class LastModifiedFunction implements ToLongFunction {

    public LastModifiedFunction() {
    }

    @Override public long applyAsLong(Object value) {
        return ((File) value).lastModified();
    }
}
