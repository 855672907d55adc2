/*
 * Configures the GridImageLoader instance with neither memory nor disk caching, so every display
 * decodes its image again through AttachmentImageDecoder. initConfig runs in a fixed order: it
 * destroys an instance that is already initialised, obtains the instance, builds and applies the
 * configuration, and only then sets displayOptions, which later display calls pass along.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

class DiskCacheLoaderImpl extends DefaultImageLoader {
	final ImageLoaderManager owner ;
	DiskCacheLoaderImpl(ImageLoaderManager manager , Context context,String path,String prefix) {
		super(manager,context,path,prefix);
		owner = manager ;
	}

	@Override
	public void initImageLoader() {
		imageLoader = GridImageLoader.obtainInstance();
	}
	@Override
	public void onScrolled(int scrollState,int firstVisibleItem){
		super.onScrolled(scrollState, firstVisibleItem);
	}
	@Override
	public int getLoaderType() {
		// Type code 13 distinguishes this loader from the codes 2, 7, 11 and 12 returned by the
		// other loaders.
		return 13 ;
	}

	@Override
	public void initConfig() {
		// Destroying first lets initConfig run again, since the library keeps its first
		// configuration when init is called on an initialised loader.
		if(imageLoader != null && imageLoader.isInited())
			 destroyLoader(imageLoader);  
		initImageLoader();
		StorageUtils.getOwnCacheDirectory(owner.contextRef.get(),dirPath);
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
				contextRef.get())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(5)
				.imageDecoder(new AttachmentImageDecoder(owner , false))
				.tasksProcessingOrder(QueueProcessingType.FIFO);
		// inPurgeable and inInputShareable let older Android versions reclaim decoded pixel
		// memory. A null inBitmap means no bitmap is reused for decoding.
		BitmapFactory.Options options = new BitmapFactory.Options() ;
		options.inPurgeable=true ;
		options.inInputShareable=true ;
		options.inBitmap = null ;
		ImageLoaderConfiguration config = configBuilder
				 
				.build();
		imageLoader.init(config);
		// EXACTLY with RGB_565 decodes at the target size using 2 bytes per pixel, half of what
		// ARGB_8888 needs.
		displayOptions =  new DisplayImageOptions.Builder()
				.decodingOptions(options)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
	}

	 


}
