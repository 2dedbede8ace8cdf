/* Stand-in for ML Kit's shaded ImmutableList. */
package reporting;

import java.util.AbstractList;

public abstract class FrozenList extends AbstractList<Object> {
}
