package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;

import java.util.List;

/**
 * Interim class to hold the result of downloading a group
 */
class DownloadResult {
    /**
     * Its pub topic must match the queued topic before it is inserted.
     */
    QugoContact contact;
    List<QugoGroupContact> groupContacts;
    List<QugoContact> contacts;
}
