/*
 * LRU cache of CacheEntry values weighed by encoded byte length, so its limit and size are byte
 * totals; an entry without bytes weighs zero.
 */
package unnamed;

import android.util.LruCache;

class PngByteCache extends LruCache {

	final AvatarImageGenerator owner;

	protected int entrySize(Object obj, CacheEntry cacheentry) {
		if (cacheentry.bytes != null) {
			return cacheentry.bytes.length;
		} else {
			return 0;
		}
	}

	PngByteCache(AvatarImageGenerator generator, int i) {
		super(i);
		owner = generator;
	}

	@Override
	protected int sizeOf(Object obj, Object obj1) {
		return entrySize(obj, (CacheEntry) obj1);
	}
}
