/* Stand-in for androidx.collection.ArrayMap: a plain Map. */
package collection;

import java.util.HashMap;

public final class ArrayBackedMap extends HashMap {
}
