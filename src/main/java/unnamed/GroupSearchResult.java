/*
 * Bundles a group contact, its member rows and related contacts for SearchGroupTask.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;

import java.util.List;

class GroupSearchResult {
  QugoContact contact;
  List<QugoGroupContact> members;
  List<QugoContact> contacts;
}
