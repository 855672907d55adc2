/*
 * Callbacks the hosting activity gives GroupContactsAdapter: members by topic, and info requests.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface GroupInfoListener {
	public Map<String, List<String>> getGroupMembers();

	public void showGroupInfo(String name);

	
}
