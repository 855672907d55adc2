/*
 * Shows user and group pictures by turning an id into a server URL and passing it to the shared
 * ProfileImageLoader. The session id and token given to the constructor only reach a
 * BasicAuthHttpsImageDownloader when initConfig runs. So initConfig must come before loadImage,
 * and it replaces whatever configuration another instance left on the singleton. Nothing is cached
 * on disc.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProfilePictureLoader extends DefaultImageLoader{
    boolean isGroup = false;
    String sessionToken = null;
    String sessionId = null;
	final ImageLoaderManager manager2;
    ProfilePictureLoader(ImageLoaderManager manager, Context context, String loaderName,
	    String mSessionIdPara,String mSessionTokenPara,boolean isGroupPara) {
		// No file path is passed up; images come only from the URLs built in loadImage.
		super(manager,context, loaderName, null);
		manager2=manager;
	    sessionId = mSessionIdPara;
	    sessionToken = mSessionTokenPara;
	    isGroup = isGroupPara;
	    if(ImageLoaderManager.DEBUG) {Log.v("UILImageLoaderManager", " ProfilePictureDownloadFromServerImpl ");}
    }

    @Override
    public void initImageLoader() {
	imageLoader = ProfileImageLoader.obtainInstance();
    }

    @Override
    public void loadImage(String path, ImageView imageview, ImageLoadingListener listener) {
	if(ImageLoaderManager.DEBUG) {Log.v("UILImageLoaderManager", "ProfilePictureDownloadFromServerImpl + loadImage topic = " + path);}
	
	// The loader is a singleton, so this empties the cached bitmaps of every profile loader. With
	// disc caching off, each display downloads again.
	imageLoader.clearMemoryCache();
	String fileName = ConvertorUtils.hashString(path);
	if(ImageLoaderManager.DEBUG) {Log.v("UILImageLoaderManager", "ProfilePictureDownloadFromServerImpl" 
		+ " +  loadImage fileName = " + fileName);}
	
	String request = null;
	// With path "42" and isGroup false, the request is ApiClient.baseUrl followed by
	// "mobi_auth/user/42/image"; a group uses "mobi_auth/group/" instead.
	if(isGroup){
	    request =  ApiClient.baseUrl + "mobi_auth/group/";
	    request += path;
	    request +=  "/image";
	}else{
	    request = ApiClient.baseUrl + "mobi_auth/user/";
	    request += path;
	    request += "/image";
	}
	imageLoader.displayImage(request, imageview, displayOptions, listener);
    }

    @Override
	public int getLoaderType() {
		return 9;
	}

	@Override
	public void initConfig() {
	// A configured loader must be destroyed before init will accept a new configuration that
	// carries this instance's credentials.
	if(imageLoader!=null && imageLoader.isInited()){
	    destroyLoader(imageLoader);
	}
	initImageLoader();
	if(ImageLoaderManager.DEBUG) {Log.v("UILImageLoaderManager", " ProfilePictureDownloadFromServerImpl buffer.toString()  = " + uriPrefix.toString());}
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(manager2.contextRef.get())
            .threadPriority(-1)
            .denyCacheImageMultipleSizesInMemory()
            .imageDownloader(new BasicAuthHttpsImageDownloader(manager2.contextRef.get(), sessionId, sessionToken))
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .threadPoolSize(5)
            .build();
	imageLoader.init(config);

        // Unlike the grid loader, the view keeps its old image while loading, and the new bitmap
        // fades in over 200 ms.
        displayOptions = new DisplayImageOptions.Builder()
    	    .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(200))
            .build();
        
    }
}
