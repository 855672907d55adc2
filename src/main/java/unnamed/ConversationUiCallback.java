/*
 * Callbacks a conversation screen provides for text display, preview focus and start, the playback
 * flag, recording views, its contact and finishing.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;

public interface ConversationUiCallback {
	void showText(String text);
	void setPlaybackEnabledFlag(boolean status);
	void hideRecordingViews();
	void onPreviewFocusRemoved(boolean focused);
	void onPreviewStart();
	QugoContact getContact();
	void onFinished() ;
}
