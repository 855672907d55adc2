/*
 * Loads video thumbnails for ImageViews and caches them. Callers go through loadPhotoByKey, which
 * tags the view with a request and either shows a cached bitmap or adds the view to
 * pendingRequests and schedules a load. The loader thread then fills pendingIds3 through
 * collectIdsToLoad and fetches thumbnails through hasPendingRequests into holderCache.
 * processLoadedImages, run on the handler's thread, then sets the bitmaps on views and drops the
 * finished ones. pendingRequests and pendingIds3 are concurrent structures because the two threads
 * share them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoThumbnailManagerImpl extends AbstractPhotoManager {

	private final static String TAG = "VideoThumbnailImageManagerImpl";
	/**
	 * Sized in bytes through sizeOf, and keyed by the request object in loadCachedPhoto.
	 */
	protected final LruCache<Object, Bitmap> bitmapCache;
	/**
	 * Keyed by the thumbnail key string. The default LruCache sizeOf counts entries, so its limit
	 * is an entry count.
	 */
	protected final LruCache<Object, VideoThumbnailBitmapHolder> holderCache;
	protected final ConcurrentHashMap<ImageView, ThumbnailRequest> pendingRequests;
	/**
	 * Keys still to be fetched. It is a concurrent set, so hasPendingRequests can remove entries
	 * while it iterates.
	 */
	protected final Set<String> pendingIds3;
	private QugoUser currentUser = null;
	private String tag = null;
	private ContentResolver contentResolver = null;
	protected boolean isUrlBased = false;
	private BitmapFactory.Options decodeOptions = null;
	
	public VideoThumbnailManagerImpl(Context context) {
		super(context,null,0);
		
		pendingRequests = new ConcurrentHashMap<ImageView, ThumbnailRequest>();
	    pendingIds3 = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	    long cacheSize = Integer.MAX_VALUE;
        Resources res = context.getResources();
        // Resource percentage of the VM heap. Example: 25 with a 268435456-byte heap gives
        // 67108864 bytes, clamped below to Integer.MAX_VALUE so the int cast holds.
        float value =  res.getInteger(R.integer.percentage_of_vm_for_contact_image_cache) / 100.0f;
        cacheSize = (long) (value * Runtime.getRuntime().maxMemory());
   
        if (cacheSize > Integer.MAX_VALUE) {
            cacheSize = Integer.MAX_VALUE;
        }
        
        if (loggingEnabled) {
			Log.d(TAG,"Bitmap cache for sticker bitmaps max size :" + cacheSize);
		}
		bitmapCache = new LruCache<Object, Bitmap>((int)cacheSize) {
			@Override
			protected int sizeOf(Object key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
        
		long cacheSize2 = Integer.MAX_VALUE;
        Resources res2 = res;
        float value2 =  res2.getInteger(R.integer.percentage_of_vm_for_contact_image_png_bytes) / 100.0f;
        cacheSize2 = (long) (value2 * Runtime.getRuntime().maxMemory());
        
        if (cacheSize2 > Integer.MAX_VALUE) {
        	cacheSize2 = Integer.MAX_VALUE;
        }
        
        // Three quarters of the second budget. Example: 4000000 -> 3000000. PhotoManagerLoaderThread
        // compares it with getCacheSize(), which is an entry count.
        this.pngCacheSize = (int)(cacheSize2 * 0.75);
        
        if (loggingEnabled) {
			Log.d(TAG,"Bitmap cache for sticker png bytes max size :" + cacheSize2);
		}
     	
        // Reuses the byte figure as an entry limit.
        holderCache = new LruCache<Object, VideoThumbnailBitmapHolder> ((int)cacheSize) {};
		threadName = "VideoThumbnailImageManagerImpl";
		decodeOptions = new BitmapFactory.Options();
		// Decodes at one quarter of width and height, so about one sixteenth of the pixels.
		decodeOptions.inSampleSize = 4;
		this.contentResolver = context.getContentResolver();
	}
	
	private void printPendingIds() {
		for (final String id : pendingIds3) {
			if (loggingEnabled) {
				Log.v(TAG, "printAniatmionPacks queried now id = " + id);
			}
		}
	}
	
	/**
	 * Returns false as soon as any pending view's key is still in pendingIds3, and true when none
	 * is, including when nothing is pending.
	 */
	private boolean areAllLoaded() {
		
		for (final ImageView imageView : pendingRequests.keySet()) {
    		final ThumbnailRequest request2 = pendingRequests.get(imageView);
    		
    		if (pendingIds3.contains(request2.key)) {
    			if (loggingEnabled) {
		    		Log.v(TAG," checkAndRemove key =  " + request2.key);
		    	}
    			return false;
    		}
    	}
		return true;
	}
	
	
	protected Bitmap getVideoThumbnail(final String videoId) {
		if (loggingEnabled) {
			Log.d(TAG, " getVideoThumbnailImageForId videoId = " + videoId );
		}
		final Bitmap thumbBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver
				, Long.valueOf(videoId), MediaStore.Images.Thumbnails.MICRO_KIND, decodeOptions);
		if (loggingEnabled) {
			Log.d(TAG, " getVideoThumbnailImageForId bitmap = " + thumbBitmap );
		}
		return thumbBitmap;
	}
	
	/**
	 * Matches by identity, not equals, and removes every entry for that view.
	 */
	protected void removeFromPending(final ImageView imageView) {
		if (loggingEnabled) {
	    	Log.v(TAG," removeViewFromPendingRequest imageview = " + imageView);
	    }
		final Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
	    if (iterator != null) {
	    	while(iterator.hasNext()) {
		        ImageView imgView = iterator.next();
		        if (imgView == imageView) {
		        	if (loggingEnabled) {
		        		Log.v(TAG, " removing imageview = " + imageView );
		        	}
		        	iterator.remove();
		        }
	        }
	    }
	}
	
	@Override
	public void loadPhotoWithApplier(ImageView view, int selItem, boolean showAvatar,boolean isSelected, DefaultImageProvider defaultProvider) {
		
	    }

	@Override
	public void  loadPhotoByKey(ImageView view, String photoId, boolean isConversationSender,boolean isSelected, DefaultImageProvider defaultProvider) {
	    // With no id, the default image is shown and the view is dropped from pending, so an older
	    // load cannot later overwrite the default.
	    if (photoId == null) {
	        defaultProvider.applyDefault(view,isConversationSender,isSelected);
	        synchronized (pendingRequests) {
	            pendingRequests.remove(view);
	        }
	    } else {
	    	loadPhotoByRequest(view,
	                ThumbnailRequest.create(photoId,isConversationSender,isSelected,defaultProvider));
	    }
	}
	
	protected void loadPhotoByRequest( ImageView view, ThumbnailRequest request) {
		if (loggingEnabled) {
	    	Log.v(TAG," loadPhotoByIdOrUri" + " view = " + view);
	    }
		// The tag is set first so loadCachedPhoto and later passes compare against this newest
		// request.
		view.setTag(request);
		if (loadCachedPhoto(view, request)) {
			if (loggingEnabled) {
				Log.v(TAG, " loadPhotoByIdOrUri" + " key = " + request.getKey()+ " already loaded and in cache");
			}
			removeFromPending(view);
		} else {
	    	if (loggingEnabled) {
	    		Log.v(TAG, " loadPhotoByIdOrUri" + " view = " + view + " request = " + request.key);
	    	}
	    	pendingRequests.put(view, request);
	    	if (loggingEnabled) {
	    		Log.v(TAG, " loadPhotoByIdOrUri" + " key = " + request.getKey() + " mPendingRequests size = " + pendingRequests.size());
	    	}
	    	// While paused, the request stays pending without a load being scheduled.
	    	if (!paused) {
                scheduleLoad();
            }
	    }
	}
	
	protected void  cacheBitmap(Object key, Bitmap bmp,	final boolean preload) {
		// Null or empty bitmaps are not cached, so their keys stay in pendingIds3 and are tried
		// again.
		if (bmp == null || bmp.getByteCount() <= 0 ) {
			return;
		} else {
			if (loggingEnabled) {
				Log.v(TAG,"cacheBitmap key = " + key + " bmp.getByteCount() = " + bmp.getByteCount());
			}
			final VideoThumbnailBitmapHolder holder = new VideoThumbnailBitmapHolder(bmp);
			holder.loaded = true;
			inflateBitmap(holder);
			if (loggingEnabled) {
				Log.v(TAG,"cacheBitmap key = " + key + " BitmapHolder = " + holder);
			}
			holderCache.put(key,holder);
		} 
	}
	
	/**
	 * If the soft reference still holds a bitmap, it is restored into holder.bitmap. Otherwise the
	 * current bitmap is wrapped in a new soft reference, which lets a holder emptied by
	 * releaseBitmaps recover its image while the GC has kept it.
	 */
	protected void  inflateBitmap(VideoThumbnailBitmapHolder holder) {
		if (holder.bitmapRef != null) {
			holder.bitmap = holder.bitmapRef.get();
			if (holder.bitmap != null) {
				return;
			}
		}
		
		try {
			holder.bitmapRef = new SoftReference<Bitmap>(holder.bitmap);
			if (loggingEnabled) {
				Log.d(TAG, "inflateBitmap  -> " + holder.bitmap.getWidth() + "x" + holder.bitmap.getHeight() + ", " + formatSize(holder.bitmap.getByteCount()));
			}
		} catch (OutOfMemoryError e) {
			if (loggingEnabled) {
				Log.v(TAG," inflateBitmap OOM!!!!!");
			}
		}
	}

	@Override
	protected boolean collectIdsToLoad() {
		// Rebuilt from scratch on each call, using only requests whose holder is missing or marked
		// not loaded.
		pendingIds3.clear();
		for (ThumbnailRequest request : pendingRequests.values()) {
			final VideoThumbnailBitmapHolder holder = holderCache.get(request);
			if(holder == null || !holder.loaded) {
				pendingIds3.add(request.key);
			}
		}
		
		if (loggingEnabled) {
			Log.v(TAG,"obtainPhotoIdsAndUrisToLoad contact id size = " + pendingIds3.size());
		}
		if (pendingIds3.size() > 0) {
			return true;
		}
		return false;
	} 
	
	@Override
	protected boolean canPreload() {
		return false;
	}
	
	protected boolean loadCachedPhoto(final ImageView view, final ThumbnailRequest request) {
		
		if (loggingEnabled) {
			Log.v(TAG, "loadCachedPhoto" +  " request key = " + request.getKey()+ " imageView = " + view);
		}
		final VideoThumbnailBitmapHolder holder = holderCache.get(request.getKey());
		if (loggingEnabled) {
			Log.v(TAG, "loadCachedPhoto" + " request key = " + request.getKey() + " BitmapHolder = " + holder);
		}
		final boolean loaded;
		// Returns false in the first two cases, so processLoadedImages keeps the view pending.
		if (holder == null) {
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto" + " request key = " + request.getKey() +  " not loaded so apply default");
			}
			request.applyDefault(view);
			loaded = false;
		} else if (holder.bitmap == null) {
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto" + " request key = " + request.getKey() +  " bytes = null ");
			}
			request.applyDefault(view);
			// The holder is marked unloaded so the next collection fetches it again.
			holder.loaded = false;
			loaded = holder.loaded;
		} else {
			if (loggingEnabled) {
				Log.v(TAG, " loadCachedPhoto image set on imageView = " + view );
			}
			if (loggingEnabled) {
				Log.v(TAG," loadCachedPhoto image (Request)view.getTag()).mId = " + ((ThumbnailRequest)view.getTag()).key +  " request.mId = " + request.key);
			}
			// The bitmap is set only when the view's tag still holds this request's key, so a view
			// rebound to another key is not overwritten.
			if (((ThumbnailRequest)view.getTag()).key == request.key) {
				if (loggingEnabled) {
					Log.v(TAG," loadCachedPhoto image mId == request.mId " + request.key);
				}
				view.setImageBitmap(holder.bitmap);
			}
			if (loggingEnabled) {
				Log.v(TAG,"loadCachedPhoto" + " request key bitmap set = " + request.getKey()+ " text set = " + holder.text + " image = " + holder.bitmap);
			}
			
			if (holder.bitmap != null) {
				bitmapCache.put(request, holder.bitmap);
			}
			if (loggingEnabled) {
				Log.v(TAG,"loadCachedPhoto" + " mBitmapCache size = " + bitmapCache.size());
			}
			// May be false after clearCache even though a bitmap was shown, which keeps the view
			// pending.
			loaded = holder.loaded;
            
		}
		return loaded;
	}
	
	/**
	 * Does the actual fetching on the loader thread. It returns true on an empty set, true after a
	 * pass, and false only when AvatarCustomizeException is thrown. Keys whose fetch yields no
	 * bitmap stay in pendingIds3.
	 */
	@Override
	protected boolean hasPendingRequests() {
		if (loggingEnabled) {
			Log.v(TAG,"executeImageLoading not preload mContactIdsAsStrings size = " + pendingIds3.size());
		}
		if (loggingEnabled) {
			printPendingIds();
		}
		try {
			
			if (pendingIds3 == null || pendingIds3.size() <= 0) {
				return true;
			}
			
			for (String videoId : pendingIds3) {
				if (loggingEnabled) {
					Log.v(TAG,"executeImageLoading videoId = " + videoId);
				}
				Bitmap bmp =  getVideoThumbnail(videoId);
				if (bmp != null && bmp.getByteCount() > 0) {
					if (loggingEnabled) {
						Log.v(TAG,"executeImageLoading bmp.getByteCount() = " + bmp.getByteCount());
					}
					cacheBitmap(videoId, bmp, false);
					pendingIds3.remove(videoId);
					if (isUrlBased) {
						// URL-based loading posts a redraw after each thumbnail, so views update
						// one by one instead of after the whole pass.
						handler.sendEmptyMessage(PhotoHandler.REDRAW);
					}
				}
			}
			return true;
		} catch (AvatarCustomizeException e) {	
		}
		return false;
	}
	
	@Override
	protected void clearAllCaches() {
		pendingIds3.clear();
        // Holders are marked unloaded before eviction.
        clearCache();
        pendingRequests.clear();
        if (loggingEnabled) {
        	Log.d(TAG, "clearing bitmaps");
        }
        bitmapCache.evictAll();
    	holderCache.evictAll();
	}
  
	 @Override
	 protected int getCacheSize() {
    	 return holderCache.size();
     }
     
	 @Override
	 public void clearCache() {
	    	// Keeps bitmaps but forces every key to be fetched again on the next collection.
	    	for (VideoThumbnailBitmapHolder holder : holderCache.snapshot().values()) {
	            holder.loaded = false;
	        }
	    }

    @Override
    protected void processLoadedImages() {
    	
    	 if (loggingEnabled) {
    		 Log.v(TAG," processLoadedImages request pending size = " + pendingRequests.size());
    	 }
    	 Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
    	 while(iterator.hasNext()) {
    		 ImageView view = iterator.next();
    		 if (loggingEnabled) {
	    		 Log.v(TAG," processLoadedImages request view = " + view);
	    	 }
    		 final ThumbnailRequest request2 = pendingRequests.get(view);
    		 if (loggingEnabled) {
	    		 Log.v(TAG," processLoadedImages request request = " + request2.key);
	    	 }
    		 // Each view tried here gets either its thumbnail or its default image.
    		 boolean loaded = loadCachedPhoto(view, request2);
    		 if (loaded) {
    			 if (loggingEnabled) {
    	    		 Log.v(TAG," processLoadedImages loaded = " + loaded);
    	    	 }
    			 iterator.remove();
    		 }
    		 
        }
    	 if (loggingEnabled) {
    		Log.v(TAG," processLoadedImages softening over request pending size = " + pendingRequests.size());
    	 }
    	 
    	 if (!pendingRequests.isEmpty()) {
    		 // Reschedules only when no remaining view's key is waiting in pendingIds3. Example:
    		 // keys A and B pending with pendingIds3 = {B} gives no reschedule, and an empty
    		 // pendingIds3 reschedules.
    		 if (areAllLoaded()) {
    	    	 if (loggingEnabled) {
    	        	 Log.v(TAG, " processLoadedImages not Empty " + pendingRequests.size());
    	         }
    	        scheduleLoad();
    		 }
         }
    }
    
    @Override
    protected void  releaseBitmaps() {
    	// Only the strong references are cleared; the soft references stay for inflateBitmap.
    	for (VideoThumbnailBitmapHolder holder : holderCache.snapshot().values()) {
           holder.bitmap = null;
        }
    	return;
    }
}
