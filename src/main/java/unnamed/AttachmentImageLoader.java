/*
 * Loads full attachment images through their own image loader singleton, caching the results on
 * disc as JPEG but not in memory. initConfig must run before displayImageAt. It tears down any
 * earlier configuration, builds the disc cache, downloader and decoder, and sets the display
 * options that displayImageAt passes with each request. displayImageAt requests the image without
 * binding a view, keyed by a cache name derived from the message's download mark and status.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

class AttachmentImageLoader extends DefaultImageLoader {

    /**
     * Same manager as the inherited one; its contextRef supplies the context used to locate the
     * cache directory.
     */
    final ImageLoaderManager manager4;

    AttachmentImageLoader(ImageLoaderManager manager, Context context, String loaderTag, String fileName) {
        super(manager, context, loaderTag, fileName);
        this.manager4 = manager;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void initImageLoader() {
        // A separate singleton from the common one, so this loader's configuration does not
        // replace the one DefaultImageLoader sets up.
        imageLoader = AttachmentImageLoaderSingleton.getInstance();
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void displayImageAt(String contentUri, long downloadMark, int messsageStatus,
                               ImageView contentStateIcon, ImageLoadingListener loadingListener)
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " loadImage assetName = " + contentUri
                + " download_time = " + downloadMark + " status = " + messsageStatus);

        // Uses the view's current size, which is 0×0 if the view has not been laid out yet.
        ImageSize imageSize = new ImageSize( contentStateIcon.getWidth(), contentStateIcon.getHeight());
        String uriForCaching = new SentAttachmentFileNameGenerator(loaderId ,downloadMark,
                messsageStatus, contextRef.get()).generate(contentUri);

        // The library receives only the size and the generated name, not the view, so the decoded
        // bitmap arrives through loadingListener rather than being set on contentStateIcon.
        NonViewAware imageAware = new NonViewAware(uriForCaching, imageSize, ViewScaleType.FIT_INSIDE);
        imageLoader.displayImage(contentUri, imageAware, displayOptions, loadingListener);
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public int getLoaderType()
    {
        // ImageLoaderManager stores and looks up this loader under key 4.
        return 4;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void initConfig()
    {
        // The library ignores init on a loader that is already configured, so the old
        // configuration is destroyed first for the new one to take effect.
        if ( imageLoader != null && imageLoader.isInited() )
            destroyLoader(imageLoader);

        initImageLoader();

        File cacheDir = StorageUtils.getOwnCacheDirectory(manager4.contextRef.get(), dirPath);
        // SentAttachmentFileNameGenerator names every entry "Sent/...": the disc cache writes there.
        new File(cacheDir, "Sent").mkdirs();
        UnlimitedDiscCache discCache = new UnlimitedDiscCache(cacheDir,
                null, new SentAttachmentFileNameGenerator(loaderId, 0L, 1, contextRef.get()));

        // Caps the size kept in the memory and disc caches at 1280×1280.
        int imageWidth = 1280;
        int imageHeight = 1280;

        discCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
        // Files written to the disc cache use JPEG quality 87 out of 100.
        discCache.setCompressQuality(87);

        ImageLoaderConfiguration imageLoadingConfig = new ImageLoaderConfiguration.Builder(contextRef.get())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheExtraOptions(imageWidth, imageHeight)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheExtraOptions(imageWidth, imageHeight, null)
                .discCache(discCache)
                .imageDownloader(new AttachmentImageDownloader(contextRef.get()))
                .imageDecoder(new AttachmentImageDecoder(this.manager4,false))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        imageLoader.init(imageLoadingConfig);

        // RGB_565 uses 2 bytes per pixel, so a 1280×1280 bitmap takes 3,276,800 bytes instead of
        // twice that with ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyImageResId)
                .showImageOnFail(failImageResId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
}
