package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

import unnamed.FeatureFlags;

/**
 * Base for the per-table executors. Each start method gets a token from QugoDbManager and
 * registers this executor under it in dbhelper.sparseArray. Single-DAO insert, single-DAO delete
 * and getConversationsBasedonStatus also store a copy of the DAO in dbhelper.sparseDAOArray. When
 * a result arrives, the execute methods read its token to find that state, then hand off to the
 * abstract trigger methods.
 */
public abstract class DaoCallBackExecutor implements QugoDbQueryHelper.CallBackExecutor {
	private static final String TAG = "DaoCallBackExecutor";

	/** Token of the most recently started operation. */
	protected int startToken = -1;

	/** Constant value that states whether debug logging is switched on or off. */
	static final boolean DEBUG_ON = FeatureFlags.isToggleL();

	// Embedded DB helper
	protected QugoDbQueryHelper dbhelper;

	// Application listener that is notified of the operation results
	QugoDbQueryHelperListener appListener = null;

	/** Flag that indicates whether query all needs to be done or not. */
	protected boolean isQueryAllVisible = false;

	/**
	 * Constructor for creating instance of this class. It takes QugoDbQueryHelper
	 * and QugoDbQueryHelperListener object. It then stores the passed references.
	 * 
	 * @param helper
	 *            instance to QugoDbQueryHelper
	 * @param helperListener
	 *            instance to QugoDbQueryHelperListener
	 * 
	 */
	DaoCallBackExecutor(QugoDbQueryHelper helper, QugoDbQueryHelperListener helperListener) {
		// The listener may be null. Every execute method checks it before calling a trigger
		// method, so subclasses can use getAppListener() inside those methods without their own
		// null check.
		dbhelper = helper;
		appListener = helperListener;
	}

