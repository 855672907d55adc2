/*
 * Loads animation pack thumbnails into ImageViews from in-memory caches, else from a
 * low-resolution local copy, else by downloading from the server. A request tags its view; on a
 * miss the placeholder is shown, the view joins pendingRequests and a load is scheduled.
 * collectIdsToLoad turns waiting requests into the id set pendingIds2, hasPendingRequests fetches
 * each id into holderCache, and processLoadedImages sets results on views still waiting. Decoded
 * bitmaps are dropped from holders after use but stay in soft references and bitmapCache; ids that
 * yield nothing are cached with null bytes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the thumbnail images of animation packs, from local storage or else
 * from the server.
 */
class ThumbnailImageManager extends AbstractPhotoManager {
	/** Cache of decoded bitmaps, keyed by request. */
	protected final LruCache<Object, Bitmap> bitmapCache;

	/*
	 * A map from ImageView to the corresponding photo ID or uri, encapsulated
	 * in a request.
	 */
	protected final ConcurrentHashMap<ImageView, ThumbnailRequest> pendingRequests = new ConcurrentHashMap<ImageView, ThumbnailRequest>();

	/** Keys of the packs that still have to be loaded. */
	protected final Set<String> pendingIds2 = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	QugoContact contact = null;

	private QugoUser user = null;

	/**
	 * The apiURl given to the constructor, passed to every thumbnail download.
	 */
	private String cacheKey = null;

	/** Cache of bitmap holders. */
	protected final LruCache<Object, BitmapHolder> holderCache;

	public ThumbnailImageManager(Context mContext, CursorAdapter cursorAdapter, QugoUser user, String apiURl) {
		super(mContext, cursorAdapter, user.getCustomized_avatar_category());

		Resources resources = mContext.getResources();
		this.user = user;
		this.cacheKey = apiURl;
		// Heap share for decoded bitmaps: with the resource at 25 and a 256 MB heap limit, 25 /
		// 100 × 268,435,456 gives 67,108,864 bytes.
		long cacheSizeBytes = (long) (resources.getInteger(R.integer.percentage_of_vm_for_contact_image_cache) / 100.0f * Runtime.getRuntime().maxMemory());
		// LruCache takes an int size, so clamp to Integer.MAX_VALUE.
		cacheSizeBytes = cacheSizeBytes > Integer.MAX_VALUE ? Integer.MAX_VALUE : cacheSizeBytes;
		if (loggingEnabled) {
			android.util.Log.d("AnimationThumbnailImageManagerImpl", "Bitmap cache for sticker bitmaps max size :" + cacheSizeBytes);
		}
		bitmapCache = new LruCache<Object, Bitmap>((int) cacheSizeBytes) {
			// Weighs entries by their bitmap byte count, so the limit is in bytes rather than
			// entries.
			@Override
			protected int sizeOf(Object key, Bitmap value) {
				return value.getByteCount();
			}
		};
		long cacheSizeBytesPng = (long) (resources.getInteger(R.integer.percentage_of_vm_for_contact_image_png_bytes) / 100.0f * Runtime.getRuntime().maxMemory());
		cacheSizeBytesPng = cacheSizeBytesPng > Integer.MAX_VALUE ? Integer.MAX_VALUE : cacheSizeBytesPng;
		// pngCacheSize gets three quarters of the byte budget, so 67,108,864 becomes 50,331,648,
		// while holderCache below gets the full amount.
		pngCacheSize = (int) (cacheSizeBytesPng * 0.75);
		if (loggingEnabled) {
			android.util.Log.d("AnimationThumbnailImageManagerImpl", "Bitmap cache for sticker png bytes max size :" + cacheSizeBytesPng);
		}
		holderCache = new LruCache<Object, BitmapHolder>((int) cacheSizeBytesPng) {
			// Holders are weighed by encoded byte length; a holder with null bytes, recorded for a
			// failed fetch, costs nothing.
			@Override
			protected int sizeOf(Object key, BitmapHolder value) {
				return value.bytes != null ? value.bytes.length : 0;
			}
		};
		threadName = "AnimationThumbnailImageManagerImpl";
	}

