/*
 * Configures the GridImageLoader instance for scrolling lists with a 5 MB LRU memory cache, no
 * disk cache and decoding through AttachmentImageDecoder. attachScrollListener forwards the scroll
 * state to the base class and installs a ScrollPauseListener on the list. initConfig follows the
 * same order as the other loaders: destroy, obtain, init, then set displayOptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

class FadeInListLoaderImpl extends DefaultImageLoader {
	final ImageLoaderManager owner ;
 
	FadeInListLoaderImpl(ImageLoaderManager manager , Context context,String path,String prefix) {
		super(manager,context,path,prefix);
		owner = manager ;
	}

	@Override
	public void initImageLoader() {
		imageLoader = GridImageLoader.obtainInstance();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void attachScrollListener(int scrollState,int firstVisibleItem,AbsListView listView){
		// The state is forwarded before the list's scroll listener is replaced. A null list gets
		// only this first step.
		super.onScrolled(scrollState, firstVisibleItem);
		if(listView != null)
		    listView.setOnScrollListener(new ScrollPauseListener(imageLoader,false,false));
	}
	@Override
	public int getLoaderType() {
		return 12 ;
	}

	@Override
	public void initConfig() {
		if(imageLoader != null && imageLoader.isInited())
			 destroyLoader(imageLoader);  
		initImageLoader();
		StorageUtils.getOwnCacheDirectory(owner.contextRef.get(),dirPath);
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
				contextRef.get())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(1280,1280) 
				.memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
				.threadPoolSize(5)
				.imageDecoder(new AttachmentImageDecoder(owner , false))
				.tasksProcessingOrder(QueueProcessingType.FIFO);
		BitmapFactory.Options options = new BitmapFactory.Options() ;
		options.inPurgeable=true ;
		options.inInputShareable=true ;
		options.inBitmap = null ;
		ImageLoaderConfiguration config = configBuilder
				 
				.build();
		imageLoader.init(config);
		// Memory caching is on here, unlike DiskCacheLoaderImpl, so revisited rows reuse bitmaps
		// from the LRU cache. FadeInBitmapDisplayer(250, false, true, false) fades in over 250 ms
		// only for images loaded from disk, not those from the network or memory.
		displayOptions =  new DisplayImageOptions.Builder()
				.decodingOptions(options)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(250,false,true,false))
                .build();
	}

	 
}
