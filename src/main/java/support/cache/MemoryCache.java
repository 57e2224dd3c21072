/*
 * Adds only a constructor to LruCache, whose default sizeOf counts each entry as 1.
 */
package support.cache;

import android.util.LruCache;

/**
 * A cache in memory that holds at most maxSize entries, dropping the least recently used.
 */
public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
