package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Interface to get {@link com.nostra13.universalimageloader.core.ImageLoader} instances
 */
public interface ImageLoaderProvider {

    /**Returns an instance of {@link com.nostra13.universalimageloader.core.ImageLoader} */
    ImageLoader getImageLoader();

}
