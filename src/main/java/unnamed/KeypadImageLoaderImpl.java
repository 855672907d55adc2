/*
 * Shows keypad images through SingletonKeypadImageLoader with a 3 MB LRU memory cache, no disk
 * cache and bitmaps capped at the keypad icon size. initConfig destroys an initialised instance,
 * obtains it through initImageLoader, initialises it and sets displayOptions, and loadImage
 * depends on all of that. Subclasses switch the instance by overriding initImageLoader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class KeypadImageLoaderImpl extends DefaultImageLoader {

	final ImageLoaderManager owner ;
	 /**
	  * Pixel size used as both the width and height limit for cached bitmaps. It is set in the
	  * constructor, so it is known before initConfig reads it.
	  */
	 int iconWidth = 0 ;
	KeypadImageLoaderImpl(ImageLoaderManager manager , Context context,String path,String prefix) {
		super(manager,context,path,prefix);
		owner = manager ;
		iconWidth = context.getResources().getDimensionPixelSize(R.dimen.keypad_animation_icon_width);
		
	}

	@Override
	public void initImageLoader() {
	   	imageLoader = SingletonKeypadImageLoader.getInstance();
	}

	@Override
	public void loadImage(String assetName , ImageView imageView ,ImageLoadingListener listener) {
			if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," KeypadImageLoaderImpl loadImage assetName = " + assetName);
			// The false flag tells ImageViewAware not to use the view's measured size, which may
			// still be 0 before layout. The target size then comes from the layout params and the
			// configured limits.
			imageLoader.displayImage(generateUri(assetName),new ImageViewAware(imageView, false),displayOptions,listener,null);
	}
	@Override
	public int getLoaderType() {
		return 2 ;
	 }

	@Override
	public void initConfig() {
		if(imageLoader != null && imageLoader.isInited())
			 destroyLoader(imageLoader);  
		initImageLoader();
		// Example: 3 * 1024 * 1024 = 3,145,728 bytes of cached bitmaps.
		// memoryCacheExtraOptions(iconWidth, iconWidth) caps each decoded image at the icon size
		// before it is cached.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(contextRef.get())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LRULimitedMemoryCache(3 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(iconWidth,iconWidth)
				.threadPoolSize(5)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		imageLoader.init(config);
        // showImageOnLoading draws the default keypad rectangle while the image loads.
        // considerExifParams(false) skips any rotation stored in EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.keypad_deafult_rect_drawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
	}

	 

}
