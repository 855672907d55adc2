/*
 * Lets callers fetch the current QugoUser and set an active flag on the implementer.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

public interface UserListener {
	public QugoUser getQugoUser();

	public void setActive(boolean is_active);
}
