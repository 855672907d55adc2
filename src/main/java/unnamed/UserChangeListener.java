/*
 * A single callback that receives the active user object each time it is delivered.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Registered with a QugoFragmentActivity to receive the active user once it is loaded.
 */
public interface UserChangeListener {
    public void onUserChanged(QugoUser user);
}
