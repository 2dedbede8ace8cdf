/* Stand-in for androidx.collection.LruCache. */
package collection;

import android.util.LruCache;

public final class LruMap extends LruCache<Object, Object> {
    public LruMap(int maxSize) {
        super(maxSize);
    }
}
