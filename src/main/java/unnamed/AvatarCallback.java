package unnamed;

import com.welvatix.qugo.db.dao.QugoAvatar;

/**
 * Single callback carrying an int error code together with the retrieved avatar.
 */
public interface AvatarCallback {

		/**
		 * <p>
		 * Callback used for loading avatars.
		 * </p>
		 * 
		 * @param error
		 *            the error returned if there's a failure during retrieval
		 *            operation
		 * @param avatar
		 *            the avatar that is retrieved
		 */
		public void onAvatarLoaded(int error, QugoAvatar avatar);
	}
