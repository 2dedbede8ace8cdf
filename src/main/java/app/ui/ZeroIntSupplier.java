/*
 * Returns 0 from every call, with no state to read.
 */
package app.ui;

import java.util.function.IntSupplier;

public final class ZeroIntSupplier implements IntSupplier {
    @Override public final int getAsInt() { return 0; }
}
