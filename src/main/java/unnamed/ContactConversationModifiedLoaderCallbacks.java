/*
 * Loads the contact–conversation modification join for one pub topic by giving BaseLoaderCallbacks
 * a query built from a reused contact filter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

public class ContactConversationModifiedLoaderCallbacks 	extends BaseLoaderCallbacks {
	private static 	final boolean debug2 = FeatureFlags.isDebug();

	QugoContact contact = null;
	public ContactConversationModifiedLoaderCallbacks(CursorLoadListener listener,
			Context context, QugoDbManager dbManager, String pub_topic) {
		super(listener, context, dbManager, pub_topic);
		
		contact = new QugoContact();
	}

	@Override
	protected QugoQuery buildQuery(QugoDbManager manager, Bundle args, String pubTopic) {
		QugoQuery	contactQuery = null;
		// The one contact object is reused for every query, so it is cleared first to keep earlier
		// values out of the filter; then only the pub topic is set.
		contact.clear();
		contact.setContact_pub_topic(this.pubTopic);
		try {
			if (debug2) Log.v("ContactConversationModifiedLoaderCallbacks", " getListQuery ");
			contactQuery = manager.getJoinQuerySync(contact, QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_MODIFICATION);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		return contactQuery;
	}

}
