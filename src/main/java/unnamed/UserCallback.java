package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Callback used to retrieve a QugoUser.
 */
public interface UserCallback {

	void onComplete();

	/**
	 * Receives the loaded user; onComplete is a separate notification.
	 */
	void onUserLoaded(QugoUser user);

}
