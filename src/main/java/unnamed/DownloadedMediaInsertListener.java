package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

/**
 * Passes insert completion back to the downloader. The weak reference keeps a pending database
 * callback from holding the downloader alive.
 */
public class DownloadedMediaInsertListener extends QugoDbQueryHelperListenerAdapter {

	private final WeakReference<ConversationImageDownloader> imageDownloaderRef;

	public DownloadedMediaInsertListener(ConversationImageDownloader imageDownloader) {
		this.imageDownloaderRef = new WeakReference<ConversationImageDownloader>(imageDownloader);
	}

	@Override
	public void onInsertDownloadedMedia(int resourceId, QugoDownloadedMedia image) {
		if(imageDownloaderRef!=null && imageDownloaderRef.get()!=null){
			if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DbQueryHelperListener onInsertDownloadedImage image  = " + image);
			// Callbacks for other or stale inserts are ignored. A matching one clears the row's
			// display state, frees the pending id and reloads the list.
			if (resourceId == imageDownloaderRef.get().pendingInsertId) {
				imageDownloaderRef.get().activityRef.get().updateConversationState(image.get_conversation_id(),
						DisplayState.SHOW_NONE.ordinal(), resourceId);
				imageDownloaderRef.get().pendingInsertId = -1;
				imageDownloaderRef.get().activityRef.get().listLoader.reloadAllCursors();
				if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DbQueryHelperListener onInsertDownloadedImage reload  = " + image);
			}
		}
	}
}
