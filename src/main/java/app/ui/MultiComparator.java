/*
 * Comparator whose rule depends on kind. Kind 0 orders TowelCount values by sheets, most first.
 * Any other kind orders byte arrays with shorter arrays first, and equal-length arrays by their
 * first differing signed byte.
 */
package app.ui;

import app.analytics.model.TowelCount;

import java.util.Comparator;

public final class MultiComparator implements Comparator {
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0: {
                TowelCount a = (TowelCount) first;
                TowelCount b = (TowelCount) second;
                return Long.compare(b.sheets, a.sheets);
            }
            default: {
                byte[] a = (byte[]) first;
                byte[] b = (byte[]) second;
                if (a.length != b.length) {
                    return a.length - b.length;
                }
                for (int i = 0; i < a.length; ++i) {
                    if (a[i] != b[i]) {
                        // Bytes compare as signed values, so 0xFF (-1) sorts before 0x01, giving
                        // -2.
                        return a[i] - b[i];
                    }
                }
                return 0;
            }
        }
    }
}
