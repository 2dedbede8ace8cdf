/* Stand-in for ML Kit's immutable list of language tags. */
package app.shared;

import java.util.Arrays;

public final class LanguageTags {
    public static final LanguageTags EMPTY = new LanguageTags(new Object[0], 0);
    public final Object[] tags;

    public LanguageTags(Object[] tags, int size) {
        this.tags = Arrays.copyOf(tags, size);
    }
}