	@Override
	public void loadPhotoWithApplier(ImageView view, int photoId, boolean isGroup, boolean requestLarge, final DefaultImageProvider defaultProvider) {
	}

	@Override
	public void loadPhotoByKey(ImageView view, String uri, boolean requestLarge, boolean isForVideoGallry, DefaultImageProvider defaultProvider) {
		// A null key has nothing to load, so the view gets the placeholder. Any older request
		// queued for that view is dropped so that it cannot later overwrite the view.
		if (uri == null) {
			defaultProvider.applyDefault(view, requestLarge, isForVideoGallry);
			synchronized (pendingRequests) {
				// If the loading request is in the queue - remove it.
				pendingRequests.remove(view);
			}
		} else {
			loadPhotoByIdOrUri(view, ThumbnailRequest.create(uri, requestLarge, isForVideoGallry, defaultProvider));
		}
	}

	protected void loadPhotoByIdOrUri(ImageView view, ThumbnailRequest request) {
		if (loggingEnabled) {
			android.util.Log.v(threadName, " loadPhotoByIdOrUri view = " + view);
		}
		// The tag records the view's latest request; loadCachedPhoto checks it before setting a
		// bitmap, which matters when a view is reused for another pack.
		view.setTag(request);

		// On a hit the view is finished and leaves the pending map; on a miss loadCachedPhoto has
		// already applied the placeholder.
		if (loadCachedPhoto(view, request)) {
			if (loggingEnabled) {
				android.util.Log.v(threadName, " loadPhotoByIdOrUri key = " + request.getKey() + " already loaded and in cache");
			}
			removePendingView(view);
		} else {
			if (loggingEnabled) {
				android.util.Log.v(threadName, " loadPhotoByIdOrUri view = " + view + " request = " + request.key);
			}
			// One request per view: a newer call for the same view replaces the older entry.
			pendingRequests.put(view, request);
			if (loggingEnabled) {
				android.util.Log.v(threadName, " loadPhotoByIdOrUri key = " + request.getKey() + " mPendingRequests size = " + pendingRequests.size());
			}
			// While paused the request only waits in the map and nothing is scheduled here.
			if (!paused) {
				// Send a request to start loading photos
				scheduleLoad();
			}
		}
	}

	private boolean loadCachedPhoto(ImageView view, ThumbnailRequest request) {

		if (loggingEnabled) {
			android.util.Log.v(threadName, "loadCachedPhoto request key = " + request.getKey() + " imageView = " + view);
		}

		BitmapHolder holder = holderCache.get(request.getKey());
		if (loggingEnabled) {
			android.util.Log.v(threadName, "loadCachedPhoto request key = " + request.getKey() + " BitmapHolder = " + holder);
		}
		// A false return keeps the view pending, and a true return lets the caller drop it.
		if (holder == null) {
			// The bitmap has not been loaded - should display the placeholder
			// image.
			if (loggingEnabled) {
				android.util.Log.v(threadName, "loadCachedPhoto request key = " + request.getKey() + " not loaded so apply default");
			}
			request.applyDefault(view);
			return false;
		}
		if (holder.bytes == null) {

			// We have no data to set on the view -> apply default image
			if (loggingEnabled) {
				android.util.Log.v(threadName, "loadCachedPhoto request key = " + request.getKey() + " bytes = null ");
			}

			request.applyDefault(view);
			// A holder with null bytes that is marked loaded is a finished but empty fetch: the
			// view keeps the placeholder and is reported done.
			return holder.loaded;
		}

		inflateBitmap(holder);

		if (loggingEnabled) {
			android.util.Log.v(threadName, " loadCachedPhoto image set on imageView = " + view);
		}

		// The view's tag must be a ThumbnailRequest, as set in loadPhotoByIdOrUri.
		ThumbnailRequest latestRequest = (ThumbnailRequest) view.getTag();
		// The keys are compared by reference, so the bitmap is set only if the view's current
		// request carries this same key object. Otherwise the view now wants another image.
		if (latestRequest.key == request.key) {
			view.setImageBitmap(holder.bitmap);
		}

		if (loggingEnabled) {
			android.util.Log.v(threadName, "loadCachedPhoto request key bitmap set = " + request.getKey() + " text set = " + holder.text + " image = " + holder.bitmap);
		}
		if (holder.bitmap != null) {
			// bitmapCache keeps a hard reference keyed by the request, because holder.bitmap is
			// cleared below and only the soft reference would remain.
			bitmapCache.put(request, holder.bitmap);
		}
		if (loggingEnabled) {
			android.util.Log.v(threadName, "loadCachedPhoto mBitmapCache size = " + bitmapCache.size());
		}
		holder.bitmap = null;

		// Returns the loaded flag. A holder that clearCache marked unloaded still shows its bitmap
		// but keeps the view pending for a refetch.
		return holder.loaded;
	}

