/*
 * Looks up the single active user, then the single server contact, then the one server-info row
 * for that user, each with a blocking querySync on the given manager. Each hit is copied into a
 * field before its result is recycled. triggerMultipleCallBack then hands those fields to the
 * listener, so it must run after performMultipleDbOperations on the same instance. Each failed
 * step reports its own error code through onError and stops the chain.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoServerInfoContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

import unnamed.FeatureFlags;

public class UserTopicsServerInfoQueryCallBackExecutor extends DaoCallBackExecutor {

	/**
	 * Read once when the class loads, so changing the flag later has no effect on logging here.
	 */
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

	private static final String TAG = "UserTopicsServerInfoQueryCallBackExecutor";

	/**
	 * Filled by performMultipleDbOperations and read by triggerMultipleCallBack; they stay null
	 * until a lookup succeeds.
	 */
	QugoUser userDao = null;
	QugoServerInfo serverDao = null;
	QugoContact serverContact = null;
	QugoAvatar avatarDao = null;

	UserTopicsServerInfoQueryCallBackExecutor(QugoDbQueryHelper helper,
			QugoDbQueryHelperListener listener) {
		super(helper, listener);
		if (DEBUG_ON) {
			Log.d(TAG,
					"UserTopicsServerInfoQueryCallBackExecutor constructor ....");
		}
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> dao,
			boolean endQuery) {
	}

	/**
	 * Returns the last server-info result on success, or null when any step fails. The errors go
	 * to the inherited startToken, not the token argument.
	 */
	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager mgr) {
		QugoQueryResult result = null;
		try {

			QugoUser userDaoLocal = new QugoUser();

			userDaoLocal.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE
					.ordinal());
			// Codes by case: a null user result gives 4, more than one active user 5, none 6. A
			// server contact result that is null or does not hold exactly one row gives 11. Server
			// info gives 4 if null, 8 for several rows, 9 for none.
			result = mgr.querySync(userDaoLocal,
					QugoUserContract.QUERY_TYPES.ACTIVE);
			if (result != null) {
				List<QugoDAO> userList = result.getDaoList();
				if (userList != null && userList.size() > 1) {
					// more than one active user
					getDbManager().recycle(result);
					getAppListener().onError(startToken, 5);
					result = null;
				} else if (userList != null && userList.size() == 0) {
					getDbManager().recycle(result);
					getAppListener().onError(startToken, 6);
					result = null;
				} else {
					// The copy is taken before recycle, so the field does not depend on the
					// recycled result's list.
					userDao = ((QugoUser) userList.get(0)).copy();
					getDbManager().recycle(result);

					QugoContact daoserver = new QugoContact();
					daoserver.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT
							.ordinal());
					result = mgr.querySync(daoserver,
							QugoContactContract.QUERY_TYPES.CONTACT_GROUP_STATUS);

					if (result != null) {
						List<QugoDAO> serverList = result.getDaoList();
						if (serverList != null && serverList.size() == 1) {
							serverContact = ((QugoContact) serverList.get(0))
									.copy();
							getDbManager().recycle(result);
							QugoServerInfo daoServerInfo = new QugoServerInfo();
							// The server info is keyed by the _id of the active user found above,
							// so this query cannot run before the user step.
							daoServerInfo.setUser_id(userDao.get_id());
							result = mgr.querySync(daoServerInfo,
									QugoServerInfoContract.QUERY_TYPES.USER_ID);

							if (result != null) {
								List<QugoDAO> serverInfoList = result
										.getDaoList();
								if (serverInfoList != null
										&& serverInfoList.size() > 1) {
									// more than one server info for the user
									getDbManager().recycle(result);
									getAppListener().onError(startToken, 8);
									result = null;
								} else if (serverInfoList != null
										&& serverInfoList.size() == 0) {
									getDbManager().recycle(result);
									getAppListener().onError(startToken, 9);
									result = null;
								} else {
									// This result is not recycled, because it is the value
									// returned to the caller.
									serverDao = ((QugoServerInfo) serverInfoList
											.get(0)).copy();
									if (DEBUG_ON) {
										Log.v(TAG, " serverDAO = " + serverDao);
									}
								}

							} else {
								getAppListener().onError(startToken, 4);
								result = null;
							}

							// end of serverinfo query

						} else {
							getDbManager().recycle(result);
							getAppListener().onError(startToken, 11);
							result = null;
						}
					} else {
						getAppListener().onError(startToken, 11);
						result = null;
					}

				}
			} else {
				getAppListener().onError(startToken, 4);
				result = null;
			}
		} catch (QugoDbException e) {
			result = null;
		}
		return result;
	}

	@Override
	protected void triggerMultipleCallBack(int token, Object obj,
			QugoQueryResult result) {
		// A non-null result means all three lookups succeeded, so the three fields are set.
		if (result != null) {

			if (DEBUG_ON) {
				Log.d(TAG,
						" executeQuery ... success invoking  onQueryUserTopicsServerInfo getAppListener = "
								+ getAppListener() + " dbHelper = " + dbhelper);
			}
			getAppListener().onQueryUserTopicsServerInfo(startToken, userDao,
					serverContact, serverDao);
		} else {
			if (DEBUG_ON) {
				Log.d(TAG, " executeQuery ... failure invoking  onError");
			}
			getAppListener().onError(startToken, 4);

		}
	}

	/**
	 * The insert, update and delete hooks are empty, since this executor issues only queries.
	 */
	@Override
	public void triggerInsertCallBack(int token, int optId, QugoDAO dao) {
	}

	@Override
	public void triggerBulkInsertCallBack(int token, int optId) {
	}

	@Override
	public void triggerUpdateCallBack(int token, int optId) {
	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {
	}

	@Override
	public void triggerDeletesCallBack(int token, int optId) {
	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		// Returns null rather than a copy for any input.
		return null;
	}

}
