/*
 * Builds the database query for one page of a topic's conversation messages. It is the loader
 * callback that supplies the query for a given offset and limit. The caller passes the paging
 * values and a group flag in the Bundle, under the keys defined by ConversationLoaderController.
 * The flag picks which join QugoDbManager runs. A single QugoConversation instance is reused as
 * the query template for every call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoConversationContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

/***
 * Asynchronous db call used to query db for the conversation messages of a topic
 * 
 * 
 */ 
public class ConversationCursorLoader extends BaseLoaderCallbacks {

	private final static boolean DEBUG_LOG = FeatureFlags.isEnabled();

	/**
	 * Reused for every query instead of being allocated per load; buildQuery clears it before
	 * filling it in.
	 */
	protected QugoConversation conversation2 = null;

	/***
	 * @param listener
	 *            - receiver of the results of the cursor query
	 * @param context
	 * @param dbManager
	 *            - reference to database
	 * @param topic
	 */
	public ConversationCursorLoader(CursorLoadListener listener,
			Context context, QugoDbManager dbManager, String topic) {
		super(listener, context, dbManager, topic);
		conversation2 = new QugoConversation();
	}

	@Override
	protected QugoQuery buildQuery(QugoDbManager dbManager, Bundle args,
			String userPubTopic) {
		QugoQuery result = null;
		// Bundle.getInt and getBoolean return 0 and false for absent keys, so a bundle without a
		// limit builds a query with limit 0.
		final int offset = args
				.getInt(ConversationLoaderController.QUERY_OFFSET_KEY);
		final int limit = args
				.getInt(ConversationLoaderController.QUERY_LIMIT_KEY);
		boolean groupMessage = args
				.getBoolean(ConversationLoaderController.QUERY_GROUP_KEY);
		if (DEBUG_LOG) {
			Log.v("ConversationDataCursorLoaderCallbacks", " getListQuery offset = " + offset + " limit = " + limit);
		}
		// Clearing first keeps fields set by an earlier query from leaking into this one.
		conversation2.clear();
		try {
			conversation2.setLimit(limit);
			conversation2.setOffset(offset);    
			conversation2.setConversation_topic(userPubTopic);
			// Group conversations join contact names, which group rows need for several senders;
			// otherwise the join is on the animation id.
			if (groupMessage) {
				result = dbManager.getJoinQuerySync(conversation2,
						JOIN_TYPES.JOIN_CONVERSATION_TOPIC_CONTACT_NAME);
			} else {
				result = dbManager.getJoinQuerySync(conversation2,
						JOIN_TYPES.JOIN_CONVERSATION_ANIMATION_ID);
			}
		} catch (QugoDbException e) {
			// On a database error the exception is only printed, and the method returns the null
			// result.
			e.printStackTrace();
		}
		return result;
	}

}