	/**
	 * Stores the supplied bitmap in cache.
	 */
	protected void cacheBitmap(Object key, byte[] bytes, boolean loaded) {
		BitmapHolder holder = new BitmapHolder(bytes);
		holder.loaded = true; // always set to true whatever the bytes are
								// loaded or not.
		inflateBitmap(holder);

		if (loggingEnabled) {
			android.util.Log.v(threadName, "cacheBitmap key = " + key + " BitmapHolder = " + holder);
		}
		// Stored under the pack id, replacing any earlier holder for that id. LruCache evicts the
		// least recently used holders once their byte total passes the limit.
		holderCache.put(key, holder);
		if (loggingEnabled) {
			android.util.Log.v(threadName, "cacheBitmap mBitmapHolderCache size  = " + holderCache.size());
		}
	}

	/**
	 * Decodes the holder's bytes into a bitmap, reusing the soft reference
	 * while it is still alive.
	 */
	protected void inflateBitmap(BitmapHolder holder) {
		byte[] bytes = holder.bytes;
		// Null or empty bytes give nothing to decode, so holder.bitmap is left as it is.
		if (bytes == null || bytes.length == 0) {
			if (loggingEnabled) {
				android.util.Log.v(threadName, " inflateBitmap decoding now bytes = null ");
			}
			return;

		}

		// A bitmap still reachable through the soft reference is reused. Once the collector clears
		// it, the bytes are decoded again.
		if (holder.softBitmap != null) {
			holder.bitmap = holder.softBitmap.get();
			if (holder.bitmap != null) {
				// Already inflated.
				return;
			}
		}

		try {
			if (loggingEnabled) {
				android.util.Log.v(threadName, " inflateBitmap decoding now bytes = " + bytes);
			}

			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
			holder.bitmap = bitmap;
			holder.softBitmap = new SoftReference<Bitmap>(bitmap);
			if (loggingEnabled) {
				android.util.Log.d(threadName, "inflateBitmap " + formatSize(bytes.length) + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", "
						+ formatSize(bitmap.getByteCount()));
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while decoding is caught and only logged, so the holder gets no
			// fresh bitmap or soft reference.
			if (loggingEnabled) {
				android.util.Log.v(threadName, " inflateBitmap OOM!!!!!");
			}
		}
	}

	/**
	 * Returns true when no waiting view's key is in pendingIds2, and false as soon as one is.
	 */
	private boolean noneQueued() {
		Iterator<ImageView> view = pendingRequests.keySet().iterator();
		while (view.hasNext()) {
			ImageView imageView = view.next();
			ThumbnailRequest request = pendingRequests.get(imageView);
			if (pendingIds2.contains(request.key)) {
				if (loggingEnabled) {
					android.util.Log.v(threadName, " checkAndRemove key =  " + request.key);
				}
				return false;
			}
		}
		return true;
	}

	private void logQueriedIds() {
		Iterator<String> ids = pendingIds2.iterator();
		while (ids.hasNext()) {
			String id = ids.next();
			if (loggingEnabled) {
				android.util.Log.v(threadName, "printAniatmionPacks queried now id = " + id);
			}
		}
	}

	/**
	 * Removes the view from the pending requests.
	 */
	protected void removePendingView(ImageView view) {
		if (loggingEnabled) {
			android.util.Log.v(threadName, " removeViewFromPendingRequest imageview = " + view);
		}
		Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
		if (iterator != null) {

			while (iterator.hasNext()) {
				ImageView key = iterator.next();
				if (key == view) {
					if (loggingEnabled) {
						android.util.Log.v(threadName, " removing imageview = " + view);
					}
					// Views are matched by identity; the ConcurrentHashMap key iterator supports
					// removal during iteration.
					iterator.remove();
				}
			}
		}
	}

	@Override
	protected boolean collectIdsToLoad() {
		// Rebuilt from scratch on every call. Two views waiting on the same pack add one id,
		// because the set holds each key once.
		pendingIds2.clear();
		for (ThumbnailRequest request : pendingRequests.values()) {
			BitmapHolder holder = holderCache.get(request);
			// Holders present but marked unloaded are queued again, which is how clearCache forces
			// a refresh.
			if (holder == null || !holder.loaded) {
				pendingIds2.add(request.key);
			}
		}
		if (loggingEnabled) {
			android.util.Log.v(threadName, "obtainPhotoIdsAndUrisToLoad contact id size = " + pendingIds2.size());
		}
		return pendingIds2.size() > 0;
	}

	protected boolean cacheIfLoaded(String id, byte[] bytes, boolean reloadPhoto) {
		// Only a first load with non-empty bytes is cached and leaves pendingIds2. Otherwise the
		// id stays queued and hasPendingRequests records it as empty; the method always returns
		// true.
		if (!reloadPhoto) {
			if (bytes != null && bytes.length > 0) {
				cacheBitmap(id, bytes, reloadPhoto);
				// pendingIds2 is backed by a ConcurrentHashMap, so removing here while
				// hasPendingRequests iterates over it does not throw.
				pendingIds2.remove(id);
			}
		}

		return true;
	}

	protected byte[] getThumbnailImageForPack(String pack_id) throws AvatarCustomizeException {
		byte[] bytes = null;
		try {
			if (loggingEnabled) {
				android.util.Log.d(threadName, " getThumbnailImageForPack pack_id = " + pack_id);
			}
			try {
				// The local copy is looked up under the prefixed id; pack 42, for example, reads
				// low_42.
				String low_res_id = "low_" + pack_id;
				bytes = AvatarCustomizers.getService(contextRef.get()).readAnimationBytes(loadingMode, low_res_id);
			} catch (AvatarCustomizeException e) {
				e.printStackTrace();
				// Error code 8 aborts the whole load and reaches the caller; any other local read
				// error falls through to the download.
				if (e.getErrorCode() == 8) {
					throw e;
				}
			}
			if (bytes == null) {
				if (loggingEnabled) {
					android.util.Log.d(threadName, " getThumbnailImageForPack bytes == null ");
				}

				Context ctx = contextRef.get();
				// Runs only when the local read produced nothing, and uses the user and the
				// constructor's apiURl.
				bytes = ApiClient.downloadAnimationPackThumbnailSync(ctx, user, pack_id, cacheKey, false);
				if (loggingEnabled) {
					android.util.Log.d(threadName, " getThumbnailImageForPack after bytes = " + bytes);
				}

			}
		} catch (AvatarCustomizeException e) {
			e.printStackTrace();
			// The same code-8 rule applies to exceptions escaping the download. Others are
			// swallowed, and the method returns whatever bytes it has, possibly null.
			if (e.getErrorCode() == 8) {
				throw e;
			}
		}
		return bytes;

	}

	private Toast toast;

	/**
	 * Loads the thumbnails of all pending packs.
	 */
	@Override
	protected boolean hasPendingRequests() {
		if (loggingEnabled) {
			android.util.Log.v(threadName, "loadPhotosFromDatabaseNow not preload mContactIdsAsStrings size = " + pendingIds2.size());
		}
		if (loggingEnabled) {
			logQueriedIds();
		}
		try {
			if (pendingIds2 != null && pendingIds2.size() > 0) {
				for (String contactId : pendingIds2) {
					byte[] imageData = getThumbnailImageForPack(contactId);
					cacheIfLoaded(contactId, imageData, false);
				}
			}

			// Ids still here got no bytes. Caching them with null bytes marks them loaded, so
			// processLoadedImages gives their views the placeholder and removes them from the
			// pending map.
			for (String contactId : pendingIds2) {
				cacheBitmap(contactId, null, false);
			}

		} catch (AvatarCustomizeException e) {
			// A code-8 exception stops the loop and leaves later ids unfetched. Any earlier toast
			// is cancelled so messages do not stack, and false is returned.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(contextRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			if (loggingEnabled) {
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}

	@Override
	protected boolean canPreload() {
		return false;
	}

	@Override
	protected void clearAllCaches() {
		// Drops all pending state as well as both caches, marking holders unloaded through
		// clearCache before they are evicted.
		pendingIds2.clear();
		contact = null;
		clearCache();
		pendingRequests.clear();
		if (loggingEnabled) {
			android.util.Log.d(threadName, "clearing bitmaps");
		}
		bitmapCache.evictAll();
		holderCache.evictAll();
	}

	@Override
	protected int getCacheSize() {
		// Because sizeOf is overridden, LruCache.size() is the total encoded byte count of the
		// holders, not their number.
		return holderCache.size();
	}

	@Override
	public void clearCache() {
		// Keeps the bytes but marks each holder unloaded, so views still show cached images while
		// collectIdsToLoad queues their ids again. The loop iterates a snapshot copy.
		for (BitmapHolder holder : holderCache.snapshot().values()) {
			holder.loaded = false;
		}
	}

	/**
	 * Applies loaded images to the pending views and schedules another load
	 * while requests remain.
	 */
	@Override
	protected void processLoadedImages() {
		if (loggingEnabled) {
			android.util.Log.v(threadName, " processLoadedImages request pending size = " + pendingRequests.size());
		}
		Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			if (loggingEnabled) {
				android.util.Log.v(threadName, " processLoadedImages request view = " + view);
			}
			ThumbnailRequest request = pendingRequests.get(view);
			if (loggingEnabled) {
				android.util.Log.v(threadName, " processLoadedImages request request = " + request.key);
			}

			// Views whose holder is missing or unloaded stay in the map for a later pass.
			final boolean loaded = loadCachedPhoto(view, request);
			if (loaded) {
				if (loggingEnabled) {
					android.util.Log.v(threadName, " processLoadedImages loaded = " + loaded);
				}
				iterator.remove();
			}
		}

		// After the views are set, hard references are dropped; bitmapCache and the soft
		// references still hold the decoded images.
		releaseBitmaps();
		if (loggingEnabled) {
			android.util.Log.v(threadName, " processLoadedImages softening over request pending size = " + pendingRequests.size());
		}
		
		// A new load is scheduled only when views still wait and none of their keys was in the
		// last collected set. Requests added after collection get their own load, while ones
		// already collected do not trigger another.
		if (!pendingRequests.isEmpty() && noneQueued()) {
			if (loggingEnabled) {
				android.util.Log.v(threadName, " processLoadedImages not Empty " + pendingRequests.size());
			}
			scheduleLoad();
		}
	}

	/**
	 * Drops the hard bitmap references of all cached holders.
	 */
	@Override
	protected void releaseBitmaps() {
		// Walks a snapshot, leaving the cache itself unchanged; the bitmaps remain reachable
		// through softBitmap and bitmapCache.
		for (BitmapHolder holder : holderCache.snapshot().values()) {
			holder.bitmap = null;
		}

	}
}
