package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;

class DefaultImageLoader implements ImageLoaderApi {

    /**
     * Null until initImageLoader runs and null again after resume; isReady checks both this field
     * and the library's initialized flag.
     */
    ImageLoader imageLoader = null;
    /**
     * Built by initConfig from the current resource ids; later changes to those ids reach requests
     * only after initConfig runs again.
     */
    DisplayImageOptions displayOptions;
    int emptyImageResId;
    int failImageResId;

    WeakReference<Context> contextRef;
    StringBuffer uriPrefix = null;
    /**
     * Scratch buffer reused by every generateUri call.
     */
    StringBuffer uriBuilder = new StringBuffer();
    String dirPath = null;
    String name = null;
    /**
     * Returned by getLoaderName and replaced by removeFromCache; the manager compares it with a
     * requested tag to decide whether to reinitialize.
     */
    String loaderId;

    final ImageLoaderManager manager;
    //----------------------------------------------------------------------------------------------/

    DefaultImageLoader(ImageLoaderManager manager, Context context, String loaderTag, String fileName)
    {

        this.manager = manager;
        name = null;
        dirPath = null;
        imageLoader = null;
        emptyImageResId = 0;
        failImageResId = 0;
        uriPrefix = null;
        uriBuilder = new StringBuffer();

        loaderId = loaderTag;
        dirPath = fileName;
        contextRef = new WeakReference<Context>(context);
        uriPrefix = new StringBuffer();
        uriBuilder = new StringBuffer();


        // Fills uriPrefix from the dirPath just assigned.
        release();
    }

    //----------------------------------------------------------------------------------------------/
    public void initImageLoader()
    {
        imageLoader = CommonImageLoaderSingleton.getInstance();
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void setThreadPriority(int priority)
    {
        // Stores the value as the placeholder shown for an empty URI; no thread priority is set
        // here.
        emptyImageResId = priority;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void onScrolled(int priority, int loadingImageRes)
    {
        failImageResId = loadingImageRes;
        emptyImageResId = priority;

        // The manager calls this once after constructing each new loader, so the first
        // configuration happens here.
        initConfig();
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void attachScrollListener(int threadPriority, int loadingImageRes, AbsListView pauseOnScroll)
    {

    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void cancelDisplay(ImageView imageView) {

    }

    //----------------------------------------------------------------------------------------------/
    protected void destroyLoader(ImageLoader loader)
    {
        try
        {
            // Any exception from destroy is printed and swallowed so teardown continues.
            loader.destroy();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void removeFromCache(String tag)
    {
        // Only renames the loader; nothing is removed from any cache.
        loaderId = tag;
    }

    //---------------------------------------------------------------------------------------------/
    @Override
    public void displayImageAt(String contentUri, long downloadMark, int messsageStatus, ImageView contentStateIcon, ImageLoadingListener loadingListener) {}

    //----------------------------------------------------------------------------------------------/
    @Override
    public void loadImage( String contentUri, ImageView targetImageView, ImageLoadingListener loadingListener)
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " loadImage assetName = " + contentUri);
        // Requires initConfig to have run, because imageLoader and displayOptions are null before
        // it and after resume.
        String uri = generateUri(contentUri);

        imageLoader.displayImage(uri, targetImageView, displayOptions, loadingListener);
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void preloadImage( String uri, ImageLoadingListener loadingListener)
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " empty loadImage assetName = " + uri);


    }
    //----------------------------------------------------------------------------------------------/
    @Override
    public String getLoaderName()
    {
        return loaderId;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void setLoadingImageRes(int loadingImageRes)
    {
        failImageResId = loadingImageRes;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void setFileName(String fileName)
    {
        // Takes effect in URIs only after release rebuilds uriPrefix.
        dirPath = fileName;
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public int getLoaderType()
    {
        return 1;
    }

    //----------------------------------------------------------------------------------------------/
    protected String generateUri(String assetName)
    {

        // Clearing first keeps the previous call's URI out of this one.
        uriBuilder.setLength(0);
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " generateUri = " + uriPrefix.toString());
        String uri = uriBuilder.append(uriPrefix.toString()).append(assetName).toString();
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " generateUri complete = " + uri);

        return uri;
    }
    //----------------------------------------------------------------------------------------------/
    @Override
    public boolean isReady()
    {
        return ( imageLoader != null && imageLoader.isInited() );
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void initConfig()
    {
        // Destroying first lets init apply the new configuration, since the library ignores init
        // while already configured.
        if ( imageLoader != null && imageLoader.isInited() )
            destroyLoader(imageLoader);

        initImageLoader();


        // Thread priority is 5 - 2 = 3, and the most recently queued task runs first (LIFO).
        ImageLoaderConfiguration imageLoadingConfig =
                new ImageLoaderConfiguration.Builder(contextRef.get())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(new InternalMemoryImageDownloader(contextRef.get()))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        imageLoader.init(imageLoadingConfig);

        // Decoded bitmaps are kept in memory but not on disc.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyImageResId)
                .showImageOnFail(failImageResId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void release()
    {
        uriPrefix.setLength(0);
        uriPrefix.append("file://");
        uriPrefix.append(dirPath);
        uriPrefix.append(File.separator);

    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void resume()
    {
        if ( imageLoader != null && imageLoader.isInited() )
        {
            // Each singleton is one object per process, so destroying it through one loader leaves
            // isReady false for every other loader holding the same instance.
            imageLoader.clearMemoryCache();
            destroyLoader(imageLoader);
            displayOptions = null;
            // After this, isReady is false, so the manager's init paths run initConfig again.
            imageLoader = null;
        }
    }

    //----------------------------------------------------------------------------------------------/
    @Override
    public void pause()
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " stop loadImage ");
        // Stops queued and running tasks but keeps the configuration, so isReady stays true.
        if ( imageLoader != null && imageLoader.isInited() ) imageLoader.stop();
    }
}
