/*
 * Shows contact photos from the app database in list-row ImageViews, keeping encoded bytes per
 * contact id in one LRU cache and decoded bitmaps in another. A row request goes through
 * loadPhotoWithApplier and loadPhotoByIdOrUri, which tag the view and apply whatever is cached;
 * otherwise they record the view pair in pendingRequests and schedule a refresh. On the loader
 * side, isCursorValid gathers the pending ids not yet loaded, hasPendingWork queries them and
 * loadPhotosFromDatabaseNow fills the holder cache. trimFailed then reapplies the cache to every
 * pending view and drops those that are satisfied, while prepareData wipes all of this state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ContactPhotoManagerImpl extends CursorImageLoader {
	/**
	 * Keyed by ViewPair, which has no equals of its own, so each call to loadPhotoByIdOrUri adds a
	 * distinct key. It is read and changed both by the UI handler and by the loader thread.
	 */
	protected final ConcurrentHashMap<ViewPair, PhotoRequest> pendingRequests = new
			ConcurrentHashMap<ViewPair, PhotoRequest>();


	/**
	 * Ids whose photos still have to be fetched in the current pass. isCursorValid rebuilds it, it
	 * shrinks as rows with bytes arrive, and the ids that remain are cached as having no photo.
	 */
	protected final Set<Integer> contactIds = SetFactory.newSet();
	/**
	 * The same ids as strings, passed as query arguments in hasPendingWork.
	 */
	protected final Set<String> contactIdsAsStrings = SetFactory.newSet();


	/**
	 * prepareData sets this to null, and the next query recreates it.
	 */
	QugoContact contactQuery = null;
	/**
	 * Decoded bitmaps keyed by PhotoRequest, which compares by contact id only; BitmapLruCache
	 * sizes them by pixel bytes.
	 */
	protected final LruCache<Object, Bitmap> bitmapCache;

	public ContactPhotoManagerImpl(Context context, CursorAdapter adapter) {
		super(context, adapter);

		Resources resources = context.getResources();
		// The budget is a resource percentage of the maximum heap: for example, 25 of a
		// 67108864-byte heap gives 16777216 bytes.
		long maxBitmpCache = (long) (resources.getInteger(R.integer
				.percentage_of_vm_for_contact_image_cache) / 100.0F * Runtime
				.getRuntime().maxMemory());
		// Clamped so that the int cast below cannot wrap to a negative size on very large heaps.
		maxBitmpCache = maxBitmpCache >  Integer
				.MAX_VALUE ?  Integer.MAX_VALUE : maxBitmpCache;
		if (loggingEnabled) {
			Log.d(TAG, "Bitmap cache for sticker bitmaps max size :" + maxBitmpCache);
		}
		bitmapCache = new BitmapLruCache(this, (int) maxBitmpCache);


		// A second budget, for the encoded bytes, taken from its own percentage resource.
		maxBitmpCache = (long) (resources.getInteger(R.integer.percentage_of_vm_for_contact_image_png_bytes)
				/ 100.0F * Runtime.getRuntime().maxMemory());
		maxBitmpCache = maxBitmpCache < Integer .MAX_VALUE ? maxBitmpCache :  Integer.MAX_VALUE;
		// The preload threshold is three quarters of the byte budget, e.g. 12582912 for a
		// 16777216-byte budget. The loader thread stops preloading once getItemCount exceeds it.
		this.pendingCount = (int) (0.75 * maxBitmpCache);

		if (loggingEnabled) {
			Log.d(TAG, "Bitmap cache for sticker png bytes max size :" + maxBitmpCache);
		}
		bitmapHolderCache = new BitmapHolderLruCache(this, (int) maxBitmpCache);
		// TAG is declared below, but field initializers run before this constructor body, so it is
		// already set here; the loader thread uses queryText as its name.
		this.queryText=TAG;
		contactQuery = new QugoContact();


	}

	String TAG = "EgoContactPhotoManagerImpl";

	/**
	 * Applies the cached state for the request to the view and reports whether that contact has
	 * already been through a database load. A false return means the caller must keep the request
	 * pending.
	 */
	private boolean loadCachedPhoto(ImageView view, TextView textView, PhotoRequest request) {
		if (loggingEnabled) {
			Log.v(TAG, "loadCachedPhoto request key = " + request.getKey() + " imageView = " + view);
		}
		// Find the BitmapHolder in the cache.
		ContactPhotoBitmapHolder cacheEntry = (ContactPhotoBitmapHolder)bitmapHolderCache.get(request.getKey());

		if (loggingEnabled) {
			Log.v(TAG, "loadCachedPhoto request key = " + request.getKey() + " BitmapHolder = " + cacheEntry);
		}
		// If there is no entry for this request, load the data.
		if (cacheEntry == null) {
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto request key = " + request.getKey() + " not loaded so apply default");
			}
			// No holder exists yet, so the default image is shown while the load is outstanding.
			request.applyTo(view);
			return false;
		}

		// Null bytes mean the contact was looked up and has no stored photo, so the default image
		// stays.
		if (cacheEntry.bytes == null) {
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto request key = " + request.getKey() + " bytes = null ");
			}
			// The contact has no customized photo - use the default photo.
			request.applyTo(view);

			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto request key = " + request.getKey() + " holder status = " + cacheEntry
						.text + " textview = "  + textView);
			}
			if (textView != null && cacheEntry.text!=null)
			{
				textView.setText(new String(cacheEntry.text));
			}
			//don't do the same db operation again
			return cacheEntry.loaded;
		} else {

			// Reuses the soft-referenced bitmap if the VM kept it; otherwise it decodes the bytes
			// again.
			inflateBitmap(cacheEntry);

			if (loggingEnabled) {
				Log.v(TAG, " loadCachedPhoto image set on imageView = " + view);
			}
			// The view may have been rebound to another contact since the request was made.
			// Comparing the tag set in loadPhotoByIdOrUri keeps a late result from landing on the
			// wrong row.
			if(((PhotoRequest)view.getTag()).contactId ==request.contactId)
			view.setImageBitmap(cacheEntry.bitmap);

			if (textView != null && cacheEntry.text != null) {
				textView.setText(new String(cacheEntry.text));
			}
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto request key bitmap set = " + request.getKey() + " text set = " +
						"" + cacheEntry.text + " image = " + cacheEntry.bitmap);
			}

			// Decoding can fail and leave the bitmap null, and LruCache.put throws on a null
			// value.
			if(cacheEntry.bitmap!=null)
				bitmapCache.put(request, cacheEntry.bitmap);
			if (loggingEnabled) {
				Log.v(TAG, "loadCachedPhoto mBitmapCache size = " + bitmapCache.size());
			}
			//don't keep it in memory as it's already added to BitmapCache
			cacheEntry.bitmap = null;


			// Like the branch above, this returns the loaded flag, which clearCache resets to
			// force a fresh query while the bytes stay usable.
			return cacheEntry.loaded;
		}

	}

	private void printContactIds() {
		for (Integer id : contactIds) {
			if (loggingEnabled) {
				Log.v(TAG, "printContactIds queried now id = " + id.intValue());
			}
		}
	}

	/**
	 * Returns false as soon as any pending request's contact id is still in contactIds, and true
	 * when none is, including when nothing is pending. trimFailed schedules another refresh only
	 * on true.
	 */
	private boolean checkAndRemove() {
		ViewPair view;
		for (Iterator<ViewPair> iter = pendingRequests.keySet().iterator(); iter.hasNext(); ) {
			view = (ViewPair) iter.next();

			PhotoRequest key = pendingRequests.get(view);
			if (this.contactIds.contains(key.contactId)) {
				//this contact id is added in the list of elements queried
				if (loggingEnabled) {
					Log.v(TAG, " checkAndRemove key =  " + key.contactId);
				}
				return false;
			}
		}
		return true;


	}

	@Override
	protected int getItemCount() {
		// LruCache.size() is the sum of the sizeOf values, so this is the total encoded byte count
		// of the cached holders, not the number of entries; the loader compares it with
		// pendingCount.
		return bitmapHolderCache.size();
	}

	/**
	 * Compares each pair's ImageView against imageview by reference and removes every matching
	 * entry through the iterator, which ConcurrentHashMap allows during iteration.
	 */
	protected void removeViewFromPendingRequest(ImageView imageview) {
		if (loggingEnabled) {
			Log.v(TAG, " removeViewFromPendingRequest imageview = " + imageview);
		}
		Iterator<ViewPair> iter = pendingRequests.keySet().iterator();
		if (iter != null) {
			ViewPair view;
			while (iter.hasNext()) {
				view = (ViewPair) iter.next();
				if (view.imageView == imageview) {
					if (loggingEnabled) {
						Log.v(TAG, " removing imageview = " + imageview);
					}
					iter.remove();//remove from pending
				}
			}
		}
	}

	@Override
	public void loadPhotoWithApplier(ImageView view, final int contactId,
				 boolean animate, boolean isCircular, DefaultImageProvider defaultProvider) {

		if (loggingEnabled) {
			Log.v(TAG, " loadPhoto contactId = " + contactId);
		}
		// Id 0 is never looked up: the default image is shown at once, and any earlier pending
		// load for this view is dropped so it cannot overwrite that image.
		if (contactId == 0) {

			defaultProvider.applyDefault(view, animate, isCircular);
			removeViewFromPendingRequest(view);
		} else {
			// isCircular goes into the showDefault slot, and applyTo passes it back as the third
			// argument of applyDefault, the same position it has here.
			loadPhotoByIdOrUri(view,null,PhotoRequest.create(contactId, null, animate, isCircular,
					defaultProvider));
		}
	}

	@Override
	public void loadPhotoByKey(ImageView view, String key, boolean isCircular, boolean animate,
				   DefaultImageProvider defaultProvider) {


	}

	protected void loadPhotoByIdOrUri(final ImageView view, final TextView textView,
			  final PhotoRequest request) {

		if (loggingEnabled) {
			Log.v(TAG, " loadPhotoByIdOrUri view = " + view);
		}
		//check if it's the same view owner!!
		view.setTag(request);
		// The tag must be set before this call, because loadCachedPhoto compares it with the
		// request before setting a bitmap.
		boolean loaded = loadCachedPhoto(view, textView, request);

		if (loaded) {
			if (loggingEnabled) {
				Log.v(TAG, " loadPhotoByIdOrUri key = " + request.getKey() + " already loaded and in cache");
			}
			// Clears every pending entry for this view so that a later pass cannot overwrite the
			// photo just applied.
			removeViewFromPendingRequest(view);
			return;
		}


		ViewPair views = new ViewPair(view, textView);
		if (loggingEnabled) {
			Log.v(TAG, " loadPhotoByIdOrUri views = " + views + " request = " + request.contactId);
		}
		// Remember this request
		pendingRequests.put(views, request);
		if (loggingEnabled) {
			Log.v(TAG, " loadPhotoByIdOrUri key = " + request.getKey() + " mPendingRequests size = " + pendingRequests.size

					());
		}

// Make sure loading is scheduled
		if (!ready) {
			// Schedules only while the loader's ready flag is false.
			scheduleRefresh();
		}

	}


	protected final LruCache<Object, ContactPhotoBitmapHolder> bitmapHolderCache;


	/**
	 * Stores the supplied bitmap in cache.
	 */
	protected void cacheBitmap(Object key, byte[] requestedExtensionBytes,
				   String text, boolean preload) {
		ContactPhotoBitmapHolder holder = new ContactPhotoBitmapHolder(requestedExtensionBytes);
		if (text != null) {
			holder.text = new String(text);
		}
		// Marks the holder as loaded even when the bytes are null; that is how a contact without a
		// photo is recorded so it is not queried again.
		holder.loaded = true;
		// Decodes at once, so the holder keeps a strong bitmap until releaseHolderBitmaps runs.
		inflateBitmap(holder);
		if (loggingEnabled) {
			Log.v(TAG, "cacheBitmap key = " + key + " BitmapHolder = " + holder);
		}
		bitmapHolderCache.put(key, holder);

		if (loggingEnabled) {
			Log.v(TAG, "cacheBitmap mBitmapHolderCache size  = " + bitmapHolderCache.size());
		}
	}


	/**
	 * Fills holder.bitmap, preferring a bitmap still held by the soft reference; null or empty
	 * bytes leave the holder untouched.
	 */
	protected void inflateBitmap(ContactPhotoBitmapHolder holder) {
		byte[] bytes = holder.bytes;
		if (bytes == null || bytes.length == 0) {
			if (loggingEnabled) {
				Log.v(TAG, " inflateBitmap decoding now bytes = null ");
			}
			return;
		}
		// After releaseHolderBitmaps only the soft reference remains, so a live referent saves a
		// second decode.
		if (holder.softBitmap != null) {
			holder.bitmap = holder.softBitmap.get();
			if (holder.bitmap != null) {
				return;
			}
		}
		try {
			if (loggingEnabled) {
				Log.v(TAG, " inflateBitmap decoding now bytes = " + bytes);
			}
			// decodeByteArray returns null for data it cannot decode; the soft reference then
			// holds null, and the next call decodes again.
			holder.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,null);
			holder.softBitmap = new SoftReference<Bitmap>(holder.bitmap);
		} catch (OutOfMemoryError e) {
			if (loggingEnabled) {
				Log.v(TAG, " inflateBitmap OOM!!!!!");
			}
			// Do nothing - the photo will appear to be missing
		}
	}

	/**
	 * Reads rows of (int contact id, photo blob). When not preloading, it caches each non-empty
	 * blob under its id and removes that id from contactIds. It then closes the cursor and, if the
	 * query succeeded, returns true.
	 */
	protected boolean loadPhotosFromDatabaseNow(Cursor cursor, boolean preloading) {
		if (loggingEnabled) {
			printContactIds();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int contactId = cursor.getInt(0);
				if (loggingEnabled) {
					Log.v(TAG, "loadPhotosFromDatabaseNow id = " + contactId);
				}
				byte[] bytes = cursor.getBlob(1);
				if (loggingEnabled) {
					Log.v(TAG, "loadPhotosFromDatabaseNow bytes = " + bytes);
				}

				// While preloading no row is cached, so a preload pass only runs the fallback loop
				// below.
				if (!preloading && bytes != null && bytes.length > 0) {
					cacheBitmap(contactId, bytes, null, preloading);
					contactIds.remove(contactId);

					if (loggingEnabled) {
						Log.v(TAG, "loadPhotosFromDatabaseNow got from query id = " + contactId + " so removing from" +
								" " +
								"contactIds size = " + contactIds.size());
					}
				}

			}
		}

		if (cursor != null) {
			cursor.close();
		}
		// Each id still left is cached with null bytes and marked loaded. For example, with
		// contactIds {4, 9} and a blob returned only for 4, id 4 is cached with its bytes and
		// leaves the set, and id 9 is cached empty so its views get the default.
		Iterator<Integer> iter = contactIds.iterator();

		while (iter.hasNext()) {
			cacheBitmap(iter.next(), null, null, preloading);
		}


		return true;
	}

	@Override
	protected boolean isCursorValid() {

		// Rebuilds the batch from the pending requests, skipping any whose holder exists and is
		// loaded. The sets collapse duplicate ids from several rows into one query argument, and
		// the return value says whether anything needs fetching.
		contactIds.clear();
		contactIdsAsStrings.clear();
		for (PhotoRequest request : ((ConcurrentHashMap<ViewPair, PhotoRequest>)
				pendingRequests).values()) {
			ContactPhotoBitmapHolder bitmapHolder2 = bitmapHolderCache.get(request.getKey());
			if (bitmapHolder2 != null && bitmapHolder2.loaded) {
				continue;
			} else {
				contactIds.add(request.contactId);
				contactIdsAsStrings.add(String.valueOf(request.contactId));
			}
		}
		if (loggingEnabled) {
			Log.v(TAG, "obtainPhotoIdsAndUrisToLoad contact id size = " + contactIds.size());
		}
		return contactIds.size() > 0;
	}

	@Override
	protected boolean canLoadMore() {
		// prepareData sets the query to null, so it is recreated here.
		if (contactQuery == null) {
			contactQuery = new QugoContact();
		}
		// Reads the first 30 rows of the all-images query. loadPhotosFromDatabaseNow caches no
		// rows while preloading, so only ids already in contactIds end up cached.
		contactQuery.setLimit(30);
		contactQuery.setOffset(0);

		try {
			Cursor cursor = dbManager.querySyncMultiple(this.contactQuery, QUERY_TYPES
							.CONTACT_IMAGE_ALL);
			if (loggingEnabled) {
				Log.v(TAG, "loadPhotosFromDatabaseNow preload cursor count =  " + cursor.getCount());
			}
			// Returns true whenever the query succeeds and false only when it throws.
			return loadPhotosFromDatabaseNow(cursor, true);
		} catch (QugoDbException e) {
			if (loggingEnabled) {
				e.printStackTrace();
			}

		}

		return false;

	}

	@Override
	protected boolean hasPendingWork() {
		if (contactQuery == null) {
			contactQuery = new QugoContact();
		}
		if (loggingEnabled) {
			Log.v(TAG, "loadPhotosFromDatabaseNow not preload mContactIdsAsStrings size = " +
					contactIdsAsStrings.size());
		}
		try {
			// Queries only the ids gathered by isCursorValid; toArray returns a String array
			// holding every id in the set.
			Cursor cursor = dbManager.querySyncMultiple(this.contactQuery, QUERY_TYPES
							.CONTACT_ID_IMAGE,

					contactIdsAsStrings.toArray(EMPTY_STRINGS));
			if (loggingEnabled) {
				Log.v(TAG, "loadPhotosFromDatabaseNow not preload cursor count =  " + cursor.getCount() + " "
						+ "mContactIdsAsStrings size = " + contactIdsAsStrings.size());
			}
			return loadPhotosFromDatabaseNow(cursor, false);
		} catch (QugoDbException e) {
			if (loggingEnabled) {
				e.printStackTrace();
			}

		}

		return false;

	}

	@Override
	protected void prepareData() {
		// Drops every queued id, pending request and cached bitmap; the next query starts with a
		// new QugoContact.
		contactIds.clear();
		contactIdsAsStrings.clear();

		contactQuery = null;
		clearCache();

		pendingRequests.clear();

		if (loggingEnabled) {
			Log.d(TAG, "clearing bitmaps");
		}
		bitmapCache.evictAll();
		bitmapHolderCache.evictAll();
	}

	@Override
	public void clearCache() {
		// Keeps the bytes but clears the loaded flag, so isCursorValid queries these ids again and
		// loadCachedPhoto keeps their requests pending. snapshot returns a copy, so the loop does
		// not iterate the live cache.
		for (ContactPhotoBitmapHolder holder : bitmapHolderCache.snapshot().values()) {

			holder.loaded = false;

		}
	}
	@Override
	protected void trimFailed() {
		if (loggingEnabled) {
			Log.v(TAG, " processLoadedImages request pending size = " + pendingRequests.size());
		}
		for (Iterator<ViewPair> iter = ((ConcurrentHashMap<ViewPair, PhotoRequest>)
				pendingRequests).keySet().iterator();
			 iter.hasNext(); ) {
			ViewPair view = (ViewPair) iter.next();
			if (loggingEnabled) {
				Log.v(TAG, " processLoadedImages request view = " + view);
			}

			PhotoRequest key = pendingRequests.get(view);
			if (loggingEnabled) {
				Log.v(TAG, " processLoadedImages request request = " + key.contactId);
			}


			boolean loaded = loadCachedPhoto(view.imageView, view.textView, key);
			if (loaded) {
				if (loggingEnabled) {
					Log.v(TAG, " processLoadedImages loaded = " + loaded);
				}
				iter.remove();
			}

		}
		releaseHolderBitmaps();


		if (loggingEnabled) {
			Log.v(TAG, " processLoadedImages softening over request pending size = " + pendingRequests.size());
		}
		if (!pendingRequests.isEmpty()) {
			// Another refresh is scheduled only when no pending id is still in the current batch.
			if (checkAndRemove()) {
				if (loggingEnabled) {
					Log.v(TAG, " processLoadedImages not Empty " + pendingRequests.size());
				}
				scheduleRefresh();
			}

		}


	}

	@Override
	protected void releaseHolderBitmaps() {
		// Bitmaps applied by loadCachedPhoto live on in bitmapCache and in the holders' soft
		// references, so dropping these strong references lets the VM reclaim the rest under
		// memory pressure.
		for (ContactPhotoBitmapHolder holder : bitmapHolderCache.snapshot().values()) {
			holder.bitmap = null;

		}
	}
}
