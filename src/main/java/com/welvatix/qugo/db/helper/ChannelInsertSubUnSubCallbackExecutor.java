/*
 * Runs one of three multi-step database jobs and then reports the outcome to the app listener. The
 * three jobs are inserting channels and contacts and then stamping the active user with a channel
 * update time, marking a channel contact subscribed (optionally inserting conversations), and
 * marking it unsubscribed. The constructor used decides which fields are filled and which job
 * runs. performMultipleDbOperations returns a QugoQueryResult, or null on any failure, and
 * triggerMultipleCallBack turns that value into one success callback or onError. Each intermediate
 * result is recycled before the variable is reused for the next step.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class ChannelInsertSubUnSubCallbackExecutor extends DaoCallBackExecutor {

	/**
	 * Read once when the class loads; every debug log and some stack traces in this class depend
	 * on it.
	 */
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	private static final String TAG = ChannelInsertSubUnSubCallbackExecutor.class.getSimpleName();

	/**
	 * Chooses both the sequence run by performMultipleDbOperations and the listener method fired
	 * by triggerMultipleCallBack.
	 */
	enum OPERATION_TYPE {
		CHANNEL_CONTACT_INSERT, CHANNEL_SUBSCRIBE, CHANNEL_UNSUBSCRIBE
	};

	/**
	 * channels, contacts and time are only set by the list constructor, and channel_topic only by
	 * the topic constructors; conversations is optional and may stay null.
	 */
	OPERATION_TYPE operationType = null;
	List<QugoDAO> channels = null;
	List<QugoDAO> contacts = null;
	List<QugoDAO> conversations = null;
	long time = 0;
	String channel_topic = null;

	/**
	 * operationType stays null with this constructor, and a Java switch on a null enum throws
	 * NullPointerException, so performMultipleDbOperations needs it set first.
	 */
	ChannelInsertSubUnSubCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
	}

	ChannelInsertSubUnSubCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener,
			OPERATION_TYPE operation, String channel_topic) {
		super(dbhelper, listener);
		this.operationType = operation;
		this.channel_topic = channel_topic;
	}

	ChannelInsertSubUnSubCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener,
			OPERATION_TYPE operation, String channel_topic, List<QugoConversation> newConversations) {
		super(dbhelper, listener);
		this.operationType = operation;
		this.channel_topic = channel_topic;
		// When no conversations are given the field stays null, and processChannelSubscribe stops
		// after the contact update.
		if (newConversations != null) {
			this.conversations = new ArrayList<QugoDAO>(newConversations);
		}
	}

	ChannelInsertSubUnSubCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener,
			OPERATION_TYPE operation, List<QugoChannel> channels, List<QugoContact> contacts, long time) {
		super(dbhelper, listener);
		this.operationType = operation;
		// The lists are copied into new ArrayLists, so later changes to the caller's lists do not
		// change what gets inserted; a null list throws NullPointerException in the ArrayList
		// constructor.
		this.channels = new ArrayList<QugoDAO>(channels);
		this.contacts = new ArrayList<QugoDAO>(contacts);
		this.time = time;
	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		return null;
	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {
		// do nothing in callexecutor
	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsUpdated) {
		// Single-row update completions are reported as channel updates with the affected row
		// count.
		getAppListener().onUpdateChannel(token, rowsUpdated);
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {
		if (DEBUG_ON)
			Log.d(TAG, " triggerMultipleCallBack CHANNEL_CATEGORY_SEARCH");

		// Query results reach the listener as channel category results, passed on without copying.
		getAppListener().onQueryChannelCategory(token, daoList);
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

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#performMultipleDbOperations(int, com.welvatix.qugo.db.QugoDbManager)
	 */
	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbmanager) {
		Object result = null;
		switch (operationType) {
		case CHANNEL_CONTACT_INSERT:
			result = processChannelContactInsert(token, dbmanager);
			break;
		case CHANNEL_SUBSCRIBE:
			result = processChannelSubscribe(token, dbmanager);
			break;
		case CHANNEL_UNSUBSCRIBE:
			result = processChannelUnsubscribe(token, dbmanager);
			break;
		default:
			break;
		}
		return result;
	}

	private Object processChannelContactInsert(int token, QugoDbManager dbmanager) {

		if (DEBUG_ON)
			Log.d(TAG, " processChannelContactInsert .. ");

		QugoQueryResult result = null;

		try {

			// Channels are inserted first; if zero rows are inserted, the contacts and user steps
			// are skipped and null is returned.
			result = dbmanager.insertSync(channels);

			if (DEBUG_ON)
				Log.d(TAG, " processChannelContactInsert result = " + result.getRowsAffected());

			if (result == null || result.getRowsAffected() <= 0) {

				// Fail case, no record inserted!

				return null;
			}

			if (DEBUG_ON)
				Log.d(TAG, " processChannelContactInsert channels inserted , channel size = " + contacts.size());

			// The channel insert result is recycled before the same variable holds the contact
			// insert result.
			getDbManager().recycle(result);

			// The contact insert is checked only for a null result, not for its row count.
			result = dbmanager.insertSync(contacts);

			if (result == null) {

				// Failure, no rows inserted!
				return null;
			}

			if (DEBUG_ON)
				Log.d(TAG, " processChannelContactInsert contacts inserted time = " + time);

			getDbManager().recycle(result);

			// update user table

			QugoUser user = new QugoUser();
			user.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
			user.setUser_channel_updated_time(time);

			result = dbmanager.updateSync(user, QugoUserContract.UPDATE_TYPES.USER_CHANNEL_TIME,
					QugoUserContract.QUERY_TYPES.ACTIVE);

			if (result == null || result.getRowsAffected() != 1) {

				// Failure in the user table update, release the result
				if (result != null)
					getDbManager().recycle(result);

				return null;
			}

			if (DEBUG_ON)
				Log.d(TAG, " processChannelContactInsert user table updated ");

			// A non-null value comes back only when all three steps succeed, and it is the user
			// update result.
			return result;
		} catch (QugoDbException e) {
			// Any database exception ends the job with null, which triggerMultipleCallBack reports
			// as error code 4.
			e.printStackTrace();
			return null;
		}

	}

	private Object processChannelSubscribe(int token, QugoDbManager dbmanager) {
		QugoQueryResult result = null;

		if (DEBUG_ON)
			Log.d(TAG, " processChannelSubscribe channel_topic = " + channel_topic);

		// The sub topic picks the contact row; the SUBSCRIBED state and the IS_CHANNEL group
		// status are the values written.
		QugoContact contact = new QugoContact();
		contact.setContact_sub_topic(channel_topic);
		contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
		contact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal());

		try {
			result = dbmanager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_CHANNEL_STATE,
					QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC);

			contact.clear();

			if (DEBUG_ON)
				Log.d(TAG, " processChannelSubscribe contact table updated ");

			// Zero rows or more than one row changed both count as failure, so the topic must
			// match exactly one contact.
			if (result == null || result.getRowsAffected() != 1) {

				// Error case, no record updated
				if (result != null)
					getDbManager().recycle(result);
				return null;
			}

			if (conversations != null) {
				// With conversations present, the contact update result is released and the caller
				// receives the conversation insert result instead.
				getDbManager().recycle(result);

				result = dbmanager.insertSync(conversations);

				if (result == null) {
					// Error case, record not inserted
					return null;
				}

				if (DEBUG_ON)
					Log.d(TAG, " processChannelSubscribe conversations inserted ");

				return result;
			}

			return result;
		} catch (QugoDbException e) {
			if (DEBUG_ON)
				e.printStackTrace();
		}

		return null;

	}

	private Object processChannelUnsubscribe(int token, QugoDbManager dbmanager) {

		QugoQueryResult result = null;

		if (DEBUG_ON)
			Log.d(TAG, " processChannelUnsubscribe  ");

		QugoContact contact = new QugoContact();
		contact.setContact_sub_topic(channel_topic);
		// Unsubscribing keeps the contact row and only moves its state back to CONTACT_ADDED.
		contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
		contact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal());

		try {
			result = dbmanager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_CHANNEL_STATE,
					QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC);

			contact.clear();

			if (result == null || result.getRowsAffected() != 1) {

				// Error case, no record updated
				return null;
			}

			if (DEBUG_ON)
				Log.d(TAG, " processChannelUnsubscribe contact table updated ");

			return result;

		} catch (QugoDbException e) {
			if (DEBUG_ON)
				e.printStackTrace();

		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerMultipleCallBack(int, java.lang.Object, com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	protected void triggerMultipleCallBack(int token, Object data, QugoQueryResult result) {
		// Any non-null result counts as success for the current operation type.
		if(result != null){
			
			switch(operationType){
			
			case CHANNEL_CONTACT_INSERT:
				
				if(DEBUG_ON)
					Log.d(TAG, " triggerMultipleCallBack CHANNEL_CONTACT_INSERT");
				
				// The count reported is the number of channels requested, not the number of rows
				// the insert affected.
				getAppListener().onInsertChannelContact(token, channels.size());
				break;
				
			case CHANNEL_SUBSCRIBE:
				
				if(DEBUG_ON)
					Log.d(TAG, " triggerMultipleCallBack CHANNEL_SUBSCRIBE");
				
				// Subscribe and unsubscribe notifications carry no payload.
				getAppListener().onChannelSubscribe(token, null);
				break;
				
			case CHANNEL_UNSUBSCRIBE:
				
				if(DEBUG_ON)
					Log.d(TAG, " triggerMultipleCallBack CHANNEL_UNSUBSCRIBE");
				
				getAppListener().onChannelUnsubscribe(token, null);
				break;
				
			default:
				break;
			
			}
				
			
		}else{
			
			getAppListener().onError(token, 4);
		}
	}
}