	/**
	 * Wrapper method for appending quotes to a value.
	 * 
	 * @param value
	 *            value to be wrapped
	 * @return the quoted value
	 */
	protected String appendQutoes(String value) {
		// Wraps the value in single quotes exactly as given, so abc becomes 'abc'.
		return "'" + value + "'";
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeBulkInsert(com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	public void executeBulkInsert(QugoQueryResult result) {
		// Everything needed from the result is read before recycle() hands it back to the manager,
		// and the result is not used after that call.
		int rowAffected = result.getRowsAffected();
		int tokenRecieved = result.getToken();
		if (DEBUG_ON) {
			Log.d(TAG, " executeBulkInsert rowAffected = "
					+ rowAffected + " tokenRecieved = " + tokenRecieved);

		}
		getDbManager().recycle(result);
		if (appListener != null) {
			triggerBulkInsertCallBack(tokenRecieved, rowAffected);
		}
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeDelete(com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	public void executeDelete(QugoQueryResult result) {
		int tokenRecieved = result.getToken();
		if (DEBUG_ON) {
			Log.d(TAG, "executeDelete token = "
					+ tokenRecieved);

		}
		int rowAffected = result.getRowsAffected();
		getDbManager().recycle(result);
		// A DAO stored under the token means a single-DAO delete, started by startDelete(dao) or
		// startDelete(dao, type). Its entry is removed so the copy is not kept, and the listener
		// gets the deleted DAO. A list delete stores no DAO, so only the row count is reported.
		QugoDAO dao = dbhelper.sparseDAOArray.get(tokenRecieved);
		if (DEBUG_ON) {
			Log.d(TAG, "executeDelete dao = " + dao);
		}
		if (dao != null) {
			dbhelper.sparseDAOArray.remove(tokenRecieved);
			if (appListener != null) {
				triggerDeleteCallBack(tokenRecieved, dao);
			}
		} else {
			if (appListener != null) {
				triggerDeletesCallBack(tokenRecieved, rowAffected);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeError(int, int)
	 */
	@Override
	public void executeError(int token, int error) {
		if (appListener != null) {
			appListener.onError(token, error);
		}
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeInsert(com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	public void executeInsert(QugoQueryResult result) {
		int tokenRecieved = result.getToken();
		if (DEBUG_ON) {
			Log.d(TAG,
					"executeInsert token = "
							+ tokenRecieved);

		}
		// The id is narrowed to int, so a value above Integer.MAX_VALUE wraps; 2147483648 becomes
		// -2147483648.
		int _ID = (int) result.getId();
		getDbManager().recycle(result);
		if (appListener != null) {
			// The DAO is the copy stored by startInsert(QugoDAO). A list insert stores none, so
			// this may be null.
			triggerInsertCallBack(tokenRecieved, _ID, dbhelper.sparseDAOArray
					.get(tokenRecieved));
		}

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeQuery(com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	public void executeQuery(QugoQueryResult result) {
		int tokenRevieved = result.getToken();
		@SuppressWarnings("unchecked")
		List<QugoDAO> daoList = result.getDaoList();
		// Join state is read from joinList before the callback, which needs it to decide what to
		// forward.
		boolean isJoin = dbhelper.joinList.contains(tokenRevieved);
		if (DEBUG_ON) {
			Log.d(TAG, " executeQuery isJoin = " + isJoin);
		}
		if (appListener != null) {
			// Unlike the other execute methods, the callback runs before recycle(), because
			// daoList belongs to the result. Subclasses copy the DAOs they keep.
			triggerQueryCallBack(tokenRevieved, daoList, isJoin);
		}
		getDbManager().recycle(result);
		if (isJoin) {
			// Removal goes by index. joinList holds Integer, and remove(int) called with the token
			// itself would remove by position instead of by value. isJoin guarantees a match, so i
			// stays below listSize. Only the first matching entry is removed.
			int listSize = dbhelper.joinList.size();
			if (listSize > 0) {
				int i = 0;
				for (; i < listSize; i++) {
					if (dbhelper.joinList.get(i).intValue() == tokenRevieved)
						break;
				}
				dbhelper.joinList.remove(i);
			}
		}

	}

	/**
	 * Method that gets triggered on the result of an asynchronous operation
	 * started by startAsynExecution. Subclasses override it to notify the
	 * application; the default does nothing.
	 * 
	 * @param token
	 *            unique token using which the operation was initiated
	 * @param data
	 *            context data
	 * @param result
	 *            instance to the QugoQueryResult object containing the
	 *            operation specific result
	 */
	protected void triggerMultipleCallBack(int token, Object data, QugoQueryResult result) {
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.QugoDbQueryHelper.CallBackExecutor#executeUpdate(com.welvatix.qugo.db.QugoQueryResult)
	 */
	@Override
	public void executeUpdate(QugoQueryResult result) {
		int tokenRecieved = result.getToken();
		int rowAffected = result.getRowsAffected();
		// Only the token and row count are needed, since update starts store no DAO copy.
		getDbManager().recycle(result);
		if (appListener != null) {
			triggerUpdateCallBack(tokenRecieved, rowAffected);
		}

	}

	/**
	 * Gets the application listener.
	 * 
	 * @return the application listener.
	 */
	protected QugoDbQueryHelperListener getAppListener() {
		return appListener;
	}

	/**
	 * Starts an asynchronous query for the given DAO and keeps a copy of the
	 * DAO under the returned token.
	 * 
	 * @param dao
	 *            QugoDAO instance.
	 * @return the token for the query operation.
	 * @throws QugoDbException
	 *             the QugoDbException
	 */
	public int getConversationsBasedonStatus(QugoDAO dao) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert called ....");

		}

		// Runs a query but, unlike startQuery, also stores a DAO copy under the token.
		startToken = getDbManager().query(dao);
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		// A copy is stored so that later changes the caller makes to dao do not show up in the
		// callbacks.
		dbhelper.sparseDAOArray.put(startToken, copyDAO(dao));
		return startToken;
	}

	/**
	 * Gets the database query manager.
	 * 
	 * @return the database query manager
	 */
	protected QugoDbManager getDbManager() {
		return dbhelper.getDBManager();
	}

	/**
	 * This method performs the db operations that run on a separate thread
	 * after startAsynExecution. The default does nothing and returns null.
	 * 
	 * @param token
	 *            uniques token using which the operation was started
	 * @param qugoDbMan
	 *            the qugodbmangaer instance to be used
	 * @return performMultipleDbOperations returning an object for further
	 *         processing if required by the operation
	 */
	protected Object performMultipleDbOperations(final int token,
			QugoDbManager qugoDbMan) {
		return null;
	}

	/**
	 * mutator method to set the query all visible flag.
	 * 
	 * @param isQueryAllVisible
	 *            flag indicating if the query all needs to be done or not.
	 */
	public void setQueryAllVisible(boolean isQueryAllVisible) {
		this.isQueryAllVisible = isQueryAllVisible;
	}

	/**
	 * Runs performMultipleDbOperations on a separate thread under a new token.
	 * 
	 * @return method invoke token.
	 */
	public int startAsynExecution() {
		if (DEBUG_ON) {
			Log.v(TAG, " startAsynExecution called ....");

		}
		QugoQueryHandler qskQueryHandler = new QugoQueryHandler(
				this);
		// startToken is shared by all start methods. QugoQueryHandler rejects a result whose token
		// no longer equals it, so starting another operation on this executor before this one
		// completes turns its result into error 4.
		startToken = getDbManager().getNextToken();
		if (DEBUG_ON) {
			Log.v(TAG, " startAsynExecution called ....startToken = "
					+ startToken);

		}
		// No cookie is passed, so triggerMultipleCallBack receives null as its data.
		qskQueryHandler.executeOnSeperateThread(startToken, null);

		return startToken;
	}

	/**
	 * Method for starting an asynchronous delete operation.
	 * 
	 * @param dao
	 *            QugoDAO instance.
	 * @return token for the overall query operation
	 * @throws QugoDbException
	 *             the qugo db exception
	 */
	public int startDelete(QugoDAO dao) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called ....");
		}
		startToken = getDbManager().delete(dao);
		dbhelper.sparseArray.put(startToken, this);
		dbhelper.sparseDAOArray.put(startToken, copyDAO(dao));

		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called .startToken = " + startToken);

		}
		return startToken;
	}

	/**
	 * Method for starting an asynchronous delete operation.
	 * 
	 * @param dao
	 *            QugoDAO instance.
	 * @param type
	 *            specific delete operation type
	 * @return token for the overall query operation
	 * @throws QugoDbException
	 *             the qugo db exception
	 */
	public int startDelete(QugoDAO dao, QUGO_QUERY_TYPES type)
			throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called ....");
		}
		startToken = getDbManager().delete(dao, type);
		dbhelper.sparseArray.put(startToken, this);
		dbhelper.sparseDAOArray.put(startToken, copyDAO(dao));

		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called .startToken = " + startToken);

		}
		return startToken;
	}

	/**
	 * Method for starting an asynchronous delete operation.
	 * 
	 * @param listItems
	 *            list of QugoDAO instances.
	 * @return token for the overall query operation
	 * @throws QugoDbException
	 *             the qugo db exception
	 */
	public int startDelete(List<QugoDAO> listItems) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called ....");
		}
		// No DAO copy is stored for a list, so executeDelete reports through
		// triggerDeletesCallBack with the row count.
		startToken = getDbManager().delete(listItems);
		if (DEBUG_ON) {
			Log.v(TAG, " startDelete called .startToken = " + startToken);

		}
		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Method for starting an asynchronous insert operation.
	 * 
	 * @param type
	 *            the QugoDAO object
	 * @return the token for the overall insert operation
	 * @throws QugoDbException
	 */
	public int startInsert(QugoDAO type) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert called ....");

		}

		startToken = getDbManager().insert(type);
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		dbhelper.sparseDAOArray.put(startToken, copyDAO(type));
		return startToken;
	}

	/**
	 * Method for starting an asynchronous insert operation.
	 * 
	 * @param type
	 *            the list of QugoDAO objects
	 * @return the token for the overall insert operation
	 * @throws QugoDbException
	 */
	public int startInsert(List<QugoDAO> type) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert called ....");

		}

