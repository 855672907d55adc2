/*
 * Photo manager for conversation avatars looked up by topic. Load calls become PhotoRequests
 * handled by the base class. On a load pass, isCursorValid collects the topics with no loaded
 * holder into contactIds and contactIdsAsStrings, hasPendingWork queries image rows for those
 * strings, and loadPhotosFromDatabaseNow turns rows into cached holders keyed by the topic's hash.
 * Topics without a usable row get an empty holder too. canLoadMore always returns false, so one
 * query per pass is the whole load.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;

/**
 * Loads contact photos keyed by pub topic strings. Each request's numeric id is the topic's
 * hashCode(), so two topics with equal hashes share one id.
 */
class PubTopicContactPhotoManagerImpl extends ContactPhotoManagerImpl {

	private static final String EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG = "EgoGroupContactPhotoManagerImpl";

	public PubTopicContactPhotoManagerImpl(Context context,CursorAdapter cursorAdapter) {
		super (context, cursorAdapter);
	}

	/**
	 * The topic serves as the request's display name and its hash as its id; the text view goes to
	 * the base loader with the request.
	 */
	@Override
	public void loadPhotoWithNameAndApplier(ImageView view, TextView remoteTextView, String pubTopic, boolean isConversationSender,boolean isSelected, DefaultImageProvider defaultProvider) {
		if (loggingEnabled) {
			Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG," loadPhoto pub_topic = " + pubTopic );
		}
		// A null topic shows the default image and drops any pending request for this view, so a
		// load that finishes later cannot overwrite the default.
		if (pubTopic == null ) {
			defaultProvider.applyDefault(view,isConversationSender,isSelected);
			synchronized (pendingRequests) {
				pendingRequests.remove(view);
			}
		} else {
			// Requests for equal topics get equal ids, so a later request finds the holder cached
			// by an earlier pass.
			loadPhotoByIdOrUri(view,remoteTextView,
					PhotoRequest.create(pubTopic.hashCode(),pubTopic,isConversationSender,isSelected,defaultProvider));
		}
		return;
	}
	
	/**
	 * Same as loadPhotoWithNameAndApplier, but with no text view for the base loader to fill.
	 */
	@Override
	public void loadPhotoByKey(ImageView view, String pubTopic, boolean isConversationSender,boolean isSelected, DefaultImageProvider defaultProvider) {
		if (loggingEnabled) {
			Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG," loadPhoto pub_topic = " + pubTopic );
		}
		if (pubTopic == null ) {
			defaultProvider.applyDefault(view,isConversationSender,isSelected);
			synchronized (pendingRequests) {
				pendingRequests.remove(view);
			}
		} else {
			loadPhotoByIdOrUri(view,null,
					PhotoRequest.create(pubTopic.hashCode(),pubTopic,isConversationSender,
							isSelected,defaultProvider));
		}
	}

	/**
	 * Every holder is marked loaded and inflated at once, whatever the preload flag, before it is
	 * stored under key.
	 */
	@Override
	protected void cacheBitmap(Object key, byte[] bytes, String text,boolean preload) {
		final ContactPhotoBitmapHolder holder = new ContactPhotoBitmapHolder(bytes,text);
		if (text != null) {
			// The text is copied into a new String before caching.
			holder.text = new String(text);
		}
    	holder.loaded = true;
    	inflateBitmap(holder);
    	if (loggingEnabled) {
    		Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"cacheBitmap key = " + key + " BitmapHolder = " + holder);
    	}
    	bitmapHolderCache.put(key,holder);
    	if (loggingEnabled) {
    		Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"cacheBitmap mBitmapHolderCache size  = " + bitmapHolderCache.size() );
    	}
	}

	/**
	 * Column 0 is the topic, 1 the image blob and 2 the text. With preload true the rows are read
	 * but nothing is cached. The cursor is closed here, so callers must not use it afterwards.
	 */
	@Override
    protected boolean loadPhotosFromDatabaseNow(Cursor cursor,boolean preload) {
		if (cursor != null) {
			while(cursor.moveToNext()) {
				final String id = cursor.getString(0);
				if (loggingEnabled) {
					Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"fillCache pub_topic = " + id );
				}
				final byte[] bytes = cursor.getBlob(1);
				if (loggingEnabled) {
					Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"loadPhotosFromDatabaseNow bytes = " + bytes );
				}
				final String text = cursor.getString(2);
				if (loggingEnabled) {
					Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"loadPhotosFromDatabaseNow message = " + text );
				}
				if (!preload)
				{
					// A row counts only if it has non-empty bytes or a text; otherwise its id
					// stays in contactIds and gets an empty entry below.
					if ((bytes != null && bytes.length > 0 ) || text != null) {
						// The key is the topic's hash boxed as an Integer, matching the id
						// PhotoRequest.create received, so a request for topic t and a row for t
						// land on the same holder.
						cacheBitmap(Integer.valueOf(id.hashCode()), bytes,text,preload);
						// Removing the hash marks the topic as found, so the empty-entry loop
						// below skips it.
						contactIds.remove(id.hashCode());
					}
				}
			}
		}
		// Closed even when no row was cached.
		if (cursor != null) {
			cursor.close();
		}
		// Every id still left gets a holder with no bytes and no text, marked loaded, so it is not
		// queried again on the next pass.
		for (Integer contactId : contactIds) {
			// The preload flag is passed along but does not change what cacheBitmap stores.
			cacheBitmap(contactId, null,null,preload);
		}
		return true;
	}

	/**
	 * Collects the ids and topic strings of pending requests that have no loaded holder. Returns
	 * true only when there is something to query.
	 */
	@Override
	protected boolean isCursorValid() {
		synchronized (pendingRequests) {
			for (PhotoRequest request : pendingRequests.values()) {
				// Looked up by the request's id, boxed the same way as the keys cacheBitmap
				// writes.
				final ContactPhotoBitmapHolder holder = bitmapHolderCache.get(Integer.valueOf(request.contactId));
				// A holder not marked loaded counts the same as no holder.
				if(holder == null || !holder.loaded) {
					// Both collections are filled together: ids for the empty-entry pass, topic
					// strings as query arguments.
					contactIds.add(request.contactId);
					contactIdsAsStrings.add(request.displayName);
				}
			}
		}
		
		if (loggingEnabled) {
			Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"obtainPhotoIdsAndUrisToLoad contact id size = " + contactIds.size());
		}
		if (contactIds.size() > 0) {
			return true;
		}
		return false;
	} 
	
	@Override
	protected boolean canLoadMore() {
		// Topics are never loaded in further batches.
		return false;
	}
	
	/**
	 * Queries images for the topics collected by isCursorValid and fills the cache from the
	 * cursor. Returns false when the database throws.
	 */
	@Override
	protected boolean hasPendingWork() {
		if (loggingEnabled) {
			Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"Execute Query -----------------------------------------------------");
		}
		// The query object is created on first use and reused afterwards.
		if (contactQuery == null)
		{
			contactQuery = new QugoContact();
		}
		if (loggingEnabled) {
			Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"executeQuery not preload mContactIdsAsStrings size = " + contactIdsAsStrings.size());
		}
		try {
			// The collected topics become the query's arguments; EMPTY_STRINGS only supplies the
			// array type to toArray.
			final Cursor cursor = dbManager.querySyncMultiple(contactQuery, 
					(QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_IMAGE),
					contactIdsAsStrings.toArray(EMPTY_STRINGS));
		
			if (loggingEnabled) {
				// getCount is called here only when logging is on, before any row is read.
				Log.v(EGO_GROUP_CONTACT_PHOTO_MGR_IMPL_CLASS_TAG,"executeQuery not preload cursor count =  " + cursor.getCount() + " mContactIdsAsStrings size = " + contactIdsAsStrings.size());
			}
			// The whole collected set is loaded from this one cursor in one pass.
			final boolean ok = loadPhotosFromDatabaseNow(cursor,false);
			return ok;
		} catch (QugoDbException e) {
			// The trace is printed only when logging is on.
			if (loggingEnabled) {
				e.printStackTrace();
			}
		} 
		return false;
	}
	

}
