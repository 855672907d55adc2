/*
 * Registers a user together with a server contact and a server info row in one run. It first looks
 * for a user with the same subscribe topic and resets it. Otherwise it inserts the user, then the
 * server contact, then the server info, linked through the user's new id. triggerMultipleCallBack
 * reports success only when the result it receives has an id above zero. The listener then gets
 * the three DAO fields, which the inserts have updated with their new ids.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoUserContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoUserContract.UPDATE_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

import unnamed.FeatureFlags;

/**
 * Inserts the user, the server contact and the server info, reusing an
 * existing user with the same subscribe topic, and notifies the
 * QugoDbQueryHelperListener of the result
 */
public class UserTopicsServerInfoInsertCallBackExecutor extends
		DaoCallBackExecutor {
	private static final String TAG = "UserTopicCallBackExecutor";
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	
	QugoUser userDao = null;
	QugoServerInfo serverDao = null;
	QugoContact serverContact = null;
	int actualToken = -1;
	int insertTopicsToken = -1;
	int queryTopicsToken = -1;
	static final int INSERT_USER_TOPICS = 1;
	static final int DELETE_USER_TOPICS = 2;

	/**
	 * Constructor for this class
	 * 
	 * @param dbQueryHelper
	 *            the query helper managing this obect
	 * @param user
	 *            the user to insert
	 * @param serverContact
	 *            the server contact to insert
	 * @param serverInfo
	 *            the server info to insert
	 * @param listener
	 *            the object which should be notified on various events
	 */

	UserTopicsServerInfoInsertCallBackExecutor(QugoDbQueryHelper dbQueryHelper,
			QugoUser user, QugoContact serverContact, QugoServerInfo serverInfo, QugoDbQueryHelperListener listener) {
		super(dbQueryHelper, listener);
		this.userDao = user;
		this.serverContact = serverContact;
		this.serverDao = serverInfo;
		if (DEBUG_ON)
			Log.d(TAG,
					"UserTopicsServerInfoCallBackExecutor constructor ....");
	}

	@Override
	protected Object performMultipleDbOperations(int token,
			QugoDbManager dbManager) {
		QugoQueryResult queryResult = null;

		// An existing user with the same subscribe topic short-circuits everything. Its query
		// result is returned, and no user, contact or server info row is inserted.
		queryResult = checkIfUserExistsAndUpdate(dbManager);
		if (queryResult != null) {
			return queryResult;
		}
		queryResult = null;
		try {
			queryResult = dbManager.insertSync(this.userDao);
			// An id below 1 counts as a failed insert. Any result is first returned to the
			// manager's pool, then null is returned.
			if (queryResult == null || queryResult.getId() < 1) {
				if (DEBUG_ON) {
					Log.v(TAG, " inserted user failed");
				}
				if (queryResult != null) {
					this.getDbManager().recycle(queryResult);
				}
				return null;
			}
			// The user id must be stored before the server info insert, because serverDao carries
			// it as its user_id link.
			this.userDao.set_id((int) queryResult.getId());
			this.serverDao.setUser_id(this.userDao.get_id());
			// The result is recycled once its id has been read, so the variable can hold the next
			// insert's result.
			this.getDbManager().recycle(queryResult);
			queryResult = dbManager.insertSync(this.serverContact);
			// A null result becomes -1, so the single id > 0 test covers both a null result and a
			// failed insert.
			long id = queryResult != null ? queryResult.getId() : -1;
			if (DEBUG_ON) {
				Log.v(TAG, " serverContact inserted id = " + id);
			}
			if (id > 0) {
				// This insert's result is the one returned on success, and its id is also written
				// into serverDao.
				queryResult = dbManager.insertSync(this.serverDao);
				if (queryResult != null) {
					this.serverDao.set_id((int) queryResult.getId());
				} else {
					if (DEBUG_ON) {
						Log.v(TAG, " serverinfo inserted  failed");
					}
					return null;
				}

			} else {
				// When the contact insert fails, its result is recycled and null is returned,
				// which makes triggerMultipleCallBack report onError.
				if (queryResult != null) {
					this.getDbManager().recycle(queryResult);
				}
				queryResult = null;
				if (DEBUG_ON) {
					Log.v(TAG, " serverContact inserted  failed");
				}
			}
		} catch (QugoDbException e) {
			// A database exception at any step is reported the same way as a failed insert, by
			// returning null.
			return null;
		}

		return queryResult;

	}

	@Override
	protected void triggerMultipleCallBack(int token, Object result,
			QugoQueryResult queryResult) {
		// Success needs both a non-null result and a positive id. Example: id 0 or a null result
		// leads to onError with code 4.
		if (queryResult != null && queryResult.getId() > 0) {
			if (DEBUG_ON) {
				Log.d(TAG, " executeQuery ... success invoking  onInsertUserTopicsServerInfo");
			}
			this.getAppListener().onInsertUserTopicsServerInfo(startToken,
					this.userDao, this.serverContact, this.serverDao);
		} else {
			if (DEBUG_ON) {
				Log.d(TAG, " executeQuery ... failure invoking  onError");
			}
			this.getAppListener().onError(startToken, 4);
		}

	}

	/**
	 * Returns the query result only when exactly one user matches the subscribe topic and the
	 * RESET_USER update, applied to a copy of that user, affects exactly one row. For example, one
	 * match with rowsAffected 1 returns qResult, while rowsAffected 0, zero or several matches, or
	 * an exception all give null.
	 */
	private QugoQueryResult checkIfUserExistsAndUpdate(QugoDbManager dbManager) {
		QugoQueryResult qResult = null;
		try {
			qResult = dbManager.querySync(userDao, QUERY_TYPES.SUB_TOPIC);
			if (qResult != null) {
				if (qResult.getDaoList() != null
						&& qResult.getDaoList().size() == 1) {
					QugoUser queryResultDao = (QugoUser) qResult.getDaoList()
							.get(0);
					QugoQueryResult qUResult = dbManager.updateSync(
							queryResultDao.copy(), UPDATE_TYPES.RESET_USER,
							QUERY_TYPES.SUB_TOPIC);
					if (qUResult != null) {
						if (qUResult.getRowsAffected() == 1) {
							// Only the update result is recycled; the query result is kept because
							// the caller returns it.
							getDbManager().recycle(qUResult);
							return qResult;
						} else
							return null;
					}
				}

			}
			return null;
		} catch (QugoDbException e) {

			return null;
		}
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList,
			boolean single) {

	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {

		return null;
	}

	@Override
	public void triggerBulkInsertCallBack(int token, int rowsModified) {

	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {

	}

	@Override
	public void triggerDeletesCallBack(int token, int rowsModified) {

	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {

	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsModified) {

	}
}
