/*
 * Holds one process-wide image loader instance for attachment images, created lazily on the first
 * getInstance call.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class AttachmentImageLoaderSingleton extends ImageLoader
{
    private static AttachmentImageLoaderSingleton instance = null;

    //----------------------------------------------------------------------------------------------/
    public static AttachmentImageLoaderSingleton getInstance()
    {
        // Double-checked creation under the ImageLoader class lock, which the common singleton
        // also uses.
        if ( instance == null )
        {
            synchronized ( ImageLoader.class )
            {
                if ( instance == null )
                {
                    instance = new AttachmentImageLoaderSingleton();
                }
            }
        }

        return instance;
    }
}