		// No DAO copy is stored for a list insert.
		startToken = getDbManager().insert(type);
		if (DEBUG_ON) {
			Log.v(TAG, " startInsert startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Creates a setup for running Join type of query.
	 * 
	 * @param type
	 *            The template DAO object containing values or null values for
	 *            query parameters.
	 * @param join_type
	 *            The join specific query type.
	 * @return the token for the overall query operation
	 */
	public int startJoin(QugoDAO type, QUGO_JOIN_TYPES join_type) {
		if (DEBUG_ON) {
			Log.v(TAG, " startJoin called ....");

		}

		startToken = getDbManager().joinQuery(type, join_type);

		if (DEBUG_ON) {
			Log.v(TAG, " startJoin called ....startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		// Having the token in joinList makes executeQuery pass isJoin as true and then drop the
		// entry.
		dbhelper.joinList.add(startToken);
		return startToken;
	}

	/**
	 * Creates a setup for running Normal type of asynchronous query
	 * 
	 * @param searchTermDAO
	 *            The template QugoDAO object containing values or null values
	 *            for query parameters.
	 * @return the token for the overall query operation
	 */
	public int startQuery(QugoDAO searchTermDAO) throws QugoDbException {

		if (DEBUG_ON) {
			Log.v(TAG, " startQuery called ....");

		}

		// Only the executor is registered; the result rows arrive in the DAO list of the result.
		startToken = getDbManager().query(searchTermDAO);

		dbhelper.sparseArray.put(startToken, this);
		if (DEBUG_ON) {
			Log.v(TAG, " startQuery called .startToken = " + startToken);

		}
		return startToken;
	}

	/**
	 * Creates a setup for running specified type of asynchronous query
	 * 
	 * @param searchTermDAO
	 *            The template QugoDAO object containing values or null values
	 *            for query parameters.
	 * @param queryType
	 *            The query type of input.
	 * @return the token for the overall query operation
	 */
	public int startQuery(QugoDAO searchTermDAO, QUGO_QUERY_TYPES queryType)
			throws QugoDbException {

		if (DEBUG_ON) {
			Log.v(TAG, " startQuery  QugoDbQueryHelper.qugoDbManager = "
					+ getDbManager());
		}
		if (DEBUG_ON) {
			Log.v(TAG, " startQuery  dbhelper = " + dbhelper);
		}
		startToken = getDbManager().query(searchTermDAO, queryType);
		if (DEBUG_ON) {
			Log.v(TAG, " startQuery startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Creates a setup for running specified type of asynchronous query using
	 * custom where clause.
	 * 
	 * @param searchTermDAO
	 *            The QugoDAO instance used for the query.
	 * @param queryType
	 *            The query type of input.
	 * @param whereClause
	 *            where conditions to be used with queryType
	 * @return the token for the overall query operation
	 */
	public int startQuery(QugoDAO searchTermDAO, QUGO_QUERY_TYPES queryType,
			String whereClause[]) throws QugoDbException {

		if (DEBUG_ON) {
			Log.v(TAG, " startQuery  QugoDbQueryHelper.qugoDbManager = "
					+ getDbManager());
		}
		if (DEBUG_ON) {
			Log.v(TAG, " startQuery  dbhelper = " + dbhelper);
		}
		startToken = getDbManager()
				.query(searchTermDAO, queryType, whereClause);
		if (DEBUG_ON) {
			Log.v(TAG, " startQuery startToken = " + startToken);

		}

		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Method for starting an asynchronous update operation.
	 * 
	 * @param dao
	 *            The QugoDAO instance containing values for updating.
	 * @return the token for the overall call
	 * @throws QugoDbException
	 */
	public int startUpdate(QugoDAO dao) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called ....");
		}
		startToken = getDbManager().update(dao);
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called .startToken = " + startToken);

		}
		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Method for starting an asynchronous update operation.
	 * 
	 * @param dao
	 *            The QugoDAO instance containing values for updating
	 * @param updateCol
	 *            Specifies the column to be updated
	 * @param searchUsing
	 *            Specifies the column name to search for while updating
	 * @return the token for the overall call
	 * @throws QugoDbException
	 */
	public int startUpdate(QugoDAO dao, QUGO_UPDATE_TYPES updateCol,
			QUGO_QUERY_TYPES searchUsing) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called ....");
		}
		startToken = getDbManager().update(dao, updateCol, searchUsing);
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called .startToken = " + startToken);

		}
		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * This method provides update call for updating the specified column in
	 * database.
	 * 
	 * @param dao
	 *            The QugoDAO instance containing values for updating
	 * @param updateType
	 *            The type of column which is to be updated.
	 * @return the token for the overall call
	 */
	public int startUpdate(QugoDAO dao, QUGO_UPDATE_TYPES updateType)
			throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called ....");
		}
		startToken = getDbManager().update(dao, updateType);
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called .startToken = " + startToken);

		}
		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * This method provides updateMultiple call for updating the specified
	 * column in database for many rows at once.
	 * 
	 * @param dao
	 *            The list of QugoDAO items that need to be updated.
	 * @param updateCol
	 *            The type of column which is to be updated.
	 * @param searchUsing
	 *            Specifies the column name to search for while updating
	 * @return token for the overall call.
	 */
	public int startUpdate(List<QugoDAO> dao, QUGO_UPDATE_TYPES updateCol,
			QUGO_QUERY_TYPES searchUsing) throws QugoDbException {
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called ....");
		}
		startToken = getDbManager().updateMultiple(dao, updateCol, searchUsing);
		if (DEBUG_ON) {
			Log.v(TAG, " startUpdate called .startToken = " + startToken);

		}
		dbhelper.sparseArray.put(startToken, this);
		return startToken;
	}

	/**
	 * Creates a copy of the passed QugoDAO object.
	 * 
	 * @param daoObj
	 *            - QugoDAO object to be copied
	 * @return a copied QugoDAO object
	 */
	public abstract QugoDAO copyDAO(QugoDAO daoObj);

	/**
	 * Method that gets triggered on the result of asynchronous bulk insert
	 * operation. It calls the proper application object callback method to
	 * notify the application to handle the asynchronous bulk insert result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param rowAffected
	 *            the number of row that got affected as a result of the bulk
	 *            insert operation
	 */
	public abstract void triggerBulkInsertCallBack(int token, int rowAffected);

	/**
	 * Method that gets triggered on the result of asynchronous delete row
	 * operation. It calls the proper application object callback method to
	 * notify the application to handle the asynchronous delete row result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param dao
	 *            corresponding QugoDAO object that was deleted from the table
	 */
	public abstract void triggerDeleteCallBack(int token, QugoDAO dao);

	/**
	 * Method that gets triggered on the result of asynchronous delete rows
	 * operation. It calls the proper application object callback method to
	 * notify the application to handle the asynchronous delete rows result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param rowsAffected
	 *            the total number of rows affected/deleted
	 */
	public abstract void triggerDeletesCallBack(int token, int rowsAffected);

	/**
	 * Method that gets triggered on the result of asynchronous insert operation
	 * It calls the proper application object callback method to notify the
	 * application to handle the asynchronous insert operation result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param _ID
	 *            primary key id of the row inserted.
	 * @param retrievedDAO
	 *            QugoDAO that was inserted.
	 */
	public abstract void triggerInsertCallBack(int token, int _ID,
			QugoDAO retrievedDAO);

	/**
	 * Method that gets triggered on the result of asynchronous query operation
	 * It calls the proper application object callback method to notify the
	 * application to handle the asynchronous query operation result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param topicList
	 *            list of QugoDAO corresponding to the query result.
	 * @param isJoin
	 *            flag to state whether the query was simple query or join query
	 */
	public abstract void triggerQueryCallBack(int token,
			List<QugoDAO> topicList, boolean isJoin);

	/**
	 * Method that gets triggered on the result of asynchronous update operation
	 * It calls the proper application object callback method to notify the
	 * application to handle the asynchronous update operation result.
	 * 
	 * @param token
	 *            unique token using which asynchronous operation was initiated.
	 * @param rowsAffected
	 *            total count of rows affected/updated.
	 */
	public abstract void triggerUpdateCallBack(int token, int rowsAffected);
}
