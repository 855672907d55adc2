/*
 * Loads server-hosted images through the shared SingletonImageLoader. AuthHttpsImageDownloader
 * downloads them with the stored credentials, and an unlimited disk cache keeps them under names
 * from DownloaderJpgHashFileNameGenerator. Uris are prefixed with ImageLoaderManager.tag.
 * displayImageAt also appends "_time_status", which the downloader strips before its request and
 * the name generator reads to pick the cache path. initConfig must run before any display call,
 * because it initialises the loader and sets displayOptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

class DownloadImageLoaderImpl extends DefaultImageLoader {
	final ImageLoaderManager owner ;
 	/**
 	 * These credentials are handed to the downloader in initConfig. If either is null, no
 	 * Authorization header is sent.
 	 */
 	String username = null ;
	String password = null ;
	DownloadImageLoaderImpl(ImageLoaderManager manager , Context context,String path,String prefix , String username , String password) {
		super(manager,context,path,prefix);
		owner = manager ;
		this.username = username ;
		this.password = password ;
	}

	@Override
	public void initImageLoader() {
		imageLoader = SingletonImageLoader.getInstance();
		
	}
	@Override
	public void cancelDisplay(ImageView imageView){
		if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," cancel view = " + imageView);
		// Detaches the view from its pending task, so a late result is not drawn into a view that
		// has since been reused.
		imageLoader.cancelDisplayTask(imageView);
	}
	@Override
	public void displayImageAt(String assetName , long time  , int status , ImageView imageView ,ImageLoadingListener listener){
	 	if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," DownloadImageFromServerImpl  loadImage url = " + assetName + " downloadtime = " + time + " status = " + status);
	 	// Example: assetName "pic.jpg", time 123 and status 1 give tag + "pic.jpg_123_1". The
	 	// generator sees three tokens, and the downloader requests only ".../pic.jpg". An
	 	// assetName containing "_" breaks both: the token count changes and the downloader cuts
	 	// the name at its first underscore.
	 	String url = ImageLoaderManager.tag + assetName + "_" + time + "_" + status  ;
	 	imageLoader.displayImage(url,imageView,displayOptions,listener, new ImageLoadingProgressListener() {
			
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				if(ImageLoaderManager.DEBUG)	
					{Log.e("UILImageLoaderManager", "DownloadImageFromServerImpl  loadImage onProgressUpdate s " + imageUri);
				Log.e("UILImageLoaderManager", "DownloadImageFromServerImpl  loadImage onProgressUpdate view " + view);
				Log.e("UILImageLoaderManager", "DownloadImageFromServerImpl  loadImage onProgressUpdate i " + current);
				Log.e("UILImageLoaderManager", "DownloadImageFromServerImpl  loadImage onProgressUpdate i1 " + total);}
				
			}
		}) ;
	 	
	}
	@Override
	public void loadImage(String assetName , ImageView imageView ,ImageLoadingListener listener) {
		if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," loadImage url = " + assetName );
		 // Without the "_time_status" suffix, an assetName with no "_" gives the generator one
		 // token, so the cache file is named by hashCode.
		 imageLoader.displayImage(ImageLoaderManager.tag + assetName, imageView,displayOptions,listener);
			
	}
	@Override
	public int getLoaderType() {
		return 7 ;
	}

	@Override
	public void initConfig() {
		if(imageLoader != null && imageLoader.isInited())
			destroyLoader(imageLoader);
		initImageLoader();
		if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," DownloadImageFromServerImpl imagePath  = " + dirPath );
		// getOwnCacheDirectory resolves dirPath for this context, and the resulting directory
		// roots the unlimited disk cache below.
		File cacheDir = StorageUtils.getOwnCacheDirectory(owner.contextRef.get(),dirPath);
		if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," DownloadImageFromServerImpl cacheDir  = " + cacheDir.getAbsolutePath() );
		if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," DownloadImageFromServerImpl buffer.toString()  = " + uriPrefix.toString() );
		
		// NORM_PRIORITY - 6 is 5 - 6 = -1, below Thread.MIN_PRIORITY. The builder raises values
		// under the minimum to 1, so downloads run at the lowest thread priority. Decoded images
		// are capped at 1280 by 1280 pixels.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				owner.contextRef.get()).threadPriority( Thread.NORM_PRIORITY - 6)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(1280,1280) 
				.discCache(new UnlimitedDiscCache(cacheDir, null ,  new DownloaderJpgHashFileNameGenerator(contextRef.get())))
				.imageDownloader(new AuthHttpsImageDownloader(contextRef.get() , username, password))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.threadPoolSize(5)
				.build();
		imageLoader.init(config);
		// Disk caching is on and memory caching is off, so repeated displays read the cached file
		// instead of keeping bitmaps between displays.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.cacheInMemory(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	 

}
