/*
 * LRU cache of bitmaps weighed by Bitmap.getByteCount, so the limit passed to the constructor is a
 * byte budget, not an entry count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapSizeCache extends LruCache {

	final AvatarImageGenerator owner;

	protected int bitmapSize(Object obj, Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	BitmapSizeCache(AvatarImageGenerator generator, int i) {
		super(i);
		owner = generator;
	}

	@Override
	protected int sizeOf(Object obj, Object obj1) {
		return bitmapSize(obj, (Bitmap) obj1);
	}
}
