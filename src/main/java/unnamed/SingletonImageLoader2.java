package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class SingletonImageLoader2 extends ImageLoader{

    private static SingletonImageLoader2 instance = null;

    /**
     * Returns one process-wide loader, distinct from ImageLoader.getInstance(), so it can hold its
     * own configuration.
     */
    public static SingletonImageLoader2 getInstance()
    {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new SingletonImageLoader2();
                }
            }
        }
        return instance;
    }
}
