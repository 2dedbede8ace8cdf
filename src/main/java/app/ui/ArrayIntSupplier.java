/*
 * Returns values[0] on every call, so later writes to that shared array element are seen.
 */
package app.ui;

import java.util.function.IntSupplier;

public final class ArrayIntSupplier implements IntSupplier {
 public final int[] values;
 public ArrayIntSupplier(int[] values) { this.values = values; }
 @Override public int getAsInt(){return values[0];}
}
