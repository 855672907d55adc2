/*
 * Keeps one image loader per kind in a static map keyed by loader type number and routes init,
 * display and release calls to those loaders. Each init method looks up its key. An absent loader
 * is constructed, configured through onScrolled or attachScrollListener, and stored under its
 * getLoaderType value. A present one is updated through initLoader, initAvatarLoader,
 * initTaggedLoader or reinitAvatarLoader. Display methods delegate only when a loader is
 * registered, and release methods remove the entry and call resume.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

class ImageLoaderManager{

    /**
     * Static, so registered loaders are shared by every manager instance and stay until they are
     * removed or finalize clears the map.
     */
    private static SparseArray<ImageLoaderApi> loaders = new SparseArray<ImageLoaderApi>();

    WeakReference<Context> contextRef = null;
    static ImageLoaderManager instance = null;

    /**
     * Read once at class initialization; every Log.v in these classes is guarded by it.
     */
    static final boolean DEBUG = FeatureFlags.isDebugLoggingEnabled();
    static final String tag = ApiClient.getImageDownloadUrl();


    //----------------------------------------------------------------------------------------------/
    static ImageLoaderManager getInstance(Context context)
    {
        // The first call's context is stored; a later call's context replaces it only once it is collected.
        if ( instance == null )
        {
            instance = new ImageLoaderManager();
            instance.setContext(context);
        }
        else if ( instance.contextRef.get() == null )
            instance.setContext(context);

        return instance;
    }

    //----------------------------------------------------------------------------------------------/
    private void initLoader(ImageLoaderApi loader, int threadPriority, int loadingImageRes, String fileName)
    {
        // A ready loader has its running tasks stopped before its settings change.
        if ( loader.isReady() )
            loader.pause();

        if ( DEBUG ) Log.v("UILImageLoaderManager", " initializeImageLoader imagePath =  " + fileName);
        if ( fileName != null ) loader.setFileName(fileName);

        loader.setThreadPriority(threadPriority);
        loader.setLoadingImageRes(loadingImageRes);
        // Rebuilds the URI prefix so a new fileName applies to later URIs.
        loader.release();

        // initConfig runs only when the loader is not ready, for example after a release; a ready
        // loader keeps its existing display options, so new resource ids reach it only through a
        // later initConfig.
        if ( !loader.isReady() )
            loader.initConfig();
    }

    private void initAvatarLoader(ImageLoaderApi loader, int threadPriority, int loadingImageRes,
                                  String fileName, String userName, String password)
    {
        if ( loader.isReady() )
            loader.pause();

        if ( fileName != null ) loader.setFileName(fileName);

        loader.setThreadPriority(threadPriority);
        // The casts that follow require the entry under key 7 to be the DownloadImageLoaderImpl
        // that initAvatarImageLoader created; any other type there would throw ClassCastException.
        loader.setLoadingImageRes(loadingImageRes);
        ((DownloadImageLoaderImpl)loader).username = userName;
        ((DownloadImageLoaderImpl)loader).password = password;

        if ( !loader.isReady() )
            loader.initConfig();
    }

    private void initTaggedLoader(ImageLoaderApi loader, int threadPriority, int loadingImageRes,
                                  String tag, String secret, boolean isGroup)
    {
        if ( loader.isReady() )
            loader.pause();


        loader.setThreadPriority(threadPriority);
        // The casts that follow require the entry under key 9 to be a ProfilePictureLoader.
        loader.setLoadingImageRes(loadingImageRes);

        ((ProfilePictureLoader)loader).sessionId = tag;
        ((ProfilePictureLoader)loader).sessionToken = secret;
        ((ProfilePictureLoader)loader).isGroup = isGroup;

        if ( !loader.isReady() )
            loader.initConfig();
    }

    private void reinitAvatarLoader(ImageLoaderApi loader, String tag, int threadPriority, int loadingImageRes, String fileName)
    {
        if ( DEBUG ) Log.v("UILImageLoaderManager", " initializeImageLoader avatarId =  " + tag);

        // Does nothing when the loader already carries this tag. For example, an attachment loader
        // created with tag "a" and called with "b" is paused, renamed to "b" by removeFromCache
        // and pointed at the new path; a second call with "b" then changes nothing, including the
        // path.
        if ( !loader.getLoaderName().equals( tag ) )
        {
            if ( loader.isReady() )
                loader.pause();

            if ( DEBUG ) Log.v("UILImageLoaderManager", " initializeImageLoader imagePath =  " + fileName);
            loader.removeFromCache(tag);

            if ( fileName != null ) loader.setFileName(fileName);

            loader.setThreadPriority(threadPriority);
            loader.setLoadingImageRes(loadingImageRes);
            // Rebuilds uriPrefix from the path set just above.
            loader.release();

            if ( !loader.isReady() )
                loader.initConfig();
        }
    }

    private void setContext(Context context)
    {
        // A weak reference, so the manager alone does not keep the context alive.
        contextRef = new WeakReference<Context>(context);
    }


    //----------------------------------------------------------------------------------------------/
    public void releaseSdcardListLoader()
    {
        // The entry is dropped from the map before teardown, so later display calls find nothing.
        ImageLoaderApi loader = loaders.get(8);

        if ( loader != null )
        {
            loaders.remove(8);
            loader.resume();
        }
    }

    public void initSdcardLoader(int threadPriority, int loadingImageRes, String fileName)
    {
        // Key 12 holds the SD card loader that displaySdcardImage reads and releaseSdcardLoader
        // removes.
        ImageLoaderApi loader = loaders.get(12);

        // On this path the tag is always "SDCARD_LOADER", so reinitAvatarLoader changes the loader
        // only if it carries another name.
        if ( loader != null )
            reinitAvatarLoader(loader, "SDCARD_LOADER", threadPriority, loadingImageRes, fileName);
        else
        {
            // onScrolled stores the resource ids and runs the first initConfig.
            loader = new FadeInListLoaderImpl(this, contextRef.get(), "SDCARD_LOADER", fileName);
            loader.onScrolled(threadPriority, loadingImageRes);
            // Stored under its own getLoaderType value, which must equal 12 for displaySdcardImage
            // and releaseSdcardLoader to find it.
            loaders.put(loader.getLoaderType(), loader);
        }

    }


    public void initSdcardListLoader(int threadPriority, int loadingImageRes,
                                     String dirPath, AbsListView pauseOnScroll)
    {
        ImageLoaderApi loader = loaders.get(8);

        if ( loader != null )
            reinitAvatarLoader(loader, "SDCARD_LOADER", threadPriority, loadingImageRes, dirPath);
        else
        {
            loader = new GridPictureLoader(this, contextRef.get(), "SDCARD_LOADER", dirPath);
            // This path configures through attachScrollListener instead of onScrolled and passes
            // pauseOnScroll along.
            loader.attachScrollListener(threadPriority, loadingImageRes, pauseOnScroll);
            loaders.put(loader.getLoaderType(), loader);
        }

    }


    public void initAvatarImageLoader(int threadPriority, int winScrollTaskPriority,
                                      String dirPath, String userName, String password)
    {
        // Key 7 is also read by loadAvatarImage and cancelAvatarDisplay.
        ImageLoaderApi loader = loaders.get(7);

        if ( loader != null )
            initAvatarLoader(loader, threadPriority, winScrollTaskPriority,
                    dirPath, userName, password);
        else
        {
            // Created with an empty name; the credentials go to the constructor here and are
            // assigned directly on later calls.
            loader = new DownloadImageLoaderImpl(this, contextRef.get(), "", dirPath, userName, password);
            loader.onScrolled(threadPriority, winScrollTaskPriority);
            int type = loader.getLoaderType();
            loaders.put(type, loader);
        }
    }



    public void initTaggedAvatarLoader(int threadPriority, int winScrollTaskPriority,
                                      String sessionId, String secret, boolean isGroup)
    {
        // Key 9 is read by displayTaggedAvatar and cleared by releaseTaggedAvatarLoader.
        ImageLoaderApi loader = loaders.get(9);

        if ( loader != null )
            initTaggedLoader(loader, threadPriority, winScrollTaskPriority,
                    sessionId, secret, isGroup);
        else
        {
            // On first use the session values go to the constructor; later calls set them through
            // initTaggedLoader.
            loader = new ProfilePictureLoader(this, contextRef.get(), "", sessionId, secret, isGroup);
            loader.onScrolled(threadPriority, winScrollTaskPriority);
            int type = loader.getLoaderType();
            loaders.put(type, loader);
        }
    }


    public void cancelAvatarDisplay(ImageView imageView)
    {
        ImageLoaderApi loader = loaders.get(7);

        // No-op when no avatar loader is registered.
        if ( loader != null )
            loader.cancelDisplay(imageView);
    }


    //----------------------------------------------------------------------------------------------/

    public void initAttachmentLoader(String tag, int threadPriority,
                                          int winScrollTaskPriority, String attachmentDirPath)
    {

        if ( DEBUG )
            Log.v("UILImageLoaderManager", " initializeAttachmentImageLoader attachmentDirPath =  " + attachmentDirPath);

        ImageLoaderApi loader = loaders.get(4);

        // An existing attachment loader is reinitialized only when tag differs from its current
        // name.
        if ( loader != null )
            reinitAvatarLoader(loader, tag, threadPriority, winScrollTaskPriority, attachmentDirPath);
        else
        {
            loader = new AttachmentImageLoader(this, contextRef.get(), tag, attachmentDirPath);
            // onScrolled runs AttachmentImageLoader.initConfig, which sets up the attachment
            // singleton, disc cache and display options.
            loader.onScrolled(threadPriority, winScrollTaskPriority);

            int type = loader.getLoaderType();
            if ( DEBUG )
                Log.v("UILImageLoaderManager", " initializeAttachmentImageLoader type = " + type);
            // getLoaderType returns 4 here, matching the key that loadAttachmentImage reads.
            loaders.put(type, loader);
        }
    }

    public void initAttachmentThumbnailLoader(String tag, int threadPriority,
                                                     int winScrollTaskPriority, String attachmentDirPath,
                                                     int width, int height)
    {

        if ( DEBUG )
            Log.v("UILImageLoaderManager", " initializeAttachmentThumbnailImageLoader search image in path attachmentDirPath =  " + attachmentDirPath);


        // Key 5 is read by loadAttachThumbnail.
        ImageLoaderApi loader = loaders.get(5);


        if ( loader != null )
        {
            if ( DEBUG )
                Log.v("UILImageLoaderManager", " initializeAttachmentThumbnailImageLoader attachThumbnailImageLoader != null");

            // width and height are used only when the loader is first constructed; this path does
            // not pass them.
            reinitAvatarLoader(loader, tag, threadPriority, winScrollTaskPriority, attachmentDirPath);
        }
        else
        {
            loader = new AttachmentThumbnailLoader(this, contextRef.get(), tag, attachmentDirPath, width, height);
            loader.onScrolled(threadPriority, winScrollTaskPriority);


            int type = loader.getLoaderType();
            if ( DEBUG )
                Log.v("UILImageLoaderManager", " initializeAttachmentThumbnailImageLoader for Message type = " + type);

            loaders.put(type, loader);
        }
    }


    public void loadAttachmentImage(String contentUri, long downloadMark, int messsageStatus,
                                          ImageView contentStateIcon, ImageLoadingListener loadingListener)
    {
        ImageLoaderApi loader = loaders.get(4);

        if ( loader != null )
        {
            // Does nothing until initAttachmentLoader has registered a loader under key 4.
            loader.displayImageAt(contentUri, downloadMark, messsageStatus,
                    contentStateIcon, loadingListener);
        }
    }
    public void displaySdcardListImage( String uri, ImageView view, ImageLoadingListener listener)
    {
        ImageLoaderApi loader = loaders.get(8);
        if ( loader != null)
            loader.loadImage(uri, view, listener);
    }


    public void loadAttachThumbnail(String contentUri, ImageLoadingListener loadingListener )
    {
        if ( DEBUG ) Log.v("UILImageLoaderManager", "loadAttachThumbnailImage contentUri =  "
                + contentUri + " loading type = 5");

        ImageLoaderApi uriImageLoader = loaders.get(5);

        if ( DEBUG ) Log.v("UILImageLoaderManager", "loadAttachThumbnailImage uriImageLoader =  "
                + (uriImageLoader == null ? "null" : uriImageLoader.getLoaderType()));

        if ( uriImageLoader != null)
        {
            // Delegates to preloadImage rather than displaying into a view.
            uriImageLoader.preloadImage(contentUri, loadingListener);
        }
    }
    //----------------------------------------------------------------------------------------------/

    public void releaseSdcardLoader()
    {
        ImageLoaderApi moodBackgroundLoader = loaders.get(12);

        if ( moodBackgroundLoader != null )
        {
            loaders.remove(12);
            // Teardown runs through resume; the map entry is already gone, so a later
            // initSdcardLoader constructs a new loader.
            moodBackgroundLoader.resume();
        }
    }

    public void initSdcardThumbLoader(int threadPriority, int loadingImageRes, String filePath)
    {

        // Key 13 holds the thumbnail loader read by displaySdcardThumb and
        // releaseSdcardThumbLoader.
        ImageLoaderApi moodBackgroundLoader = loaders.get(13);

        if ( moodBackgroundLoader != null )
            reinitAvatarLoader(moodBackgroundLoader, "SDCARD_LOADER", threadPriority, loadingImageRes, filePath);
        else
        {

            moodBackgroundLoader = new DiskCacheLoaderImpl(this, contextRef.get(), "SDCARD_LOADER", filePath);
            moodBackgroundLoader.onScrolled(threadPriority, loadingImageRes);
            // Must be stored under 13 for the display and release methods to find it; the key
            // comes from getLoaderType.
            loaders.put(moodBackgroundLoader.getLoaderType(), moodBackgroundLoader);
        }
    }

    //----------------------------------------------------------------------------------------------/

    public void initKeyPadLoader(String tag, int threadPriority,
                                              int winScrollTaskPriority, String keyPadImagePath)
    {
        if ( DEBUG )
            Log.v("UILImageLoaderManager", " initializeKeyImageLoader keyPadImagePath =  " + keyPadImagePath);

        // Key 2 is read by displayKeyPad and removed by releaseKeyPadLoader.
        ImageLoaderApi keypadImageLoader = loaders.get(2);

        // Same tag check as the attachment loader: a keypad loader is reconfigured only when tag
        // changes.
        if ( keypadImageLoader != null )
            reinitAvatarLoader(keypadImageLoader, tag, threadPriority, winScrollTaskPriority, keyPadImagePath);
        else
        {
            keypadImageLoader = new KeypadImageLoaderImpl(this, contextRef.get(), tag, keyPadImagePath);
            keypadImageLoader.onScrolled(threadPriority, winScrollTaskPriority);
            loaders.put(keypadImageLoader.getLoaderType(), keypadImageLoader);
        }
    }

    public void loadAvatarImage(String contentUri, long downloadMark, int messsageStatus,
                                ImageView contentStateIcon, ImageLoadingListener loadingListener)
    {
        ImageLoaderApi downloadLoader = loaders.get(7);

        if ( downloadLoader != null )
        {
            downloadLoader.displayImageAt(contentUri, downloadMark, messsageStatus,
                    contentStateIcon, loadingListener);
        }
    }

    public void displaySdcardImage( String uri, ImageView view, ImageLoadingListener listener)
    {

        ImageLoaderApi sdCardLoader = loaders.get(12);
        if (sdCardLoader != null) sdCardLoader.loadImage(uri, view, listener);
    }


    //----------------------------------------------------------------------------------------------/

    public void releaseSdcardThumbLoader()
    {
        ImageLoaderApi sdCardThumbLoader = loaders.get(13);

        if ( sdCardThumbLoader != null )
        {
            loaders.remove(13);
            sdCardThumbLoader.resume();
        }
    }

    //----------------------------------------------------------------------------------------------/

    public void initMoodBackgroundLoader(int threadPriority, int winScrollTaskPriority,
                                            String keyPadImagePath)
    {
        if ( DEBUG )
            Log.v("UILImageLoaderManager", " initializeMoodBackgroundImageLoader keyPadImagePath =  "
                    + keyPadImagePath);

        // Key 11 is read by displayMoodBackground and removed by releaseMoodBackgroundLoader.
        ImageLoaderApi moodBackgroundLoader = loaders.get(11);

        // Uses initLoader, which has no name check, so every call reapplies the path and resource
        // ids.
        if ( moodBackgroundLoader != null )
            initLoader(moodBackgroundLoader, threadPriority, winScrollTaskPriority, keyPadImagePath);
        else
        {
            // Constructed with a null name; initLoader never compares names, so that name is not
            // read here.
            moodBackgroundLoader = new KeypadAnimationImageLoaderImpl(this, contextRef.get(), null, keyPadImagePath);
            moodBackgroundLoader.onScrolled(threadPriority, winScrollTaskPriority);
            loaders.put(moodBackgroundLoader.getLoaderType(), moodBackgroundLoader);
        }
    }

    public void displaySdcardThumb( String uri, ImageView view, ImageLoadingListener listener)
    {
        ImageLoaderApi sdCardThumbLoader = loaders.get(13);
        if (sdCardThumbLoader != null) sdCardThumbLoader.loadImage(uri, view, listener);

    }

    //----------------------------------------------------------------------------------------------/
    public void releaseKeyPadLoader()
    {
        ImageLoaderApi keyImageLoader = loaders.get(2);

        if ( keyImageLoader != null )
        {
            loaders.remove(2);
            keyImageLoader.resume();
        }
    }


    //----------------------------------------------------------------------------------------------/
    public void displayMoodBackground( String uri, ImageView view, ImageLoadingListener listener)
    {
        ImageLoaderApi backGroundLoader = loaders.get(11);
        if (backGroundLoader != null) backGroundLoader.loadImage(uri, view, listener);


    }

    //----------------------------------------------------------------------------------------------/
    public void releaseMoodBackgroundLoader()
    {

        ImageLoaderApi moodBackgroundLoader = loaders.get(11);

        if ( moodBackgroundLoader != null )
        {
            loaders.remove(11);
            moodBackgroundLoader.resume();
        }
    }

    public void displayKeyPad(String uri, ImageView view, ImageLoadingListener listener)
    {
        ImageLoaderApi keyImageLoader = loaders.get(2);
        if (keyImageLoader != null) keyImageLoader.loadImage(uri, view, listener);

    }



    public void releaseTaggedAvatarLoader()
    {
        ImageLoaderApi taggedAvatarLoader = loaders.get(9);

        // Unlike the other release methods, this one tears down before removing the entry.
        if ( taggedAvatarLoader != null )
        {   taggedAvatarLoader.resume();
            loaders.remove(9);

        }
    }

    public void displayTaggedAvatar(String uri, ImageView view, ImageLoadingListener listener)
    {
        ImageLoaderApi taggedAvatarLoader = loaders.get(9);
        if (taggedAvatarLoader != null) taggedAvatarLoader.loadImage(uri, view, listener);
    }
    //---------------------------------------------------------------------------------------------/
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Runs when the manager object is collected: each registered loader is torn down
            // through resume and the static map is emptied, so a new manager starts with no
            // loaders.
            if ( loaders != null && loaders.size() > 0 )
            {
                int size = loaders.size();
                for ( int i = 0; i < size; ++i )
                {
                    loaders.valueAt(i).resume();
                }
                loaders.clear();
            }
        }

        finally
        {
            // super.finalize runs even if a resume throws.
            super.finalize();
        }
    }

}
