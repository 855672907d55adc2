/*
 * Inserts or updates one contact, keyed by its public topic. The contact table is first queried
 * for that topic. If exactly one stored row matches, its conversation fields and unread count are
 * copied into the incoming contact, the state is set to CONTACT_ADDED and all columns are updated;
 * otherwise the contact is inserted. triggerMultipleCallBack gives the merged contact to the
 * listener, or reports error 4 when the result is null. The single-operation trigger methods do
 * nothing here.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

import unnamed.FeatureFlags;

public class ContactInsertUpdateCallbackExecutor extends DaoCallBackExecutor {

	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	private static final String TAG = ContactInsertUpdateCallbackExecutor.class.getSimpleName();

	enum OPERATION_TYPE {
		CONTACT_INSERT_UPDATE
	};

	OPERATION_TYPE operationType = null;
	QugoContact contact = null;

	ContactInsertUpdateCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
	}

	ContactInsertUpdateCallbackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener,
			OPERATION_TYPE operation, QugoContact contact) {
		super(dbhelper, listener);
		this.operationType = operation;
		// The contact is copied so that later edits by the caller do not leak in; this copy is
		// changed on the update path and is what the listener receives. A null contact throws
		// NullPointerException.
		this.contact = contact.copy();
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
		// do nothing in callexecutor
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {
		// do nothing in callexecutor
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

	/*
	 * (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#
	 * performMultipleDbOperations(int, com.welvatix.qugo.db.QugoDbManager)
	 */
	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbmanager) {
		Object result = null;
		switch (operationType) {
		case CONTACT_INSERT_UPDATE:
			result = processContactInsertUpdate(token, dbmanager);
			break;
		default:
			break;
		}
		return result;
	}

	private Object processContactInsertUpdate(int token, QugoDbManager dbmanager) {

		QugoQueryResult result = null;

		try {

			// A separate copy is used as the query template so the contact that will be written is
			// not altered by the query.
			QugoContact contactQuery = contact.copy();

			result = dbmanager.querySync(contactQuery, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

			QugoContact oldContact = null;

			// If querySync returns null, neither the update nor the insert runs and null is
			// returned, which becomes error code 4.
			if (result != null) {
				List<QugoDAO> list = result.getDaoList();

				// No match or several matches leave oldContact null, so the contact is inserted.
				if (list != null && list.size() == 1) {
					oldContact = (QugoContact) list.get(0);
				}

				if (oldContact != null && oldContact.getContact_pub_topic().equals(contact.getContact_pub_topic())) {

					// update case
					contact.setContact_Conversation_LastUpdatedTime(oldContact.getContact_Conversation_LastUpdatedTime());
					contact.setContact_Conversation_Operation(oldContact.getContact_Conversation_Operation());
					contact.setContact_Modified_Conversation_id(oldContact.getContact_Modified_Conversation_id());
					contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
					contact.setContact_unread_count(oldContact.getContact_unread_count());

					// CONTACT_ALL_VALUES rewrites the row matched by public topic with every field
					// of the merged contact.
					result = dbmanager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_ALL_VALUES,
							QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

				} else {

					// insert case
					result = dbmanager.insertSync(contact);
				}
			}

			// The update or insert result is returned without checking its row count.
			return result;

		} catch (QugoDbException e) {
			e.printStackTrace();
			return null;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerMultipleCallBack
	 * (int, java.lang.Object, com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	protected void triggerMultipleCallBack(int token, Object data, QugoQueryResult result) {
		if (result != null) {

			switch (operationType) {

			case CONTACT_INSERT_UPDATE:

				if (DEBUG_ON)
					Log.d(TAG, " triggerMultipleCallBack UPDATE USER IMAGE");

				// The listener receives the merged contact, which on the update path includes the
				// values preserved from the stored row.
				getAppListener().onInsertUpdateContact(token, contact);
				break;

			default:
				break;

			}

		} else {

			getAppListener().onError(token, 4);
		}
	}

}
