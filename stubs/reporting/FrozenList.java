/* Stand-in for ML Kit's shaded ImmutableList (here its lists of language tags); EMPTY is of(). */
package reporting;

import java.util.AbstractList;

public abstract class FrozenList extends AbstractList<Object> {
    public static final FrozenList EMPTY = FrozenArrayList.fromArray(new Object[0], 0);
}
