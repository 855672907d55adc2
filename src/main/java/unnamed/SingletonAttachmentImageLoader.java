/*
 * Lazily creates a second ImageLoader instance by double-checked locking, so it is created only on
 * first use.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class SingletonAttachmentImageLoader extends ImageLoader{

    private static SingletonAttachmentImageLoader instance = null;

    /**
     * Returns one process-wide loader, distinct from ImageLoader.getInstance(), so it can hold its
     * own configuration.
     */
    public static SingletonAttachmentImageLoader getInstance()
    {
        if (instance == null) {
            // Locks on ImageLoader.class, one monitor for every caller, and checks again inside,
            // so threads that race past the first null check still create only one instance.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new SingletonAttachmentImageLoader();
                }
            }
        }
        return instance;
    }
}
