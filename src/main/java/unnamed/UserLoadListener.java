/*
 * A single callback that receives the loaded active user object.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Receives the active user once the application has loaded it.
 */
public interface UserLoadListener {
    public void onUserLoaded(QugoUser user);
}
