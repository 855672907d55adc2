/*
 * Configures the shared GridImageLoader for thumbnail grids. Caching is memory-only, with bitmaps
 * capped at a square of the grid cell size. Decoding goes through AttachmentImageDecoder, and five
 * threads serve requests in arrival order. initConfig must run before any display, because it
 * points imageLoader at the singleton, tears down any earlier configuration and rebuilds
 * displayOptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsListView;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

class GridPictureLoader extends DefaultImageLoader{
	final ImageLoaderManager manager3;
	
    GridPictureLoader(ImageLoaderManager manager, Context context, String loaderName,String path) {
		super(manager,context, loaderName, path);
		manager3=manager;
        // Pixel size of one grid cell. The field initializer at the declaration below runs before
        // this constructor body, so this value is the one that stays.
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.downloaded_image_grid_size);
    }

    @Override
    public void initImageLoader() {
	imageLoader = GridImageLoader.obtainInstance();
    }
    int thumbnailSize = 0;

    @Override
    public void attachScrollListener(int FirstVisibleItem, int VisibleItemCount,
            AbsListView staggeredGridView) {
        super.onScrolled(FirstVisibleItem, VisibleItemCount);
        if(staggeredGridView!=null){
            // Both pause flags are false, so neither scrolling nor flinging pauses the loader.
            // setOnScrollListener also replaces any scroll listener already on the view.
            ScrollPauseListener scrollListener = new ScrollPauseListener(imageLoader, false, false);
            staggeredGridView.setOnScrollListener(scrollListener);
        }
    }
    
    @Override
	public int getLoaderType() {
		// Fixed type code for this loader; ProfilePictureLoader reports 9.
		return 8;
	}

    @Override
    public void initConfig() {
	// The library ignores init on a loader that already holds a configuration, so the old one is
	// destroyed before the new one is applied.
	if(imageLoader!=null && imageLoader.isInited()){
	    destroyLoader(imageLoader);
	}
	initImageLoader();
        // The memory cache is bounded at 5 * 1024 * 1024 = 5,242,880 bytes. Thread priority is
        // NORM_PRIORITY (5) minus 2, which is 3.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
        	contextRef.get())
        	.threadPriority(Thread.NORM_PRIORITY - 2)
        	.memoryCacheExtraOptions(thumbnailSize, thumbnailSize)
        	.memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
        	.threadPoolSize(5)
        	.imageDecoder(new AttachmentImageDecoder(manager3, false))
        	.tasksProcessingOrder(QueueProcessingType.FIFO);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inBitmap = null;
        ImageLoaderConfiguration config = builder.build();
        imageLoader.init(config);
        
        
    
        // The view is cleared before each load, nothing goes to disc, and RGB_565 stores 2 bytes
        // per pixel instead of the 4 that ARGB_8888 uses.
        displayOptions = new DisplayImageOptions.Builder()
		.decodingOptions(o)
    	    .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
           
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }
}
