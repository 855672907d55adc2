/*
 * Holds one process-wide image loader instance used by DefaultImageLoader, separate from the
 * attachment one and created lazily on first request.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class CommonImageLoaderSingleton extends ImageLoader
{
    private static CommonImageLoaderSingleton instance = null;

    //----------------------------------------------------------------------------------------------/
    public static CommonImageLoaderSingleton getInstance()
    {
        if ( instance == null )
        {
            // Locks on the same class object as the attachment singleton.
            synchronized ( ImageLoader.class )
            {
                if ( instance == null )
                {
                    instance = new CommonImageLoaderSingleton();
                }
            }
        }

        return instance;
    }
}
