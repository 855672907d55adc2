/*
 * performMultipleDbOperations makes three synchronous calls in order on the manager it is given:
 * an update of conversation statuses, a query for the contact by its pub topic, and an update of
 * that contact. Each QugoQueryResult is recycled before the next call replaces it, and only the
 * last one is returned. triggerMultipleCallBack treats a non-null result as success and reports
 * the conversation row count kept in conversationRowsUpdated along with the contact rows; a null
 * result is reported as onError with code 4. The single-operation callbacks are empty, so this
 * executor reports only through the multiple-operation path.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.sql.Date;
import java.util.List;

/**
 * Marks the conversations of a contact read and takes them off the contact's unread count, on the
 * worker thread. The conversations of the contact's topic that have status toUpdateStatus and a
 * time up to conversationTime get conversationStatus. The contact's unread count drops by the
 * number of those conversations (not below 0), and its modified conversation id, operation and
 * time are set to conversationId, conversationState and conversationTime.
 */
public class ContactUnreadDecrementAndConversationStatusUpdateExecutor extends DaoCallBackExecutor {

	/**
	 * Only its pub topic is read. That topic selects the conversations, the contact query and the
	 * contact update.
	 */
	QugoContact mContact = null;
	int toUpdateStatus;
	int conversationStatus;
	/**
	 * Milliseconds since the epoch. It is wrapped in a java.sql.Date for the conversation step and
	 * stored as a long for the contact's last-updated time.
	 */
	long conversationTime;
	int conversationId;
	int conversationState;

	/** Rows of the conversation update, handed to the listener with the contact rows. */
	int conversationRowsUpdated = 0;

	ContactUnreadDecrementAndConversationStatusUpdateExecutor(QugoDbQueryHelper dbhelper, QugoContact contact,
			int toUpdateStatus, int conversationStatus, long conversationTime, int conversationId,
			int conversationState, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
		this.mContact = contact;
		this.toUpdateStatus = toUpdateStatus;
		this.conversationStatus = conversationStatus;
		this.conversationTime = conversationTime;
		this.conversationId = conversationId;
		this.conversationState = conversationState;
	}

	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbmanager) {
		QugoQueryResult result = null;
		try {
			// This DAO carries the topic, the current status toUpdateStatus and the time used to
			// pick rows, plus the new status conversationStatus.
			QugoConversation conversation = new QugoConversation();
			conversation.setConversation_topic(mContact.getContact_pub_topic());
			conversation.set_to_update_Conversation_status(toUpdateStatus);
			conversation.setConversation_status(conversationStatus);
			conversation.setConversation_time(new Date(conversationTime));
			result = dbmanager.updateSync(conversation,
					QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS,
					QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC_STATUS_TIME);
			if (result == null) {
				return null;
			}
			// Kept in a field because triggerMultipleCallBack reports it later, after this result
			// has been recycled.
			conversationRowsUpdated = result.getRowsAffected();
			// Recycled and nulled before the next call, so the catch block never recycles the same
			// result twice.
			dbhelper.recycle(result);
			result = null;

			result = dbmanager.querySync(mContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
			if (result == null) {
				return null;
			}
			List<QugoDAO> contacts = result.getDaoList();
			// Exactly one matching contact is required; no match or several matches end with null.
			// The conversation statuses written above stay as written.
			if (contacts == null || contacts.size() != 1) {
				dbhelper.recycle(result);
				return null;
			}
			// Example: a stored count of 5 with 3 conversations updated gives 2. A stored count of
			// 2 with 3 updated gives -1, which the clamp below stores as 0.
			int unread = ((QugoContact) contacts.get(0)).getContact_unread_count() - conversationRowsUpdated;
			dbhelper.recycle(result);
			result = null;

			QugoContact contact = new QugoContact();
			contact.setContact_pub_topic(mContact.getContact_pub_topic());
			contact.setContact_unread_count(unread < 0 ? 0 : unread);
			contact.setContact_Modified_Conversation_id(conversationId);
			contact.setContact_Conversation_Operation(conversationState);
			contact.setContact_Conversation_LastUpdatedTime(conversationTime);
			result = dbmanager.updateSync(contact,
					QugoContactContract.UPDATE_TYPES.UNREAD_CONTACT_CONVERSATION,
					QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
		} catch (QugoDbException e) {
			// Only QugoDbException is caught. Any result still held from before the failure is
			// recycled, and null is returned so the callback reports an error.
			e.printStackTrace();
			if (result != null) {
				dbhelper.recycle(result);
			}
			result = null;
		}
		return result;
	}

	@Override
	protected void triggerMultipleCallBack(int token, Object data, QugoQueryResult result) {
		// conversationRowsUpdated comes from the first step, and result.getRowsAffected() comes
		// from the contact update.
		if (result != null) {
			getAppListener().onUpdateContactUnreadConversationStatusUpdate(token,
					conversationRowsUpdated, result.getRowsAffected());
		} else {
			getAppListener().onError(token, 4);
		}
	}

	/**
	 * Returns null; this executor builds its own DAOs inside performMultipleDbOperations.
	 */
	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		return null;
	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {
	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsUpdated) {
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {
	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO queryDAO) {
	}

	@Override
	public void triggerBulkInsertCallBack(int token, int rowsInserted) {
	}

	@Override
	public void triggerDeletesCallBack(int token, int deleteCount) {
	}

}
