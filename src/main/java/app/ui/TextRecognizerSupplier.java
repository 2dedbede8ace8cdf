/*
 * Supplier that returns a new TextRecognizerHolder on every get call.
 */
package app.ui;

import java.util.function.Supplier;

public final class TextRecognizerSupplier implements Supplier {
    @Override // java.util.function.Supplier
    public final Object get() {
        return new TextRecognizerHolder();
    }
}
