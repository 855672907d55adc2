/*
 * Updates a contact's name, image, avatar and status message in the row matched by its public
 * topic, then reports the affected row count through onUpdateContact. Only a non-null result with
 * at least one affected row is passed on; any other result is recycled and replaced by null. A
 * null result produces no listener call at all. The single-operation trigger methods do nothing
 * here.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

public class ContactNameImageStatusUpdateExecutor extends DaoCallBackExecutor {

	QugoContact mContact = null;

	ContactNameImageStatusUpdateExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener) {
		// Leaves mContact null; the contact used by performMultipleDbOperations comes only from
		// the three-argument constructor.
		this(dbhelper, listener, null);
	}

	ContactNameImageStatusUpdateExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener,
			QugoContact contact) {
		super(dbhelper, listener);
		mContact = contact;
	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		return null;
	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#performMultipleDbOperations(int, com.welvatix.qugo.db.QugoDbManager)
	 */
	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbmanager) {
		QugoQueryResult result = null;
		try {
			// mContact serves as both the new values and the public topic key for the update.
			result = dbmanager.updateSync(mContact,
					QugoContactContract.UPDATE_TYPES.CONTACT_NAME_IMAGE_AVATAR_STATUS_MESSAGE,
					QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

			// The empty branch keeps a successful result as it is; the else branch handles null
			// results and updates that matched no row.
			if (result != null && result.getRowsAffected() > 0) {
			} else {
				if (result != null) {
					// A result that matched zero rows is released before being discarded.
					dbhelper.recycle(result);
				}
				result = null;
			}
		} catch (QugoDbException e) {
			e.printStackTrace();
			// An exception is treated the same as a failed update and yields null.
			result = null;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerUpdateCallBack(int, int)
	 */
	@Override
	public void triggerUpdateCallBack(int token, int rowsUpdated) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerQueryCallBack(int, java.util.List, boolean)
	 */
	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeleteCallBack(int, com.welvatix.qugo.db.dao.QugoDAO)
	 */
	@Override
	public void triggerDeleteCallBack(int token, QugoDAO queryDAO) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerBulkInsertCallBack(int, int)
	 */
	@Override
	public void triggerBulkInsertCallBack(int token, int rowsInserted) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeletesCallBack(int, int)
	 */
	@Override
	public void triggerDeletesCallBack(int token, int deleteCount) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerMultipleCallBack(int, java.lang.Object, com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	protected void triggerMultipleCallBack(int token, Object data, QugoQueryResult result) {
		// A null result ends here silently, unlike the other executors, which report error code 4.
		if (result != null) {
			int rowsAffected = result.getRowsAffected();
			getAppListener().onUpdateContact(token, rowsAffected);
		}
	}

}
