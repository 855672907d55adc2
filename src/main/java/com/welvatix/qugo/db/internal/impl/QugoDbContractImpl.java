/*
 * Turns QugoDAO objects into content-resolver insert, delete, update, query and join requests, and
 * runs them either through the asynchronous QugoQueryHandler or directly on the resolver. The
 * get*Query and fill*Impl methods take a QugoQueryImpl from a static per-operation ObjectPool and
 * set its URI, selection, arguments and values through abstract column, URI, projection and
 * sort-order hooks that a subclass supplies. performDbOperation and performDbOperationSync then
 * dispatch it by operation code to a start* method. Apart from the two *CursorSync methods, those
 * start* methods return the query to its pool on their normal path, and the sync ones fill a
 * result taken from a shared result pool. init must run before any resolver call and
 * initializeQueryHandler before any asynchronous one; asynchronous query and join calls record
 * their type per token in two SparseArrays that QugoQueryHandler reads when the cursor arrives.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoDbQueryListener;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Factory;
import unnamed.FeatureFlags;
import unnamed.ObjectPool;

/**
 * Subclasses supply the table-specific hooks declared abstract below; the pools and staticLock are
 * static and shared by every instance.
 */
public abstract class QugoDbContractImpl {
	/**
	 * Operation codes select the pool in getImpl and recycleQuery and the branch in executeQuery;
	 * only 1, 2, 3, 4, 7 and 8 have a pool or a branch, while 5, 6, 9, 10 and 11 have neither.
	 */
	public static final int BULK_INSERT = 8;
	/**
	 * The *_TYPE_QUERY values are a separate numbering, assigned in the static block and passed to
	 * getURI as its operationType. They overlap the operation codes in value, so
	 * BULK_UPDATE_TYPE_QUERY equals BULK_INSERT (8), and a value from one set means something else
	 * in the other.
	 */
	public static int BULK_DELETE_TYPE_QUERY;
	public static int BULK_INSERT_TYPE_QUERY;
	protected static int BULK_QUERY_TYPE_QUERY;
	protected static int BULK_UPDATE_TYPE_QUERY;
	public static final int DELETE = 2;
	public static int DELETE_TYPE_QUERY;
	public static final int DELETE_MULTIPLE = 5;
	protected static final String DELETE_MULTIPLE_SELECTION = "_ID=?";
	protected static final String DELETE_MULTIPLE_SELECTION_AND = " AND ";
	public static final int DELETE_MULTIPLE_TYPE_BASED = 6;
	/**
	 * Read once at class load; every log call in this class and in QugoQueryHandler is guarded by
	 * it.
	 */
	public static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();
	public static final int INSERT = 1;
	public static int INSERT_TYPE_QUERY;
	public static final int INSERT_UPDATE_MULTIPLE = 11;
	public static final int JOIN_QUERY = 7;
	public static int JOIN_TYPE_QUERY;
	public static final String LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";
	public static final int QUERY = 4;
	public static final int QUERY_MULTIPLE = 9;
	public static int QUERY_TYPE_QUERY;

	public static final int UPDATE = 3;
	public static final int UPDATE_MULTIPLE = 10;
	public static int UPDATE_TYPE_QUERY;
	public static final String _DEC = " - 1 ";	
	public static final String _INC = " + 1 ";	
	public static final String _ON_CLOSE = " ) ";
	public static final String _ON_OPEN = " ON ( ";	
	public static final String _SET = " SET ";	
	/**
	 * One pool per pooled operation plus one for results, all built in initializeRecycler and
	 * accessed under staticLock. These fields stay declared above the static block because
	 * initializers run in textual order; declared below it, their "= null" would wipe out the
	 * pools it has just built.
	 */
	private static ObjectPool<QugoQueryImpl> bulkInsertQueryPool = null;
	private static ObjectPool<QugoQueryImpl> deletePool = null;
	private static ObjectPool<QugoQueryImpl> insertPool = null;
	private static ObjectPool<QugoQueryImpl> joinQueryPool = null;
	private static ObjectPool<QugoQueryImpl> queryPool = null;
	private static ObjectPool<QugoQueryResultImpl> queryResultPool = null;
	private static final int RESULT_POOL_SIZE = 10;

	protected static final String TABLE_APPENDER = "qugo_";
	private static final String TAG = "QugoDbContractImpl";
	private static final boolean USE_POOL_FOR_QUERY_IMPL = true;
	private static ObjectPool<QugoQueryImpl> updatePool = null;

	/**
	 * Size argument given to each query pool; the result pool gets RESULT_POOL_SIZE (10) instead.
	 */
	private static final int POOL_SIZE = 5;

	/**
	 * Declared before the static block so that it is already non-null when initializeRecycler
	 * synchronizes on it.
	 */
	private final static Object staticLock = new Object();
	static {
		initializeRecycler();
		INSERT_TYPE_QUERY = 1;
		DELETE_TYPE_QUERY = 2;
		UPDATE_TYPE_QUERY = 3;
		QUERY_TYPE_QUERY = 4;
		BULK_INSERT_TYPE_QUERY = 5;
		BULK_DELETE_TYPE_QUERY = 6;
		BULK_QUERY_TYPE_QUERY = 7;
		BULK_UPDATE_TYPE_QUERY = 8;
		JOIN_TYPE_QUERY = 9;
	}

	
	
	/**
	 * Async handler that runs the queued operations on the content resolver
	 */
	protected QugoQueryHandler queryHandler = null;
	/**
	 * Per-instance monitor held by every QugoQueryHandler callback, so listener calls for one
	 * contract run one at a time.
	 */
	final Object lock = new Object();

	/**
	 * Holds reference to QugoDbQueryListener
	 */
	public WeakReference<QugoDbQueryListener> mListener = null;
	/**
	 * reference to the resolver
	 */
	protected WeakReference<ContentResolver> mResolver = null;

	/**
	 * Join type stored per token by startJoinQuery. onQueryComplete uses it to choose getDao(c,
	 * joinType) and deletes the entry, but only when the cursor is non-null and has rows.
	 */
	SparseArray<QUGO_JOIN_TYPES> joinQueryTokenSparseArray = new SparseArray<>();
	/**
	 * Query type stored per token by startQuery, read by onQueryComplete when no join type is
	 * stored under that token, and removed under the same condition. Starting a second request
	 * with the same token before the first callback arrives overwrites the entry.
	 */
	SparseArray<QUGO_QUERY_TYPES> queryProjectionTokenSparseArray = new SparseArray<>();

	public QugoDbContractImpl() {
	}

	private static QugoQueryImpl getBulkInsertQueryImpl() {
		synchronized (staticLock) {
			synchronized (staticLock) {
				return (QugoBulkInsertQueryImpl) bulkInsertQueryPool.obtain();
			}
		}
	}

	private static QugoQueryImpl getDeleteImpl() {
		synchronized (staticLock) {
			return (QugoDeleteQueryImpl) deletePool.obtain();
		}
	}

