/* Stand-in for datatransport's PriorityMapping (priority to its stored int). */
package priority;

import encoding.EventPriority;

public final class PriorityMapping {
    public static int toValue(EventPriority priority) {
        return priority.ordinal();
    }
}
