/*
 * Loads avatar animation images into ImageViews by asking a bound image generation service to
 * render them and caching the PNG bytes it returns. loadImage turns each call into an
 * ImageRequest, and submitRequest either paints it from pngCache or parks the view in pendingViews
 * and schedules a load. On each loader cycle, hasPendingWork rebuilds per-owner service tasks from
 * the parked requests and records in taskToRequests which request keys each task serves;
 * processLoadedImages then submits them. ServiceCallback feeds results back through storeBytes,
 * removeTask and handleFailedRequests. loadPendingImages then paints every parked view and
 * releases those whose cache entry is ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AvatarImageGenerator extends AsyncImageLoader {
	/**
	 * Views still waiting for an image, each with its latest request; a view appears at most once,
	 * so a new request for the same view replaces the old one.
	 */
	private final ConcurrentHashMap<ImageView, ImageRequest> pendingViews;
	/**
	 * Ids whose rendering recently failed, one list for animations and one for owners; loadImage
	 * swaps requests touching them for the active user's defaults, and each list holds at most ten
	 * ids.
	 */
	private final RecentList<String> recentAnimationIds;
	private final RecentList<String> recentOwnerIds;
	/**
	 * Maps a service task id to the requests it serves; hasPendingWork fills it, and
	 * ServiceCallback or a failed submission empties it. Callers lock the map itself around
	 * compound updates.
	 */
	final Map<String, List<AnimationRequest>> taskToRequests;
	/**
	 * Tasks to submit in the current cycle, rebuilt from pendingViews by hasPendingWork.
	 */
	private final List<ImageGenerationServiceTask> pendingTasks;
	/**
	 * One task per owner id during a rebuild, so requests for the same owner share a task.
	 */
	private final Map<String, ImageGenerationServiceTask> tasksByKey;
	ImageGenerationServiceConnectionHelper service = null;
	private ImageGenerationResultListener serviceCallback = null;
	/**
	 * Decoded bitmaps keyed by request, weighed in bytes.
	 */
	private final LruCache<Object, Bitmap> bitmapCache;
	/**
	 * Generated PNG bytes keyed by request task key, weighed in bytes; its total is what
	 * getPendingCount reports.
	 */
	private final LruCache<Object, CacheEntry> pngCache;
	private int registrationWidth;
	private int registrationHeight;

	/**
	 * Sizes both caches as a share of the heap, creates the service callback, and binds the
	 * service with the given width and height.
	 */
	public AvatarImageGenerator(Context context, int width, int height) {
		super(context);
		recentAnimationIds = new RecentList<String>(10);
		recentOwnerIds = new RecentList<String>(10);
		pendingViews = new ConcurrentHashMap<ImageView, ImageRequest>();
		pendingTasks = Collections.synchronizedList(new ArrayList<ImageGenerationServiceTask>());
		taskToRequests = Collections.synchronizedMap(new HashMap<String, List<AnimationRequest>>());
		tasksByKey = Collections.synchronizedMap(new HashMap<String, ImageGenerationServiceTask>());
		this.registrationWidth = width;
		this.registrationHeight = height;

		Resources resources = context.getResources();
		// The resource value is a percentage of the maximum heap: 10 with a 256 MB heap gives
		// about 26.8 million bytes. The clamp keeps the later cast to int from wrapping on very
		// large heaps.
		long bitmapCacheMax = (long) (((float) resources.getInteger(R.integer.percentage_of_vm_for_conversation_sticker_cache) / 100F) * Runtime.getRuntime().maxMemory());
		if (bitmapCacheMax > Integer.MAX_VALUE) {
			bitmapCacheMax = Integer.MAX_VALUE;
		}
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "Bitmap cache for sticker bitmaps max size :" + bitmapCacheMax);
		}
		bitmapCache = new BitmapSizeCache(this, (int) bitmapCacheMax);

		long pngCacheMax = (long) (((float) resources.getInteger(R.integer.percentage_of_vm_for_conversation_sticker_png_bytes) / 100F) * Runtime.getRuntime().maxMemory());
		if (pngCacheMax > Integer.MAX_VALUE) {
			pngCacheMax = Integer.MAX_VALUE;
		}
		long pngBytesSize = pngCacheMax;
		// attempts becomes three quarters of the PNG byte budget, e.g. 6,000,000 for an 8,000,000
		// budget; TaskLoopThread compares the cache's current byte total against it.
		this.attempts = (int) (pngBytesSize * 0.75);
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "Bitmap cache for sticker png bytes max size :" + pngCacheMax);
		}
		pngCache = new PngByteCache(this, (int) pngCacheMax);

		this.serviceCallback = new ServiceCallback(this);
		this.contentKey = "EgoAvatarAnimationImageServiceGeneratorImpl";

		service = new ImageGenerationServiceConnectionHelper(this.context);

		ImageGenerationServiceRegistration imageGenerationServiceRegistration = new ImageGenerationServiceRegistration(registrationWidth, registrationHeight);

		service.doBind(imageGenerationServiceRegistration, serviceCallback);
		return;
	}

	/**
	 * Returns the task already registered for this owner or creates one under the given
	 * identifier. The lock makes check and insert one step, so two callers cannot create two tasks
	 * for one owner; only the first request for an owner supplies the identifier and icon size.
	 */
	private ImageGenerationServiceTask getOrCreateTask(String ownerId, int iconSize, String taskIdentifier) {
		ImageGenerationServiceTask task;
		synchronized (tasksByKey) {
			task = tasksByKey.get(ownerId);
			if (task == null) {
				task = new ImageGenerationServiceTask(taskIdentifier, iconSize, ownerId);
				tasksByKey.put(ownerId, task);
			}
		}
		return task;
	}

	/**
	 * Wraps the bytes in an entry marked ready and decodes it at once, so a soft-referenced bitmap
	 * exists before loadPendingImages looks it up; the entry then replaces any older one under
	 * key.
	 */
	void storeBytes(Object key, byte[] bytes, boolean ready) {
		CacheEntry entry = new CacheEntry(bytes);
		entry.ready = true;
		this.inflateBitmap(entry);
		pngCache.put(key, entry);

	}

	/**
	 * Drops the first pending task with this id and ignores an unknown id; search and removal
	 * share the list's lock, so no other thread changes the list in between.
	 */
	void removeTask(String taskId) {
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "removeTaskFromList");
		}
		synchronized (pendingTasks) {
			ImageGenerationServiceTask taskToRemove = null;
			for (ImageGenerationServiceTask task : pendingTasks) {
				if (task.taskId.equals(taskId)) {
					taskToRemove = task;
					break;
				}
			}
			if (taskToRemove != null) {
				if (debug) {
					Log.d("AvatarAnimationImageGenerator", "removeTaskFromList :Removing task:" + taskToRemove);
				}
				pendingTasks.remove(taskToRemove);
			}
		}

	}

	/**
	 * Redirects every parked view whose request key equals the failed task id to the active user's
	 * avatar and current animation. It also remembers the failing owner or animation so later
	 * loadImage calls avoid it. Nothing happens without an active user or a current animation.
	 */
	void handleFailedRequests(String taskIdentifier, int failureReason) {
		QugoApplication qApp = (QugoApplication) (((Activity) context).getApplication());
		if (qApp.getActiveUser() == null) {
			return;
		}

		String defaultOwnerId = qApp.getActiveUser().getUser_avatar_string();
		QugoAnimation defaultAnimation = AvatarCustomizers.getService(context).getCurrentAnimation();
		if (defaultAnimation == null) {
			if (debug) {
				Log.d("AvatarAnimationImageGenerator", "unabel to find version mismatch animation");
			}
			return;
		}
		ArrayList<Map.Entry> entriesToReload = null;
		// Matches are collected first and removed afterwards, so pendingViews is not changed while
		// its keys are being walked.
		for (ImageView item : pendingViews.keySet()) {
			ImageRequest req = this.pendingViews.get(item);
			if (req.taskKey.equals(taskIdentifier)) {
				if (entriesToReload == null) {
					entriesToReload = new ArrayList<Map.Entry>();
				}
				entriesToReload.add(new ImageEntry(this, item, req));
				continue;
			}
		}
		if (entriesToReload != null) {
			for (Map.Entry<ImageView, ImageRequest> keyValuePair : entriesToReload) {
				pendingViews.remove(keyValuePair.getKey());
				// Reasons are compared by ordinal; any reason other than the four listed only
				// drops the view from pendingViews without reloading it.
				if (failureReason == ImageGenerationFailureReason.UNABLE_TO_CUSTOMIZE.ordinal()) {
					// Rendering failed for this owner, so remember the owner id and fall back to the defaults for it
					recentOwnerIds.add(keyValuePair.getValue().ownerId);
					loadImageWithDefaults(keyValuePair.getKey(), defaultOwnerId, defaultAnimation.get_animation_id(), keyValuePair.getValue().size, 0.5f, keyValuePair.getValue().requestType, keyValuePair.getValue().forceReload, true);
				} else if (failureReason == ImageGenerationFailureReason.ACCESSORY_FILE_MISSING.ordinal() || failureReason == ImageGenerationFailureReason.AVATAR_FILE_MISSING.ordinal() || failureReason == ImageGenerationFailureReason.ANIMATION_FILE_MISSING.ordinal()) {
					loadImageWithDefaults(keyValuePair.getKey(), defaultOwnerId, defaultAnimation.get_animation_id(), keyValuePair.getValue().size, 0.5f, keyValuePair.getValue().requestType, keyValuePair.getValue().forceReload, true);
					//Failed to render this animation, so lets add it to the recents list
					recentAnimationIds.add(keyValuePair.getValue().animationId);
				}
			}
		}
	}

	/**
	 * Takes entry.bitmap from the soft reference while the earlier decode is still alive;
	 * otherwise it decodes the bytes and refreshes the soft reference. Null or empty bytes leave
	 * the entry untouched, and an OutOfMemoryError is swallowed so entry.bitmap keeps its prior
	 * value.
	 */
	private void inflateBitmap(CacheEntry entry) {
		byte[] bytes = entry.bytes;
		if (bytes != null && bytes.length != 0) {
			if (entry.softBitmap != null) {
				entry.bitmap = entry.softBitmap.get();
				if (entry.bitmap != null) {
					return;
				}
			}
			try {
				if (debug) {
					Log.v("AvatarAnimationImageGenerator", " inflateBitmap decoding now bytes.length:" + bytes.length);
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (debug)
					Log.v("AvatarAnimationImageGenerator", " inflateBitmap finished");
				entry.bitmap = bitmap;
				entry.softBitmap = new SoftReference<Bitmap>(bitmap);
				if (debug) {
					Log.v("AvatarAnimationImageGenerator", " inflateBitmap decoded bitmap width:" + bitmap.getWidth() + " height:" + bitmap.getHeight() + " byteCount:" + bitmap.getByteCount());
				}
			} catch (OutOfMemoryError e) {
				if (debug)
					Log.v("AvatarAnimationImageGenerator", " inflateBitmap OOM!!!!!");
			}
		} else {
			if (debug)
				Log.v("AvatarAnimationImageGenerator", " inflateBitmap decoding now bytes = null ");
		}
	}

	/**
	 * Paints view from the PNG cache and returns true when the view may leave pendingViews. With
	 * no entry it shows the request's default and returns false. With an entry it returns the
	 * entry's ready flag, painting the decoded bitmap when bytes exist and the default otherwise.
	 */
	private boolean loadCachedData(ImageView view, ImageRequest request) {
		logCacheKeys();
		CacheEntry entry = pngCache.get(request.getKey());
		boolean waitForResult = false;

		if (entry == null) {
			request.display(view);
			waitForResult = false;
		} else if (entry.bytes == null) {
			request.display(view);
			waitForResult = entry.ready;
		} else {

			if (debug)
				Log.v("AvatarAnimationImageGenerator", "loadCachedData got cache hit for request.getKey()  = " + request.getKey());
			this.inflateBitmap(entry);
			if (debug)
				Log.v("AvatarAnimationImageGenerator", "loading image for convId:" + request.requestType);
			// Padding is cleared so the bitmap fills the view, and the decoded bitmap is also kept
			// in bitmapCache keyed by the request.
			view.setPadding(0, 0, 0, 0);
			view.setImageBitmap(entry.bitmap);
			if (request.listener != null)
				request.listener.onLoaded();
			if (entry.bitmap != null) {
				bitmapCache.put(request, entry.bitmap);
			}
			// Dropping the strong reference leaves only the soft one, so the bitmap can be
			// reclaimed under memory pressure and decoded again later by inflateBitmap.
			entry.bitmap = null;
			waitForResult = entry.ready;
		}
		return waitForResult;
	}

	/**
	 * A ready cache hit paints the view and removes any older pending request for it; otherwise
	 * the view is parked with this request, and a load is scheduled unless the loader is paused.
	 */
	private void submitRequest(ImageView view, ImageRequest request) {
		if (debug)
			Log.v("AvatarAnimationImageGenerator", "request image for convId:" + request.requestType);
		boolean hasCachedData = loadCachedData(view, request);
		if (hasCachedData) {
			if (debug)
				Log.v("AvatarAnimationImageGenerator", "loadDataById got cache hit for request.getKey()  = " + request.getKey());
			pendingViews.remove(view);
		} else {
			if (debug)
				Log.v("AvatarAnimationImageGenerator", "loadDataById got cache MISSSSSS for request.getKey()  = " + request.getKey());
			pendingViews.put(view, request);
			if (!paused)
				scheduleLoad();
		}
	}

	/**
	 * Walks a snapshot of the cache keys, so concurrent puts do not disturb the iteration; keys
	 * are printed only when debug is set.
	 */
	private void logCacheKeys() {
		Iterator<Object> i = pngCache.snapshot().keySet().iterator();
		while (i.hasNext()) {
			Object next = i.next();
			if (debug) {
				Log.v("AvatarAnimationImageGenerator", " key = " + next);
			}

		}
	}

	@Override
	public void loadImage(ImageView view, String ownerId, String animationId, int iconSize, float scale, int requestType, DefaultImageApplier defaultApplier, FallbackImageApplier fallbackApplier, boolean forceReload, LoadListener listener, boolean defaultMode) {
		// With a null owner the default is shown and the view dropped. Outside defaultMode
		// nothing is submitted.
		if (ownerId == null) {
			defaultApplier.applyDefault(view, false, false);
			pendingViews.remove(view);
			if (!defaultMode)
				return;
		}
		// defaultMode only shows the fallback image and submits nothing.
		if (defaultMode == true) {
			fallbackApplier.applyDefault(view, false, false);
		} else {
			// A request touching a recently failed id is replaced by one for the active user's
			// avatar and current animation. Without an active user, avatar string or current
			// animation, nothing is submitted.
			if (this.recentAnimationIds.contains(animationId) || this.recentOwnerIds.contains(ownerId)) {
				QugoApplication qApp = (QugoApplication) (((Activity) context).getApplication());
				if (qApp.getActiveUser() == null) {
					return;
				}

				String defaultOwnerId = qApp.getActiveUser().getUser_avatar_string();
				QugoAnimation defaultAnimation = AvatarCustomizers.getService(context).getCurrentAnimation();
				if (defaultAnimation == null || defaultOwnerId == null || defaultAnimation == null)
					return;
				submitRequest(view, ImageRequest.create(requestType, defaultOwnerId, defaultAnimation.get_animation_id(), iconSize, scale, false, false, defaultApplier, fallbackApplier, forceReload, listener));
			}
			else {
				submitRequest(view, ImageRequest.create(requestType, ownerId, animationId, iconSize, scale, false, false, defaultApplier, fallbackApplier, forceReload, listener));
			}
		}
	}

	@Override
	public void resume() {
		if (service != null) {
			ImageGenerationServiceRegistration imageGenerationServiceRegistration = new ImageGenerationServiceRegistration(registrationWidth, registrationHeight);
			service.doBind(imageGenerationServiceRegistration, serviceCallback);
		}
	}

	@Override
	public void pause() {
		if (service != null) {
			service.doUnbind();
		}
	}

	@Override
	protected int getPendingCount() {
		return pngCache.size();
	}

	@Override
	protected boolean hasPendingWork() {
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "populateImageGenerationTaskForService: mAnimationTaskList.clear()");
		}
		synchronized (pendingTasks) {
			pendingTasks.clear();
		}
		Collection<ImageRequest> values = pendingViews.values();
		Iterator<ImageRequest> i = values.iterator();
		synchronized (tasksByKey) {
			tasksByKey.clear();
		}
		while (i.hasNext()) {
			ImageRequest next = i.next();
			CacheEntry cacheEntry = pngCache.get(next);
			if (cacheEntry == null || !cacheEntry.ready) {
				ImageGenerationServiceTask task = getOrCreateTask(next.ownerId, next.size, next.taskKey);
				if (task.getAnimationCount() < 1) {
					task.addNewAnimation(next.animationId, next.scale, next.forceReload);
					synchronized (taskToRequests) {
						//Insert into request id and task id hashmap
						List<AnimationRequest> requestsByKey = taskToRequests.get(task.taskId);
						if (requestsByKey == null) {
							requestsByKey = new ArrayList<AnimationRequest>();
							taskToRequests.put(task.taskId, requestsByKey);
						}

						AnimationRequest request = new AnimationRequest(next.animationId, next.taskKey);
						requestsByKey.add(request);
					}
					if (debug) {
						Log.d("AvatarAnimationImageGenerator", "populateImageGenerationTaskForService :Adding task mAnimationTaskList.add:" + task);
					}
					pendingTasks.add(task);
				}
			}
			if (debug) {
				Log.v("AvatarAnimationImageGenerator", "populateImageGenerationTaskForService task size = " + pendingTasks.size());
			}

		}
		return pendingTasks.size() > 0;

	}

	@Override
	protected void resetLoadedFlags() {
	}

	@Override
	protected void processLoadedImages() {
		ArrayList<ImageGenerationServiceTask> tasksToRemove = null;
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "iterating over mAnimationTaskList");
		}
		synchronized (pendingTasks) {
			for (ImageGenerationServiceTask task : pendingTasks) {
				boolean isSubmitted = this.service.submitTask(task);
				if (!isSubmitted) {
					if (tasksToRemove == null) {
						tasksToRemove = new ArrayList<ImageGenerationServiceTask>();
					}
					tasksToRemove.add(task);
				}
			}
		}

		if (tasksToRemove != null && tasksToRemove.size() > 0) {
			for (ImageGenerationServiceTask taskToRemove : tasksToRemove) {
				synchronized (taskToRequests) {
					List<AnimationRequest> pendingRequests = taskToRequests.get(taskToRemove.taskId);
					pendingRequests.clear();
					taskToRequests.remove(taskToRemove.taskId);
				}

				if (debug) {
					Log.d("AvatarAnimationImageGenerator", "removing task from animation task list because failed to submit:" + taskToRemove);
				}
				synchronized (pendingTasks) {
					pendingTasks.remove(taskToRemove);
				}
			}
			tasksToRemove.clear();
		}
	}

	@Override
	protected void clearBitmapRefs() {
		if (debug) {
			Log.d("AvatarAnimationImageGenerator", "clearData mAnimationTaskList.clear()");
		}

		synchronized (pendingTasks) {
			pendingTasks.clear();
		}

		resetCacheFlags();
		pendingViews.clear();
		bitmapCache.evictAll();
		pngCache.evictAll();
		if (recentAnimationIds != null)
			recentAnimationIds.clear();
		if (recentOwnerIds != null)
			recentOwnerIds.clear();
	}

	@Override
	protected void loadPendingImages() {
		Iterator<ImageView> iterator = pendingViews.keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			boolean hasCachedData = loadCachedData(view, pendingViews.get(view));
			if (hasCachedData) {
				iterator.remove();
			}
		}

		onPaused();

		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	@Override
	protected void onPaused() {
		Iterator<CacheEntry> i = pngCache.snapshot().values().iterator();
		while (i.hasNext()) {
			CacheEntry next = i.next();
			next.bitmap = null;
		}
		return;
	}

	/**
	 * Marks every cached entry not ready, so loadCachedData returns false and the view stays
	 * parked until storeBytes puts a new entry.
	 */
	public void resetCacheFlags() {
		Iterator<CacheEntry> i = pngCache.snapshot().values().iterator();
		while (i.hasNext()) {
			CacheEntry next = i.next();
			next.ready = false;
		}
	}

}
