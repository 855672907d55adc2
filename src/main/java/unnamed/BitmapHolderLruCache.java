/*
 * Caches contact photo holders, weighing each entry by the length of its encoded bytes, so the LRU
 * budget is counted in bytes.
 */
package unnamed;

import android.util.LruCache;

class BitmapHolderLruCache extends LruCache {
    final ContactPhotoManagerImpl owner;

    BitmapHolderLruCache(ContactPhotoManagerImpl imageLoader, int maxSize) {
        super(maxSize);
        this.owner = imageLoader;
    }

    @Override
    protected int sizeOf(Object key, Object holder) {
        return sizeOfHolder((Object)key, (ContactPhotoBitmapHolder) holder);
    }

    protected int sizeOfHolder(Object key, ContactPhotoBitmapHolder holder) {


        // A holder with null bytes weighs 0 and uses no budget.
        return null != holder.bytes ? holder.bytes.length : 0;
    }
}
