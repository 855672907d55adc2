/*
 * Returns the decimal string of the trimmed avatar string's hashCode, or null when the user is
 * null.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

public class AvatarHashes {


    public static String computeAvatarHash(QugoUser user) {
        String hash = null;
        if (user != null) {
            final String avatarString = user.getUser_avatar_string().trim();
            hash = "" + avatarString.hashCode();
        }
        return hash;
    }

    private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
}
