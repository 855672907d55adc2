/*
 * Builds a thumbnail loader that fetches local attachment files at a fixed width and height
 * through a shared attachment image loader. The constructor records the target size. initConfig
 * shuts down an already initialised loader, fetches the shared instance again and initialises it
 * with a disc-cached configuration and display options. preloadImage then uses that size and those
 * options, so initConfig must run before any preload.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * This loader is used for generating attachment thumbnails of a fixed size.
 */
class AttachmentThumbnailLoader extends DefaultImageLoader {

    /**
     * Target size passed with every load in preloadImage; it is set once in the constructor and
     * not changed afterwards.
     */
    ImageSize thumbnailSize = null;
    final ImageLoaderManager imageLoaderManager;

    AttachmentThumbnailLoader(ImageLoaderManager loaderManager, Context context, String threadId, String imagePath, int widht, int height) {
        super(loaderManager, context, threadId, imagePath);
        imageLoaderManager = loaderManager;

        if (ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager", " AttachmentThumbnailGenerationImageLoaderImpl widht = " + widht + " height = " + height);
        // Width and height are taken as given, without checks; for example, 120 and 90 give a
        // 120x90 target for every thumbnail.
        thumbnailSize = new ImageSize(widht, height);
    }

    @Override
    public void initImageLoader() {
        imageLoader = SingletonAttachmentImageLoader.getInstance();
    }

    @Override
    public int getLoaderType() {
        return 5;
    }

    @Override
    public void initConfig() {
        // Universal Image Loader ignores a second init on an initialised loader, so the old one is
        // destroyed first to let the new configuration apply.
        if (imageLoader !=null && imageLoader.isInited()){
            destroyLoader(imageLoader);
        }
        initImageLoader();


        if (ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager", " AttachmentThumbnailGenerationImageLoaderImpl imagePath  = " + dirPath);
        File cacheDir = StorageUtils.getOwnCacheDirectory(imageLoaderManager.contextRef.get(), dirPath);

        if (ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager", " AttachmentThumbnailGenerationImageLoaderImpl cacheDir  = " + cacheDir.getAbsolutePath());
        // Create configuration for ImageLoader
        if (ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager", " AttachmentThumbnailGenerationImageLoaderImpl buffer.toString()  = " + uriPrefix.toString());

        // Loads queue in FIFO order on five threads, and each file is disc-cached without limit
        // under names from ThumbnailFileNameGenerator. The display options below skip the memory
        // cache, stretch images exactly to the target size and decode as RGB_565, which uses 2
        // bytes per pixel instead of 4.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(imageLoaderManager.contextRef.get())
                .threadPriority(-1)

                .denyCacheImageMultipleSizesInMemory()

                .discCache(new UnlimitedDiscCache(cacheDir, null, new ThumbnailFileNameGenerator()))

                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPoolSize(5)
                .build();
        // Initialize ImageLoader with configuration

        imageLoader.init(config);


        // Display options for loaded thumbnails
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyImageResId)
                .showImageOnFail(failImageResId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }


    @Override
    public void preloadImage(String attachmentFileName, ImageLoadingListener listener) {
        if (ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager", " loadImage attachmentFileName = " + attachmentFileName);
        imageLoader.loadImage("file://" + attachmentFileName, thumbnailSize, displayOptions, listener);
    }

}
