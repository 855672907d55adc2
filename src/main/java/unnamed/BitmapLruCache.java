/*
 * Caches decoded bitmaps, weighing each by its pixel byte count, so the LRU budget is counted in
 * bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache {
    final ContactPhotoManagerImpl owner ;

    BitmapLruCache(ContactPhotoManagerImpl imageLoader, int maxSize) {
        super(maxSize);
        this.owner =imageLoader;
    }

    protected int sizeOfBitmap(Object key , Bitmap bitmap) {
      // For example, a 100x100 ARGB_8888 bitmap weighs 40000.
      return bitmap.getByteCount();
    }


    @Override
    protected int sizeOf(Object Object, Object bitmap) {
        return sizeOfBitmap((Object)Object, (Bitmap) bitmap);
    }
}
