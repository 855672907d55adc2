package com.welvatix.qugo.db.helper;

import android.database.Cursor;

import com.welvatix.qugo.db.QugoDbErrorCode;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.util.List;

/**
 * Updates the unread state of a contact on the worker thread, in one of two ways.
 *
 * With a conversation id (queryContactAndIncrementUnreadCount): the contact with the topic is
 * queried. Without one, the listener gets onQueryContactAndIncrementUnreadCount with no contact and
 * ERROR_CODE_NO_CONTACT_PRESENT. Otherwise its modified conversation is the given conversation id
 * (NEW_MESSAGE_RECEIVED, now), and the listener gets the updated contact with status 0. Its unread
 * count is the one the received conversation's insert (INSERT_RECEIVED) already raised.
 *
 * With the topic alone (queryConversationAndIncrementUnreadCountWithConversationCount, for a
 * contact just fetched from the server): the unread count of the contact becomes the number of
 * conversations of its topic, and the listener gets that number and the topic.
 */
public class QueryContactAndIncrementUnreadCountCallBackExecutor extends DaoCallBackExecutor {

	String contactTopic = null;
	int conversationId = -1;
	boolean withConversationCount = false;

	/** Filled on the worker thread and handed to the listener by triggerMultipleCallBack. */
	QugoContact contact = null;
	int conversationCount = 0;

	QueryContactAndIncrementUnreadCountCallBackExecutor(QugoDbQueryHelper dbhelper, String contactTopic,
			int conversationId, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
		this.contactTopic = contactTopic;
		this.conversationId = conversationId;
	}

	QueryContactAndIncrementUnreadCountCallBackExecutor(QugoDbQueryHelper dbhelper, String contactTopic,
			QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
		this.contactTopic = contactTopic;
		this.withConversationCount = true;
	}

	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbmanager) {
		QugoQueryResult result = null;
		try {
			if (withConversationCount) {
				// The count row is read through getCursorDao, which knows the count(*) column.
				QugoConversation conversation = new QugoConversation();
				conversation.setConversation_topic(contactTopic);
				QugoQuery countQuery = dbmanager.getQuerySync(conversation,
						QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC_COUNT);
				Cursor cursor = dbhelper.getContext().getContentResolver().query(countQuery.getUri(),
						countQuery.getProjection(), countQuery.getSelection(),
						countQuery.getSelectionArgs(), countQuery.getSortOrder());
				dbmanager.recycleQuery(countQuery);
				if (cursor == null) {
					return null;
				}
				try {
					conversationCount = cursor.getCount() == 0 ? 0
							: ((QugoConversation) dbmanager.getCursorDao(conversation, cursor,
									QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC_COUNT)).getCount();
				} finally {
					cursor.close();
				}

				QugoContact countContact = new QugoContact();
				countContact.setContact_pub_topic(contactTopic);
				countContact.setContact_unread_count(conversationCount);
				result = dbmanager.updateSync(countContact,
						QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_UPDATE_BY_COUNT,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
			} else {
				QugoContact queryContact = new QugoContact();
				queryContact.setContact_pub_topic(contactTopic);
				result = dbmanager.querySync(queryContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				if (result == null) {
					return null;
				}
				List<QugoDAO> contacts = result.getDaoList();
				if (contacts == null || contacts.size() != 1) {
					// Handed on as ERROR_CODE_NO_CONTACT_PRESENT with no contact.
					contact = null;
					return result;
				}
				contact = ((QugoContact) contacts.get(0)).copy();
				dbhelper.recycle(result);
				result = null;

				contact.setContact_Modified_Conversation_id(conversationId);
				contact.setContact_Conversation_Operation(
						QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED.ordinal());
				contact.setContact_Conversation_LastUpdatedTime(System.currentTimeMillis());
				result = dbmanager.updateSync(contact,
						QugoContactContract.UPDATE_TYPES.UNREAD_CONTACT_CONVERSATION,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
			}
		} catch (QugoDbException e) {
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
		if (result == null) {
			getAppListener().onError(token, 4);
		} else if (withConversationCount) {
			getAppListener().onQueryConversationAndIncrementUnreadCountWithConversationCount(token,
					conversationCount, contactTopic);
		} else if (contact == null) {
			getAppListener().onQueryContactAndIncrementUnreadCount(token, null,
					QugoDbErrorCode.ERROR_CODE_NO_CONTACT_PRESENT);
		} else {
			getAppListener().onQueryContactAndIncrementUnreadCount(token, contact, 0);
		}
	}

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