	/**
	 * Returns null for codes without a pool, such as QUERY_MULTIPLE (9).
	 */
	protected static QugoQueryImpl getImpl(int operation) {
		QugoQueryImpl impl = null;
		switch (operation) {
		case BULK_INSERT:
			impl = getBulkInsertQueryImpl();
			break;
		case DELETE:
			impl = getDeleteImpl();
			break;
		case INSERT:
			impl = getInsertImpl();
			break;
		case JOIN_QUERY:
			impl = getJoinQueryImpl();
			break;
		case QUERY:
			impl = getQueryImpl();
			break;
		case UPDATE:
			impl = getUpdateImpl();
			break;

		default:
			break;
		}

		return impl;
	}

	private static QugoQueryImpl getInsertImpl() {
		synchronized (staticLock) {
			return (QugoInsertQueryImpl) insertPool.obtain();
		}
	}

	private static QugoQueryImpl getJoinQueryImpl() {
		synchronized (staticLock) {
			return (QugoJoinQueryImpl) joinQueryPool.obtain();
		}
	}

	private static QugoQueryImpl getQueryImpl() {
		synchronized (staticLock) {
			return (QugoQueryQueryImpl) queryPool.obtain();
		}
	}

	/**
	 * Package-visible so that QugoQueryHandler takes its callback results from the same pool.
	 */
	static QugoQueryResultImpl getQueryResultImpl() {
		synchronized (staticLock) {
			return (QugoQueryResultImpl) queryResultPool.obtain();
		}
	}

	/**
	 * With no selection type the ids are written inline and no arguments are needed, e.g. ids 3
	 * and 7 give "_id in ( 3 , 7 ) ". With a type each DAO adds a '?', and getColumnValues
	 * supplies the matching arguments in list order. An empty list gives "_id in (  ) ".
	 */
	private String getQueryString(QUGO_QUERY_TYPES selectionType,
			List<QugoDAO> daoList) throws QugoDbException {
		int size = daoList.size();

		StringBuffer query = new StringBuffer();
		if (selectionType == null) {
			query.append("_id"+" in ( ");
		} else {
			query.append(getColumnnName(selectionType) + " in ( ");
		}
		for (int i = 0; i < size; i++) {

			QugoDAO dao = daoList.get(i);
			if (selectionType == null) {
				query.append("" + dao.get_id());
			} else {
				query.append('?');
			}
			if (i != size - 1) {
				query.append(" , ");
			}

		}
		query.append(" ) ");
		return query.toString();
	}

	/**
	 * Returns null for a null selection type, matching the inline-id form of getQueryString;
	 * otherwise it returns one value per DAO, in placeholder order.
	 */
	private String[] getColumnValues(QUGO_QUERY_TYPES selectionType,
			List<QugoDAO> daoList) throws QugoDbException {
		if (selectionType == null) {
			return null;
		}
		String[] values = new String[daoList.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = getColumnnValue(selectionType, daoList.get(i));
		}
		return values;
	}

	/**
	 * Only placeholders are written and the topics themselves become the arguments; for three
	 * topics and column c the result is "c in ( ?,?,?)". queryTopics must not be null, because its
	 * length is read.
	 */
	private String getQueryString(QUGO_QUERY_TYPES queryType,
			String[] queryTopics) throws QugoDbException {
		StringBuilder query = new StringBuilder();

		if (queryType == null) {
			query.append("_id"+" in ( ");
		} else {
			query.append(getColumnnName(queryType) + " in ( ");
		}

		for (int i = 0; i < queryTopics.length; i++) {
			if (i != 0) {
				query.append(',');
			}
			query.append('?');
		}
		query.append(')');

		return query.toString();
	}

	private static QugoQueryImpl getUpdateImpl() {
		synchronized (staticLock) {
			return (QugoUpdateQueryImpl) updatePool.obtain();
		}
	}

