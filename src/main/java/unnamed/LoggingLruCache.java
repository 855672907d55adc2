/*
 * LruCache that logs every entry removal when the debug flag is set and can build a one-line
 * statistics summary. Sizing and eviction are left to LruCache.
 */
package unnamed;

import android.util.Log;
import android.util.LruCache;

public class LoggingLruCache<K, V> extends LruCache<K, V> {

    private final static boolean debug = FeatureFlags.isFlagB();

    public LoggingLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Includes snapshot(), which copies every entry, so the string grows with the cache contents.
     */
    public String getStatsString() {
        return "QugoLruCache [size()=" + size() + ", maxSize()=" + maxSize() + ", hitCount()="
                + hitCount() + ", missCount()=" + missCount() + ", createCount()=" + createCount()
                + ", putCount()=" + putCount() + ", evictionCount()=" + evictionCount()
                + ", snapshot()=" + snapshot() + ", toString()=" + super.toString()
                + ", getClass()=" + getClass() + "]";
    }

    /**
     * Called by LruCache when an entry is evicted, removed or replaced. evicted is true only when
     * space was needed.
     */
    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        if (debug)
            Log.d("QugoLruCache", "entryRemoved" + " evicted:" + evicted + " key:" + key
                    + " oldVal:" + oldValue + " newVal:" + newValue);
    }
}
