/*
 * Callbacks a ComicCell needs from its owner: choosing the message side and loading the avatar
 * with completion notice.
 */
package unnamed;

import android.widget.ImageView;

import com.welvatix.qugo.db.dao.QugoConversation;

public interface ComicCellHost {
	void bindAvatar(ImageView avatarView, QugoConversation conv,
			LoadListener callback);
	boolean isOwnMessage(QugoConversation conv);
}
