/*
 * Returns null for a null user; otherwise returns the hashCode of the trimmed avatar string as
 * decimal text, so surrounding spaces do not change the key.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * The key under which a user's avatar images are stored: the hash of the avatar string.
 */
public class AvatarUtils {

	public static String computeAvatarHash(QugoUser user) {
		if (user == null) {
			return null;
		}
		return user.getUser_avatar_string().trim().hashCode() + "";
	}
}