	/**
	 * Each query pool gets a CrudRecycleableFactory for its own operation code, so its objects
	 * match the casts in the get*Impl methods; the result pool uses an inline factory.
	 */
	private static void initializeRecycler() {
		synchronized (staticLock) {
			insertPool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(INSERT), POOL_SIZE);
			deletePool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(DELETE), POOL_SIZE);
			updatePool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(UPDATE), POOL_SIZE);
			queryPool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(QUERY), POOL_SIZE);
			joinQueryPool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(JOIN_QUERY), POOL_SIZE);
			bulkInsertQueryPool = new ObjectPool<QugoQueryImpl>(
					new CrudRecycleableFactory(
							BULK_INSERT), POOL_SIZE);
			queryResultPool = new ObjectPool<QugoQueryResultImpl>(
					new Factory<QugoQueryResultImpl>() {
						@Override
						public QugoQueryResultImpl create() {
							return new QugoQueryResultImpl();
						}
					}, RESULT_POOL_SIZE);
		}
	}

	/**
	 * The pool is chosen from the query's own operation type; a query whose type has no pool is
	 * not kept in any pool.
	 */
	public static void recycleQuery(QugoQueryImpl query) {
		synchronized (staticLock) {
			switch (query.getOperationType()) {
			case BULK_INSERT:
				bulkInsertQueryPool.recycle(query);
				break;
			case DELETE:
				deletePool.recycle(query);
				break;
			case INSERT:
				insertPool.recycle(query);
				break;
			case JOIN_QUERY:
				joinQueryPool.recycle(query);
				break;
			case QUERY:
				queryPool.recycle(query);
				break;
			case UPDATE:
				updatePool.recycle(query);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * The cast requires a QugoQueryResultImpl, which is what getQueryResultImpl hands out.
	 */
	public static void recycleResult(QugoQueryResult result) {

		synchronized (staticLock) {
			queryResultPool.recycle(((QugoQueryResultImpl) result));
		}
	}

	/**
	 * selection is a one-slot output array: either this method or setQuerySelectionParams writes
	 * the WHERE clause into selection[0] and returns its arguments. With no column the DAO's _id
	 * must be at least 1, so an id of 12 gives "_id = ?" with args {"12"}, while 0 throws
	 * QugoDbException.
	 */
	private String[] setQueryParameter(QugoDAO dao,
			QUGO_QUERY_TYPES selectionColumn, String[] selection)
			throws QugoDbException {

		if (DEBUG_ON) {
			Log.d(TAG, "setQueryParameter selectionColumn = " + selectionColumn);
			Log.v(TAG, " setQueryParameter dao = " + dao);
		}
		String[] selectionArgs = null;
		if (selectionColumn == null) {
			if (dao.get_id() < 1) {
				throw new QugoDbException(
						"Value for _ID is not SET , So cannot execute based on _ID");
			}

			selection[0] = "_id" + " = ?";
			selectionArgs = new String[] { "" + dao.get_id() };
		} else {

			selectionArgs = setQuerySelectionParams(dao, selection,
					selectionColumn);
		}

		return selectionArgs;
	}

	/**
	 * The subclass fills the pooled join object; startJoinQuery later reads its URI, projection,
	 * selection, arguments, sort order and join string.
	 */
	protected abstract void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES joinType,
			QugoJoinQueryImpl joinQuery);

	/**
	 * Empty here, so getJoinQueryMultiple yields a join object with only its join type set unless
	 * a subclass overrides this.
	 */
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES joinType,
			QugoJoinQueryImpl joinQuery,String[] selection) {

	}

	/**
	 * Parses the given string as a URI without adding anything to it.
	 */
	protected Uri createUri(String tableName) {
		return Uri.parse(tableName);
	}

	/**
	 * Returns the token unchanged once the query has been handed to the handler. An operation code
	 * with no branch is not run and still returns the token. An unsupported operation is reported
	 * to the listener as onError(token, 2) and is not thrown.
	 */
	protected int executeQuery(QugoQuery query, int operation, int token) {
		int result = token;
		try {
			if (operation == INSERT) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async INSERT this  = " + this);
				}
				result = this.startInsert(query, operation, token);
			} else if (operation == DELETE) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async DELETE this  = " + this);
				}
				result = startDelete(query, operation, token);
			} else if (operation == UPDATE) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async UPDATE this  = " + this);
				}
				result = startUpdate(query, operation, token);
			} else if (operation == QUERY) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async QUERY this  = " + this);
				}
				result = startQuery(query, operation, token);
			} else if (operation == JOIN_QUERY) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async JOIN_QUERY this  = " + this);
				}
				result = this.startJoinQuery(query, operation, token);
			} else if (operation == BULK_INSERT) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuery Async BULK_INSERT this  = " + this);
				}
				result = this.startBulkInsert(query, operation, token);
			}
		} catch (QugoDbQueryUnsupportedOperationException error) {
			if (DEBUG_ON) {
				error.printStackTrace();
			}
			// mListener is set only by init, so this path relies on init having run.
			QugoDbQueryListener listener = mListener.get();
			if (listener != null) {
				listener.onError(token, 2);
			}
		}

		return result;
	}

	/**
	 * Unlike executeQuery, an unsupported operation is not reported to the listener; the method
	 * returns null, as it does for any code with no branch.
	 */
	protected QugoQueryResult executeQuerySync(QugoQuery query, int operation,
			int token) {
		QugoQueryResult queryResult = null;
		try {
			if (operation == INSERT) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync INSERT this  = " + this);
				}
				queryResult = startInsertSync(query, operation, token);
			} else if (operation == DELETE) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync DELETE this  = " + this);
				}
				queryResult = startDeleteSync(query, operation, token);
			} else if (operation == UPDATE) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync UPDATE this  = " + this);
				}
				queryResult = startUpdateSync(query, operation, token);
			} else if (operation == QUERY) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync QUERY this  = " + this);
				}
				queryResult = startQuerySync(query, operation, token);
			} else if (operation == JOIN_QUERY) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync JOIN_QUERY this  = " + this);
				}
				queryResult = startJoinQuerySync(query, operation, token);
			} else if (operation == BULK_INSERT) {
				if (DEBUG_ON) {
					Log.d(TAG, "executeQuerySync BULK_INSERT this  = " + this);
				}
				queryResult = startBulkInsertSync(query, operation, token);
			}
		} catch (QugoDbQueryUnsupportedOperationException error) {
			if (DEBUG_ON) {
				error.printStackTrace();
			}
		}
		return queryResult;
	}

	/**
	 * Each fill*Impl takes a fresh object from the operation's pool; it stays out of the pool
	 * until the matching start* method has issued it and recycles it.
	 */
	protected QugoQuery fillDeleteImpl(String selection, String[] selectionArgs,
			Uri uri) {
		QugoQueryImpl query = (QugoQueryImpl) getImpl(DELETE);
		query.setSelection(selection);
		query.setSelectionArgs(selectionArgs);
		query.setUri(uri);

		return query;
	}

	protected QugoQuery fillInsertImpl(ContentValues contentValue, Uri uri) {
		QugoQueryImpl insertQuery = (QugoQueryImpl) getImpl(INSERT);
		insertQuery.setContentValues(contentValue);
		insertQuery.setUri(uri);

		return insertQuery;

	}

	protected QugoQuery fillQueryImpl(String[] projection, String selection,
			String[] selectionArgs, Uri uri, String sortOrder) {
		QugoQueryImpl query = (QugoQueryImpl) getImpl(QUERY);
		query.setProjection(projection);
		query.setSelection(selection);
		query.setSelectionArgs(selectionArgs);
		query.setUri(uri);
		query.setSortOrder(sortOrder);
		return query;
	}

	/**
	 * Fills a query object the caller already holds instead of taking one from the pool.
	 */
	protected QugoQuery fillQueryImpl(String[] projection, String selection,
			String[] selectionArgs, Uri uri, String sortOrder,
			QugoQueryImpl query) {
		query.setProjection(projection);
		query.setSelection(selection);
		query.setSelectionArgs(selectionArgs);
		query.setUri(uri);
		query.setSortOrder(sortOrder);
		return query;
	}

	protected QugoQuery fillUpdateImpl(ContentValues contentValue, Uri uri) {
		QugoQueryImpl updateQuery = (QugoQueryImpl) getImpl(UPDATE);
		updateQuery.setContentValues(contentValue);
		updateQuery.setUri(uri);

		return updateQuery;

	}

	protected QugoQuery fillUpdateImpl(ContentValues contentValue, Uri uri,
			String selection, String[] selectionArgs) {
		QugoQueryImpl updateQuery = (QugoQueryImpl) getImpl(UPDATE);
		updateQuery.setContentValues(contentValue);
		updateQuery.setUri(uri);
		updateQuery.setSelectionArgs(selectionArgs);
		updateQuery.setSelection(selection);

		return updateQuery;

	}

	/**
	 * The join-type default returns null; only the QUGO_QUERY_TYPES overload must be written by
	 * subclasses.
	 */
	protected String getColumnnName(QUGO_JOIN_TYPES selectionColumn) {
		return null;
	}

	protected abstract String getColumnnName(QUGO_QUERY_TYPES selectionColumn)
			throws QugoDbException;

	protected String getColumnnValue(QUGO_JOIN_TYPES selectionType, QugoDAO dao) {
		return null;
	}

	protected abstract String getColumnnValue(QUGO_QUERY_TYPES selectionType,
			QugoDAO dao) throws QugoDbException;

	/**
	 * startQuerySync uses this when the query carries no type; the typed overloads serve join
	 * results and typed queries.
	 */
	protected abstract List<QugoDAO> getDao(Cursor c);

	protected abstract List<QugoDAO> getDao(Cursor c, QUGO_JOIN_TYPES type);

	protected abstract List<QugoDAO> getDao(Cursor c, QUGO_QUERY_TYPES type);

	/**
	 * for overriding
	 * 
	 * @param c
	 *            , Cursor object
	 * @param joinType
	 *            , type of the join
	 * @return null unless overridden
	 */
	protected QugoDAO getDaoFromCursor(Cursor c, QUGO_JOIN_TYPES joinType) {
		return null;
	}

	/**
	 * Override to call in getDao(Cursor , QUGO_QUERY_TYPES)
	 * 
	 * @param c
	 *            , Cursor object
	 * @param queryType
	 *            , type of the query
	 * @return null unless overridden
	 */
	protected QugoDAO getDaoFromCursor(Cursor c, QUGO_QUERY_TYPES queryType) {
		return null;
	}

	protected QugoQuery getDeleteQuery(QugoDAO dao) throws QugoDbException {
		return getDeleteQuery(dao, null);

	}

	/**
	 * Selection and arguments come from setQueryParameter, so with a null type a DAO whose _id is
	 * below 1 throws before any pool object is taken.
	 */
	protected QugoQuery getDeleteQuery(QugoDAO dao,
			QUGO_QUERY_TYPES selectionType) throws QugoDbException {
		String[] selection = new String[1];
		String[] selectionArgs = setQueryParameter(dao, selectionType,
				selection);
		return fillDeleteImpl(
				selection[0],
				selectionArgs,
				getURI(dao, selectionType, false, null, DELETE_TYPE_QUERY ));
	}

	/**
	 * Delete all DAO based on its primary key
	 * 
	 * @param daoList
	 * @throws QugoDbException
	 */
	protected QugoQuery getDeleteQuery(List<QugoDAO> daoList)
			throws QugoDbException {
		return getDeleteQuery(daoList, null);
	}

	/**
	 * Builds the same clause as getQueryString(selectionType, daoList). The list must not be
	 * empty, since the URI comes from its first DAO, and getURI is given a null query type here
	 * even when selectionType is set.
	 */
	protected QugoQuery getDeleteQuery(List<QugoDAO> daoList,
			QUGO_QUERY_TYPES selectionType) throws QugoDbException {
		int size = daoList.size();
		StringBuffer query = new StringBuffer();

		if (selectionType == null) {
			query.append("_id" + " in ( ");
		} else {
			query.append(getColumnnName(selectionType) + " in ( ");
		}

		for (int i = 0; i < size; i++) {

			QugoDAO dao = daoList.get(i);
			if (selectionType == null) {
				query.append("" + dao.get_id());
			} else {
				query.append('?');
			}
			if (i != size - 1) {
				query.append(" , ");
			}

		}
		query.append(" ) ");
		return fillDeleteImpl(
				query.toString(),
				getColumnValues(selectionType, daoList),
				getURI(daoList.get(0), null, false, null, BULK_DELETE_TYPE_QUERY));
	}

	/**
	 * @param daoList
	 *            : List<QugoDAO>
	 * @param columnValue
	 *            : passed as the second selection argument, after the value
	 *            of the last DAO in the list; the values of the DAOs follow
	 *            as the arguments of the '?' placeholders
	 * @throws QugoDbException
	 */
	protected QugoQuery getDeleteQuery(List<QugoDAO> daoList,
			QUGO_QUERY_TYPES selectionType, String columnValue)
			throws QugoDbException {
		int size = daoList.size();
		StringBuffer query = new StringBuffer();
		// Arguments are laid out as [last DAO value, columnValue, value of DAO 0, value of DAO 1,
		// ...]. For DAOs with values "a" and "b" and columnValue "x", the selection is "c in ( ? ,
		// ? ) " and the args are ["b", "x", "a", "b"]. With a null type the ids go inline, slot 0
		// holds the last id and the slots from 2 on stay null.
		String selection[] = new String[size + 2];
		if (selectionType == null) {
			query.append("_id" + " in ( ");
		} else {
			query.append(getColumnnName(selectionType) + " in ( ");
		}

		for (int i = 0; i < size; i++) {

			QugoDAO dao = daoList.get(i);
			if (selectionType == null) {
				query.append("" + dao.get_id());
			} else {
				query.append('?');
				selection[i + 2] = getColumnnValue(selectionType, dao);
			}
			if (i != size - 1) {
				query.append(" , ");
			}
			if (i == size - 1) {
				if (selectionType == null) {
					selection[0] = "" + dao.get_id();
				} else {
					selection[0] = getColumnnValue(selectionType, dao);
				}
			}

		}
		query.append(" ) ");
		selection[1] = columnValue;
		return fillDeleteImpl(
				query.toString(),
				selection,
				getURI(daoList.get(0), selectionType, false, null, BULK_DELETE_TYPE_QUERY));
	}

	/**
	 * Writes every column through setQueryAllContentValues; no _id check is made, unlike DELETE
	 * and UPDATE in getQuery.
	 */
	protected QugoQuery getInsertQuery(QugoDAO dao) {
		ContentValues queryContentValues = new ContentValues();
		this.setQueryAllContentValues(dao, queryContentValues);

		QugoQuery query = fillInsertImpl(queryContentValues,
				getURI(dao, null, false, null, INSERT_TYPE_QUERY));
		return query;

	}

	/**
	 * Builds a bulk insert query for all DAOs in the list
	 * 
	 * @param daoList
	 */
	protected QugoQuery getInsertQuery(List<QugoDAO> daoList) {

		// One ContentValues per DAO, in list order. The URI is taken from the first DAO, so an
		// empty list makes get(0) throw.
		ContentValues queryContentValues[] = new ContentValues[daoList.size()];
		int i = 0;
		for (QugoDAO dao : daoList) {
			ContentValues cv = new ContentValues();
			this.setQueryAllContentValues(dao, cv);
			queryContentValues[i] = cv;
			
			i++;
		}

		QugoBulkInsertQueryImpl query = (QugoBulkInsertQueryImpl) getImpl(BULK_INSERT);
		query.setAllContentValues(queryContentValues);
		query.setUri(getURI(daoList.get(0), null, false, null, BULK_INSERT_TYPE_QUERY));
		return query;
	}

	/**
	 * Same as the bulk getInsertQuery except that queryType is passed to getURI, so only the URI
	 * the subclass builds can differ.
	 */
	protected QugoQuery getInsertUpdateQuery(List<QugoDAO> daoList,
			QUGO_QUERY_TYPES queryType) {
		ContentValues queryContentValues[] = new ContentValues[daoList.size()];
		int i = 0;
		for (QugoDAO dao : daoList) {
			ContentValues cv = new ContentValues();
			this.setQueryAllContentValues(dao, cv);
			queryContentValues[i] = cv;
			i++;
		}

		QugoBulkInsertQueryImpl query = (QugoBulkInsertQueryImpl) getImpl(BULK_INSERT);
		query.setAllContentValues(queryContentValues);
		query.setUri(getURI(daoList.get(0), queryType, false, null, BULK_INSERT_TYPE_QUERY));
		return query;
	}

	/**
	 * The join type is set after constructJoinQuery so that startJoinQuery can record it against
	 * the token for onQueryComplete.
	 */
	protected QugoQuery getJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES joinType) {
		QugoJoinQueryImpl query = (QugoJoinQueryImpl) getImpl(JOIN_QUERY);
		this.constructJoinQuery(dao, joinType, query);
		query.setJoinType(joinType);
		return query;
	}
	
	protected QugoQuery getJoinQueryMultiple(
			QugoDAO daoObject, QUGO_JOIN_TYPES joinType,
			String[] selectionArgs) {
		QugoJoinQueryImpl query = (QugoJoinQueryImpl) getImpl(JOIN_QUERY);
		this.constructJoinQuery(daoObject, joinType, query,selectionArgs);
		query.setJoinType(joinType);
		return query;
	}
	
	
	/**
	 * Builds a query for rows whose column value is not in queryTopics,
	 * combined with the selection of the given dao
	 * 
	 * @param dao
	 * @param queryType
	 * @param queryTopics
	 * @throws QugoDbException
	 */
	protected QugoQueryImpl getMultipleNOTINQuery(QugoDAO dao,QUGO_QUERY_TYPES queryType,
			String[] queryTopics) throws QugoDbException {
		StringBuilder query = new StringBuilder();
		if (queryType == null) {
			query.append("_id" + " not in ( ");
		} else {
			query.append(getColumnnName(queryType) + " not in ( ");
		}

		for (int i = 0; i < queryTopics.length; i++) {
			if (i != 0) {
				query.append(',');
			}
			query.append('?');
		}
		query.append(')');
		// The DAO's own selection is appended with AND, and its arguments follow the topics in
		// placeholder order. For topics {"a","b"}, a null queryType and _id 5, this gives "_id not
		// in ( ?,?) AND _id = ?" with args {"a","b","5"}.
		String[] selection = new String[1];
		String selectionArgs[] = setQueryParameter(dao, queryType, selection);
		if (selectionArgs != null && selectionArgs.length > 0) {
			query.append(" ").append("AND").append(" ")
					.append(selection[0]);
			String finalSelectionArgument[] = new String[queryTopics.length
					+ selectionArgs.length];
			System.arraycopy(queryTopics, 0, finalSelectionArgument, 0,
					queryTopics.length);
			System.arraycopy(selectionArgs, 0, finalSelectionArgument,
					queryTopics.length, selectionArgs.length);
			queryTopics = finalSelectionArgument;
		}
		if (DEBUG_ON) {
			Log.v(TAG, " query is = " + query.toString());
			for (String topic : queryTopics) {
				Log.v(TAG, " topic is = " + topic);
			}
		}
		// getURI is given no query type here, while projection and sort order use queryType; the
		// type is also stored on the query so that startQuerySync can choose its getDao overload.
		QugoQueryImpl queryQuery = (QugoQueryImpl) (fillQueryImpl(
				getProjection(queryType), query.toString(), queryTopics,
				getURI(dao, null, false, null, BULK_QUERY_TYPE_QUERY),
				getSortOrder(dao, queryType)));
		((QugoQueryQueryImpl) queryQuery).setQueryType(queryType);
		return queryQuery;

	}
	
	/**
	 * Builds a query for rows whose column value is one of queryTopics
	 * 
	 * @param dao
	 * @param queryType
	 *            , column to match; _id when null
	 * @param queryTopics
	 *            , String[] list of value based on which query needs to be generated
	 * @throws QugoDbException
	 */
	protected QugoQueryImpl getMultipleQuerySync(QugoDAO dao,QUGO_QUERY_TYPES queryType,
			String[] queryTopics) throws QugoDbException {
		StringBuilder query = new StringBuilder();
		if (queryType == null) {
			query.append("_id" + " in ( ");
		} else {
			query.append(getColumnnName(queryType) + " in ( ");
		}

		for (int i = 0; i < queryTopics.length; i++) {
			if (i != 0) {
				query.append(',');
			}
			query.append('?');
		}
		query.append(')');
		if (DEBUG_ON) {
			Log.v(TAG, " getMultipleQuerySync query is = " + query.toString());

		}
		// Only builds the query; nothing runs here. The topics map one to one onto the
		// placeholders, so two topics with a null queryType give "_id in ( ?,?)".
		QugoQueryImpl queryQuery = (QugoQueryImpl) (fillQueryImpl(
				getProjection(queryType), query.toString(), queryTopics,
				getURI(dao, null, false, null, BULK_QUERY_TYPE_QUERY),
				getSortOrder(dao, queryType)));
		((QugoQueryQueryImpl) queryQuery).setQueryType(queryType);
		return queryQuery;

	}

	/**
	 * Builds an update query for rows whose column value is one of queryTopics
	 * 
	 * @param dao
	 * @param updateType
	 * @param queryType
	 *            , column to match; _id when null
	 * @param queryTopics
	 *            , String[] list of value based on which query needs to be
	 *            generated
	 * @throws QugoDbException
	 */
	protected QugoQuery getMultipleUpdateQuery(QugoDAO dao,
			QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType,
			String[] queryTopics) throws QugoDbException {

		// Content values come from updateType (every column when it is null); the WHERE clause
		// comes from getQueryString, with the topics as its arguments.
		ContentValues queryContentValues = getUpdateQueryContentValues(dao,
				updateType);

		String queryString = this.getQueryString(queryType, queryTopics);

		return fillUpdateImpl(
				queryContentValues,
				getURI(dao, queryType, false, updateType,
						BULK_UPDATE_TYPE_QUERY), queryString,
				queryTopics);
	}

	/**
	 * Called with the selection type of the query being built, which is null for _id-based
	 * queries.
	 */
	protected abstract String[] getProjection(QugoQueryTypes type);

	/**
	 * DELETE and UPDATE reject an _id below 1 here; QUERY gets the same check inside
	 * setQueryParameter through its null selection type, and INSERT has none. Any other code
	 * throws QugoDbQueryUnsupportedOperationException.
	 */
	protected QugoQuery getQuery(int operation, QugoDAO dao)
			throws QugoDbException {

		QugoQuery query = null;
		switch (operation) {
		case INSERT:
			query = getInsertQuery(dao);
			break;

		case DELETE:
			if (dao.get_id() < 1) {
				throw new QugoDbException("_id is not set on QugoDAO");
			} else {
				query = getDeleteQuery(dao);
			}
			break;

		case UPDATE:
			if (dao.get_id() < 1) {
				throw new QugoDbException("_id is not set on QugoDAO");
			} else {
				query = getUpdateQuery(dao);
			}
			break;

		case QUERY:
			query = getQueryQuery(dao);
			break;
		default:
			throw new QugoDbQueryUnsupportedOperationException(
					"Operation not supported....");
		}

		return query;
	}

	/**
	 * generates the query based on the condition _ID
	 * 
	 * @param dao
	 * @throws QugoDbException
	 */
	protected QugoQuery getQueryQuery(QugoDAO dao) throws QugoDbException {
		return getQueryQuery(dao, null);
	}

	/**
	 * generate query based on column value passed
	 * 
	 * @param dao
	 * @param selectionType
	 * @throws QugoDbException
	 */
	protected QugoQuery getQueryQuery(QugoDAO dao,
			QUGO_QUERY_TYPES selectionType) throws QugoDbException {
		String selection[] = new String[1];

		if (DEBUG_ON) {
			Log.v(TAG, " getQueryQuery dao = " + dao);
		}
		String selectionArgs[] = setQueryParameter(dao, selectionType,
				selection);

		if (DEBUG_ON) {
			if (selectionArgs != null) {
				Log.d(TAG, "getQueryQuery selectionARgs = " + selectionArgs[0]);
			}
			Log.d(TAG,
					"getQueryQuery uri  = "
							+ getURI(dao, selectionType, false, null, QUERY_TYPE_QUERY));
		}
		QugoQuery queryQuery = (QugoQueryImpl) fillQueryImpl(
				getProjection(selectionType), selection[0], selectionArgs,
				getURI(dao, selectionType, false, null, QUERY_TYPE_QUERY),
				getSortOrder(dao, selectionType));
		((QugoQueryQueryImpl) queryQuery).setQueryType(selectionType);
		return queryQuery;
	}

	protected abstract String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES selectionType);

	/**
	 * Every builder in this class passes one of the *_TYPE_QUERY codes as operationType and false
	 * for getAll.
	 */
	protected abstract Uri getURI(QugoDAO dao, QUGO_QUERY_TYPES queryType,
			boolean getAll, QUGO_UPDATE_TYPES updateType, int operationType);

	/**
	 * this will generate update query based on _ID()
	 * 
	 * @param dao
	 * @throws QugoDbException
	 */
	protected QugoQuery getUpdateQuery(QugoDAO dao) throws QugoDbException {
		// A null update type writes every column, and a null selection type matches the row by
		// _id.
		return getUpdateQuery(dao, null);

	}

	protected QugoQuery getUpdateQuery(QugoDAO dao, QUGO_UPDATE_TYPES updateType)
			throws QugoDbException {
		return getUpdateQuery(dao, updateType, null);
	}

	protected QugoQuery getUpdateQuery(QugoDAO dao, QUGO_UPDATE_TYPES updateType,
			QUGO_QUERY_TYPES selectionType) throws QugoDbException {

		ContentValues queryContentValues = getUpdateQueryContentValues(dao,
				updateType);

		return getUpdateQueryBasedOnSelectionType(queryContentValues, dao,
				selectionType, updateType);

	}

	/**
	 * this will generate update query based on column value
	 * 
	 * @param daoList, DAOs whose values form the WHERE condition
	 * @param updateType, TYPES of columns to update
	 * @param selectionType, TYPES of queryTypes for WHERE condition
	 * @throws QugoDbException
	 */
	protected QugoQuery getUpdateQuery(List<QugoDAO> daoList,
			 QUGO_UPDATE_TYPES updateType,
			QUGO_QUERY_TYPES selectionType) throws QugoDbException {
		// Values come from the first DAO only, while the WHERE clause lists every DAO. For
		// example, two DAOs with _id 4 and 9 and no selection type update the rows "_id in ( 4 , 9
		// ) " with the first DAO's values.
		ContentValues queryContentValues = getUpdateQueryContentValues(
				daoList.get(0), updateType);
		String queryString = this.getQueryString(selectionType, daoList);
		return fillUpdateImpl(queryContentValues,
				getURI(daoList.get(0), null, false, updateType, UPDATE_TYPE_QUERY), queryString,
				getColumnValues(selectionType, daoList));
	}

	protected QugoQuery getUpdateQueryBasedOnSelectionType(
			ContentValues queryContentValues, QugoDAO dao,
			 QUGO_QUERY_TYPES selectionType,QUGO_UPDATE_TYPES updateType) throws QugoDbException {
		String selection[] = new String[1];
		String selectionArgs[] = setQueryParameter(dao, selectionType,
				selection);
		return fillUpdateImpl(
				queryContentValues,
				getURI(
						dao,
						selectionType,
						false,
						updateType,
						UPDATE_TYPE_QUERY), selection[0],
				selectionArgs);
	}

	/**
	 * A null updateType writes every column; otherwise the subclass writes only the columns that
	 * type names.
	 */
	protected ContentValues getUpdateQueryContentValues(QugoDAO dao,
			 QUGO_UPDATE_TYPES updateType) throws QugoDbException {
		ContentValues queryContentValues = new ContentValues();
		if (updateType == null) {
			this.setQueryAllContentValues(dao, queryContentValues);
		} else {
			setUpdateQueryContentValuesBasedOnUpdateType(dao,
					queryContentValues, updateType);
		}
		return queryContentValues;
	}

	/**
	 * Both are held through WeakReference, so this object does not keep them alive, and get()
	 * returns null once they are collected; callers keep strong references while operations run.
	 */
	public void init(ContentResolver contentResolver,
			QugoDbQueryListener listener) {
		mResolver = new WeakReference<ContentResolver>(contentResolver);
		mListener = new WeakReference<QugoDbQueryListener>(listener);
		if (DEBUG_ON) {
			Log.d(TAG, "init ...invoked set listener = " + mListener);
		}
	}

	/**
	 * Needs init first, because it reads mResolver. The handler is created once, and every
	 * asynchronous start* method calls through it.
	 */
	public void initializeQueryHandler() {
		if (queryHandler == null) {
			ContentResolver contentResolver = mResolver.get();
			queryHandler = new QugoQueryHandler(this, contentResolver);
		}
	}

	/**
	 * Builds the query with getQuery, so its _id checks apply before anything is issued.
	 */
	public int performDbOperation(int operation, QugoDAO dao, int token)
			throws QugoDbException {

		QugoQuery query = getQuery(operation, dao);
		return performDbOperation(query, token);
	}

	/**
	 * The operation code is read from the query object itself, and the value returned is the token
	 * passed in.
	 */
	public int performDbOperation(QugoQuery query, int token) {

		if (DEBUG_ON) {
			Log.d(TAG, "performDbOperation executeQuery operation = "
					+ query.getOperationType() + " token = " + token);
		}

		int result_token = executeQuery(query, query.getOperationType(), token);

		return result_token;
	}

	public QugoQueryResult performDbOperationSync(int operation, QugoDAO dao,
			int token) throws QugoDbException {
		QugoQuery query = getQuery(operation, dao);
		return performDbOperationSync(query, token);
	}

	public QugoQueryResult performDbOperationSync(QugoQuery query, int token) {
		if (DEBUG_ON) {
			Log.d(TAG, "performDbOperation executeQuery operation = "
			 + query.getOperationType());
		}
		return executeQuerySync(query, query.getOperationType(), token);
	}

	/**
	 * Used for inserts and for updates with no update type.
	 */
	protected abstract void setQueryAllContentValues(QugoDAO dao,
			ContentValues queryContentValues);

	/**
	 * Must write the WHERE clause into selection[0] and return its arguments; the callers read
	 * selection[0] afterwards.
	 */
	protected abstract String[] setQuerySelectionParams(QugoDAO dao,
			String[] selection, QUGO_QUERY_TYPES selectionColumn)
			throws QugoDbException;

	protected abstract void setUpdateQueryContentValuesBasedOnUpdateType(
			QugoDAO dao, ContentValues queryContentValues,
			QUGO_UPDATE_TYPES updateType) throws QugoDbException;

	/**
	 * The values are read and handed to the handler before the query goes back to the pool,
	 * because a pooled object may be handed out again and refilled; every start* method keeps this
	 * order.
	 */
	protected int startBulkInsert(QugoQuery query, int operation,
			int token) {

		QugoBulkInsertQueryImpl bulkInsertQuery = (QugoBulkInsertQueryImpl) query;

		queryHandler.startBulkInsert(token, null, query.getUri(),
				bulkInsertQuery.getAllContentValues());
		synchronized (staticLock) {
			bulkInsertQueryPool.recycle((QugoQueryImpl) query);
		}
		return token;
	}

	protected QugoQueryResult startBulkInsertSync(
			QugoQuery query, int operation, int token) {
		QugoBulkInsertQueryImpl bulkInsertQuery = (QugoBulkInsertQueryImpl) query;
		int rowCount = 0;
		QugoQueryResultImpl result;
		rowCount = mResolver.get().bulkInsert(query.getUri(),
				bulkInsertQuery.getAllContentValues());
		result = getQueryResultImpl();
		result.setToken(token);
		// rowsAffected is the count that bulkInsert returned.
		result.setRowsAffected(rowCount);
		synchronized (staticLock) {
			bulkInsertQueryPool.recycle((QugoQueryImpl) query);
		}
		return result;
	}

	protected int startDelete(QugoQuery query,
			int operation, int token)
			throws QugoDbQueryUnsupportedOperationException {
		queryHandler.startDelete(token, null, query.getUri(),
				query.getSelection(), query.getSelectionArgs());
		synchronized (staticLock) {
			deletePool.recycle((QugoQueryImpl) query);
		}
		return token;
	}

	protected QugoQueryResult startDeleteSync(QugoQuery query,
			 int operation, int token)
			throws QugoDbQueryUnsupportedOperationException {
		int rowCount = 0;

		rowCount = mResolver.get().delete(query.getUri(), query.getSelection(),
				query.getSelectionArgs());
		synchronized (staticLock) {
			deletePool.recycle((QugoQueryImpl) query);
		}
		QugoQueryResultImpl result = getQueryResultImpl();
		result.setToken(token);
		result.setRowsAffected(rowCount);
		return result;

	}

	protected int startInsert(QugoQuery query, int operation,
			int token) throws QugoDbQueryUnsupportedOperationException {

		if (DEBUG_ON) {
			Log.d(TAG,
					"startInsert token = " + token + " uri = " + query.getUri()
							+ " content values = "
							+ query.getContentValues());
		}
		queryHandler.startInsert(token, null, query.getUri(),
				query.getContentValues());
		synchronized (staticLock) {
			insertPool.recycle((QugoQueryImpl) query);
		}
		return token;
	}

	protected QugoQueryResult startInsertSync(QugoQuery query,
			int operation, int token)
			throws QugoDbQueryUnsupportedOperationException {

		ContentResolver contentResolver = mResolver.get();
		Uri uri = null;
		if (DEBUG_ON) {
			Log.d(TAG,
					"startInsertSync token = " + token + " uri = "
							+ query.getUri() + " content values = "
							+ query.getContentValues());
		}

		uri = contentResolver.insert(query.getUri(),
				query.getContentValues());
		synchronized (staticLock) {
			insertPool.recycle((QugoQueryImpl) query);
		}
		// The row id is parsed from the last path segment of the URI the resolver returned.
		long id = ContentUris.parseId(uri);

		if (DEBUG_ON) {
			Log.v(TAG, " insert Sync id = " + id);

		}
		QugoQueryResultImpl result = getQueryResultImpl();
		result.setToken(token);
		result.setId(id);
		result.setUri(uri);
		if (DEBUG_ON) {
			Log.v(TAG, " insert Sync result.getId = " + result.getId());

		}
		return result;

	}

	protected int startJoinQuery(QugoQuery query, int operation,
			int token) {

		QugoJoinQueryImpl joinQuery = (QugoJoinQueryImpl) query;
		// The token is appended as the URI's last path segment, so token 42 adds the segment "42".
		Uri uri = ContentUris.withAppendedId(query.getUri(), (long) token);
		String joinQueryString = "";
		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuery uri = " + uri);

			Log.d(TAG, "raw query string = " + joinQuery.getJoinQuery());
		}
		String sortOrder = joinQuery.getSortOrder();
		String joinQudoString = joinQuery.getJoinQuery();
		// The join string travels in the sort-order slot; with a sort order the two are joined as
		// sortOrder + "#" + join, e.g. "name ASC#" followed by the join.
		if (sortOrder == null) {
			joinQueryString = joinQuery.getJoinQuery();
		} else {
			joinQueryString = TextUtils.join("#", new String[] { sortOrder,
					joinQudoString });
		}
		if (DEBUG_ON) {
			Log.d(TAG, "join query string = " + joinQueryString);
			Log.d(TAG, "join query selection  = " + joinQuery.getSelection());

			Log.d(TAG,
					"join query selection args = "
							+ joinQuery.getSelectionArgs()[0]);
		}
		queryHandler.startQuery(token, null, uri, joinQuery.getProjection(),
				joinQuery.getSelection(), joinQuery.getSelectionArgs(),
				joinQueryString);

		// Recorded so that onQueryComplete passes this join type to getDao; it is read here
		// because the query is recycled next.
		joinQueryTokenSparseArray.put(token, joinQuery.getJoinType());

		synchronized (staticLock) {
			joinQueryPool.recycle((QugoQueryImpl) query);
		}

		return token;
	}

	/**
	 * Returns an open cursor that the caller must close, or null on failure. The resolver receives
	 * the query's own URI and sort order, and the query is not returned to the pool here.
	 */
	protected Cursor startJoinQueryCursorSync(QugoQuery query) {
		QugoJoinQueryImpl joinQuery = (QugoJoinQueryImpl) query;

		ContentResolver contentResolver = mResolver.get();
		Uri uri = ContentUris.withAppendedId(query.getUri(), 1);

		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync uri = " + uri);
		}

		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync = " + joinQuery.getJoinQuery());
		}
		String joinString;
		String sortOrder = joinQuery.getSortOrder();
		String joinQueryString = joinQuery.getJoinQuery();
		if (sortOrder == null) {
			joinString = joinQuery.getJoinQuery();
		} else {
			joinString = TextUtils.join("#", new String[] { sortOrder,
					joinQueryString });
		}
		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync string = " + joinString);
			Log.d(TAG, "startJoinQuerySync selection  = "
					+ joinQuery.getSelection());

			Log.d(TAG, "startJoinQuerySync selection args = "
					+ joinQuery.getSelectionArgs()[0]);
		}
		Cursor c = null;
		try {

			c = contentResolver.query(query.getUri(),
					query.getProjection(), query.getSelection(),
					query.getSelectionArgs(), query.getSortOrder());

			if (c != null) {
				c.getCount();// forces the query to run here
			}
		} catch (Exception e) {
			if (DEBUG_ON) {
				Log.w(TAG, "Exception thrown during handling startJoinQuerySync ",
						e);
			}
			c = null;
		}
		return c;
	}
	
	/**
	 * Returns null when the resolver fails or gives no cursor. The cursor is closed here, and
	 * the query is recycled on every path.
	 */
	protected QugoQueryResult startJoinQuerySync(QugoQuery query,
			int operation, int token) {
		QugoJoinQueryImpl joinQuery = (QugoJoinQueryImpl) query;
		QugoQueryResultImpl result = null;

		Uri uri = ContentUris.withAppendedId(query.getUri(), token);

		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync uri = " + uri);
		}

		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync = " + joinQuery.getJoinQuery());
		}
		String string;
		String sortOrder = joinQuery.getSortOrder();
		String joinQueryString = joinQuery.getJoinQuery();
		if (sortOrder == null) {
			string = joinQuery.getJoinQuery();
		} else {
			string = TextUtils.join("#", new String[] { sortOrder,
					joinQueryString });
		}
		if (DEBUG_ON) {
			Log.d(TAG, "startJoinQuerySync string = " + string);
			Log.d(TAG, "startJoinQuerySync selection  = "
					+ joinQuery.getSelection());
			if (joinQuery.getSelectionArgs() != null && joinQuery.getSelectionArgs().length > 0) {

				Log.d(TAG, "startJoinQuerySync selection args = "
						+ joinQuery.getSelectionArgs()[0]);
			}
		}
		Cursor c = null;
		try {

			c = mResolver.get().query(query.getUri(),
					query.getProjection(), query.getSelection(),
					query.getSelectionArgs(), query.getSortOrder());

			if (c != null) {
				c.getCount();// forces the query to run here
			}
		} catch (Exception e) {
			if (DEBUG_ON) {
				Log.e(TAG, "Exception thrown during handling startJoinQuerySync ",
						e);
			}
			c = null;
		}
		if (c != null) {
			// A result is taken from the pool only when a cursor came back, so a failed query
			// returns null without using one.
			result = getQueryResultImpl();
			result.setToken(token);
			// Unlike startQuerySync, the list is built through getDao even for an empty cursor,
			// using the join type.
			List<QugoDAO> list = this.getDao(c, joinQuery.getJoinType());
			if (DEBUG_ON) {
				Log.d(TAG, "startJoinQuerySync ... list size = " + list.size());
			}
			result.setList(list);
			c.close();

		}
		synchronized (staticLock) {
			joinQueryPool.recycle((QugoQueryImpl) query);

		}

		return result;

	}

	protected int startQuery(QugoQuery query, int operation,
			int token) throws QugoDbQueryUnsupportedOperationException {

		// The type is stored before the request is issued and read before the query is recycled.
		queryProjectionTokenSparseArray.put(token,
				((QugoQueryQueryImpl) query).getQueryType());

		if (DEBUG_ON) {
			Log.d(TAG, "startQuery token = " + token + " selection = "
					+ query.getSelection() + " selectionArgs = "
					+ query.getSelectionArgs());
		}
		queryHandler.startQuery(token, null, query.getUri(),
				query.getProjection(), query.getSelection(),
				query.getSelectionArgs(), query.getSortOrder());

		synchronized (staticLock) {
			queryPool.recycle((QugoQueryImpl) query);
		}
		return token;
	}

	/**
	 * Same contract as startJoinQueryCursorSync: an open cursor or null, and the query is not
	 * recycled.
	 */
	protected Cursor startQueryCursorSync(QugoQuery query) {
		ContentResolver contentResolver = mResolver.get();

		Cursor c=  null;
		try {
			c = contentResolver.query(query.getUri(),
					query.getProjection(), query.getSelection(),
					query.getSelectionArgs(), query.getSortOrder());

			if (c != null) {
				c.getCount();// forces the query to run here
			}
		} catch (Exception e) {
			if (DEBUG_ON) {
				Log.w(TAG, "Exception thrown during handling startQueryCursorSync ",
						e);
			}
			c = null;
		}

		return c;

	}

	
	
	/**
	 * Returns null when the resolver gives no cursor or throws before a result is taken. If getDao
	 * throws later, the result is still returned with its token set but without a list set by this
	 * call. The cursor is closed in finally whenever one was obtained.
	 */
	protected QugoQueryResult startQuerySync(QugoQuery query,
			int operation, int token) {

		if (DEBUG_ON) {
			Log.v(TAG, "startQuerySync called  token = " + token);

		}

		ContentResolver contentResolver = mResolver.get();
		Cursor c = null;
		QugoQueryResultImpl result = null;
		try {

			c = contentResolver.query(query.getUri(),
					query.getProjection(), query.getSelection(),
					query.getSelectionArgs(), query.getSortOrder());

			if (c != null) {
				c.getCount();// forces the query to run here
			}
			if (c != null) {
				result = getQueryResultImpl();
				if (DEBUG_ON) {
					Log.d(TAG, "startQuerySync got  result = " + result);
				}
				result.setToken(token);
				List<QugoDAO> list = null;
				// An empty cursor gives an empty list without calling getDao; otherwise the stored
				// query type picks the typed overload, and a null type uses getDao(c).
				if (c.getCount() > 0) {
					QUGO_QUERY_TYPES queryType = ((QugoQueryQueryImpl) query).getQueryType();
					if (queryType != null) {
						list = getDao(c, queryType);
					} else {
						list = getDao(c);
					}
				} else {
					list = new ArrayList<QugoDAO>();
				}
				if (DEBUG_ON) {
					Log.d(TAG, "onQueryComplete synchronous token = " + token
							+ " list size = " + list.size());
				}

				result.setList(list);
			}
		} catch (Exception e) {
			if (DEBUG_ON) {
				Log.e(TAG, "Exception thrown during handling startQuerySync ", e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		synchronized (staticLock) {
			queryPool.recycle((QugoQueryImpl) query);
		}
		return result;
	}

	protected int startUpdate(QugoQuery query, int operationType,
			int token) throws QugoDbQueryUnsupportedOperationException {
		if (queryHandler == null) {
			if (DEBUG_ON) {
				Log.v(TAG, " startUpdate queryHandler == null ");
			}
		}
		queryHandler.startUpdate(token, null, query.getUri(),
				query.getContentValues(), query.getSelection(),
				query.getSelectionArgs());
		synchronized (staticLock) {
			updatePool.recycle((QugoQueryImpl) query);
		}
		return token;
	}

	protected QugoQueryResult startUpdateSync(QugoQuery query,
			int operation, int token)
			throws QugoDbQueryUnsupportedOperationException {

		if (DEBUG_ON) {
			Log.v(TAG, "startUpdateSync called  token = " + token);
		}

		int rowCount = 0;
		QugoQueryResultImpl resultImpl = null;

		// The update reads the query's fields, so it runs before the query is recycled.
		rowCount = mResolver.get().update(query.getUri(),
				query.getContentValues(), query.getSelection(),
				query.getSelectionArgs());

		if (DEBUG_ON) {
			Log.v(TAG, "startUpdateSync res = " + rowCount);
		}

		synchronized (staticLock) {

			updatePool.recycle((QugoQueryImpl) query);
		}
		resultImpl = getQueryResultImpl();
		resultImpl.setToken(token);
		resultImpl.setRowsAffected(rowCount);
		return resultImpl;

	}

	
}
