/*
 * Completes a downloaded-image insert. When the database helper reports an insert whose id equals
 * the downloader's pendingInsertId, it sets the conversation row's state to SHOW_NONE and resets
 * the pending id to -1. It then reloads the list cursors.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

public class DownloadedMediaInsertListener extends QugoDbQueryHelperListenerAdapter {

	/**
	 * Weak, so this listener does not keep the downloader alive; a callback arriving after it is
	 * collected does nothing.
	 */
	private final WeakReference<ConversationImageDownloader> imageDownloaderRef;

	public DownloadedMediaInsertListener(ConversationImageDownloader imageDownloader) {
		this.imageDownloaderRef = new WeakReference<ConversationImageDownloader>(imageDownloader);
	}

	@Override
	public void onInsertDownloadedMedia(int resourceId, QugoDownloadedMedia image) {
		ConversationImageDownloader imageDownloader = imageDownloaderRef != null ? imageDownloaderRef.get() : null;
		if(imageDownloader!=null){
			if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DbQueryHelperListener onInsertDownloadedImage image  = " + image);
			// Inserts with any other id are ignored, including an earlier insert whose id was
			// replaced by a newer one.
			if (resourceId == imageDownloader.pendingInsertId) {
				ConversationActivity activity = imageDownloader.activityRef.get();
				if (activity != null) activity.updateConversationState(image.get_conversation_id(),
						DisplayState.SHOW_NONE.ordinal(), resourceId);
				imageDownloader.pendingInsertId = -1;
				if (activity != null) activity.listLoader.reloadAllCursors();
				if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DbQueryHelperListener onInsertDownloadedImage reload  = " + image);
			}
		}
	}
}
