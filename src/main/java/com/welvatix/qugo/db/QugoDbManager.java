package com.welvatix.qugo.db;

import android.database.Cursor;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.util.List;

/***********************************************************************************
 * <p>
 * This is only interface for database. All the operation requests comes to database
 * via the implemented class of this class.
 ***********************************************************************************/
public interface QugoDbManager {

	/**
	 * Authority of the content provider behind this interface. It must match the authority the
	 * provider is registered under, or every URI built from it fails to resolve.
	 */
	public static final String AUTHORITY = "com.welvatix.qugo";

	/********************************** Asynchronous methods ***********************************/
	/**
	 * API to insert qugo dao object in database. API will convert qugo dao
	 * object into content values and insert it in appropriate table.
	 * 
	 * @param daoObj
	 *            : Qugo dao object
	 * @return : Returns token representing the request
	 */
	public int insert(QugoDAO daoObj) throws QugoDbException;

	/**
	 * API to insert qugo dao objects in database. API will convert qugo dao
	 * object into content values and insert it in appropriate table.
	 * 
	 * @param daoList
	 *            : Qugo dao object list
	 * @return : Returns token representing the request
	 */
	public int insert(List<QugoDAO> daoList) throws QugoDbException;

	
	/**
	 * API to query qugo dao object in database.
	 * 
	 * @param daoObj
	 *            : Qugo dao object
	 * @return : Returns token representing the request
	 */
	public int query(QugoDAO daoObj) throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @return : Returns token representing the request
	 */
	public int query(QugoDAO dao, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @param argsValue
	 * @return : Returns token representing the request
	 * @throws QugoDbException
	 */
	public int query(QugoDAO dao, QUGO_QUERY_TYPES queryType, String[] argsValue)
			throws QugoDbException;

	/**
	 * API to delete qugo dao object in database API will take the values in dao
	 * and used it to delete the data from table.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns token representing the request
	 */
	public int delete(QugoDAO dao) throws QugoDbException;
	
	/**
	 * Asynchronous delete where the query type picks the selection instead of the default one for
	 * the dao. It returns a token right away. The outcome arrives later through
	 * QugoDbQueryListener, either onDelete with a QugoQueryResult whose getToken() equals that
	 * token, or onError with the same token and a QugoDbErrorCode value.
	 */
	public int delete(QugoDAO dao, QUGO_QUERY_TYPES queryType) throws QugoDbException;

	/**
	 * API to delete multiple qugo dao object in database API will take the
	 * values in dao and used it to delete the data from table.
	 * 
	 * @param daoList
	 *            : Qugo dao object list
	 * @return : Returns token representing the request
	 */
	public int delete(List<QugoDAO> daoList) throws QugoDbException;
	
	/**
	 * API to delete multiple qugo dao object in database API will take the
	 * values in dao and used it to delete the data from table.
	 * 
	 * @param daoList
	 *            : Qugo dao object list
	 * @param queryType
	 * @return : Returns token representing the request
	 */
	public int delete(List<QugoDAO> daoList, QUGO_QUERY_TYPES queryType) throws QugoDbException;

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns token representing the request
	 */
	public int update(QugoDAO dao) throws QugoDbException;

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @return : Returns token representing the request
	 */
	public int update(QugoDAO dao, QUGO_UPDATE_TYPES updateType)
			throws QugoDbException;

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @return : Returns token representing the request
	 */
	public int update(QugoDAO dao, QUGO_UPDATE_TYPES updateType,
			QUGO_QUERY_TYPES queryType) throws QugoDbException;
	
	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @param conversion_ids
	 *            : arguments of the query
	 * @return : Returns token representing the request
	 */
	public int updateMultiple(QugoDAO dao, QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType, String[] conversion_ids)
			throws QugoDbException;

	/**
	 * API to update qugo dao objects in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object list
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @return : Returns token representing the request
	 */
	public int updateMultiple(List<QugoDAO> dao, QUGO_UPDATE_TYPES updateType,QUGO_QUERY_TYPES queryType)
			throws QugoDbException;
	/**
	 * API to perform join query on the tables. Join query type should be
	 * specified with in second argument.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param JoinType
	 *            : argument id type of join query which needs to perform like
	 *            JOIN_TYPE_CONTACT_CHAT_CONVERSATION,JOIN_TYPE_LAST_MESSAGE_CONVERSATION
	 * @return : Returns token representing the request
	 */
	public int joinQuery(QugoDAO dao, QUGO_JOIN_TYPES JoinType);

	
	/*************************************** Asynchronous methods **********************************/
	
	
	
	/*************************************** synchronous methods ***********************************/
	/**
	 * API to insert qugo dao object in database. API will convert qugo dao
	 * object into content values and insert it in appropriate table.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult insertSync(QugoDAO dao) throws QugoDbException;

	/**
	 * API to insert qugo dao objects in database. API will convert qugo dao
	 * object into content values and insert it in appropriate table.
	 * 
	 * @param dao
	 *            : Qugo dao object list
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult insertSync(List<QugoDAO> dao) throws QugoDbException;

	/**
	 * API to insert or update qugo dao objects in database based on the query type.
	 * 
	 * @param daoList
	 *            : Qugo dao object list
	 * @param queryType
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult insertUpdateSync(List<QugoDAO> daoList, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will get the result of the
	 * operation and return the result as QugoQueryResult..
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult querySync(QugoDAO dao) throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument and get the result of the operation and return the
	 * result as QugoQueryResult.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @return : Returns QugoQueryResult which is result returned from database
	 * @throws QugoDbException
	 */
	public QugoQueryResult querySync(QugoDAO dao, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument and get the result of the operation and return the
	 * result as QugoQueryResult.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @param argsValue
	 * @return
	 * @throws QugoDbException
	 */
	public QugoQueryResult querySyncMultipleArgs(QugoDAO dao,
			QUGO_QUERY_TYPES queryType, String[] argsValue)
			throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument and get the result of the operation and return the
	 * result as Cursor.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @return : Returns Cursor which is wrapper for Cursor result
	 */
	public Cursor querySyncMultiple(QugoDAO dao, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;
	
	/**
	 * API to query on multiple rows whose values are not in the given selection arguments.
	 * @param dao
	 * @param queryType
	 * @param selectionArgs
	 * @return
	 * @throws QugoDbException
	 */
	public Cursor querySyncMultipleNOTIn(QugoDAO dao, QUGO_QUERY_TYPES queryType, String[] selectionArgs)
			throws QugoDbException;

	/**
	 * API to query qugo dao object in database. API will used query type passed
	 * in second argument and get the result of the operation and return the
	 * result as Cursor.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param queryType
	 * @param args
	 * @return : Returns Cursor which is wrapper for Cursor result
	 * @throws QugoDbException
	 */
	public Cursor querySyncMultiple(QugoDAO dao, QUGO_QUERY_TYPES queryType,
			String[] args) throws QugoDbException;
	
	/**
	 * API to perform join query on the tables. Join query type should be
	 * specified with in second argument. Result of the query is returned.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param joinType
	 *            : argument id type of join query which needs to perform like
	 *            JOIN_TYPE_CONTACT_CHAT_CONVERSATION,JOIN_TYPE_LAST_MESSAGE_CONVERSATION
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult joinQuerySync(QugoDAO dao, QUGO_JOIN_TYPES joinType) throws QugoDbException;
	
	/**
	 * API to perform join query on the tables. Join query type should be
	 * specified with in second argument. Result of the query is returned.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param joinType
	 *            : argument id type of join query which needs to perform like
	 *            JOIN_TYPE_CONTACT_CHAT_CONVERSATION,JOIN_TYPE_LAST_MESSAGE_CONVERSATION
	 * @param args
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult joinQuerySyncMultiple(QugoDAO dao, QUGO_JOIN_TYPES joinType, String[] args) throws QugoDbException;

	/**
	 * Join query that returns a raw Cursor rather than a QugoQueryResult. The caller owns the
	 * cursor and must close it, and there is no result object to pass to recycle(). Rows can be
	 * turned into dao objects with getCursorDao(dao, cursor, joinType).
	 */
	public Cursor querySyncJoinMultiple(QugoDAO dao, QUGO_JOIN_TYPES joinType);
	
	/**
	 * API to perform bulk update  on the tables. Update  type and Query type should be
	 * specified with in second and third argument. Result of the query is returned.
	 * 
	 * @param daoList
	 *            : Qugo dao object list
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult updateMultipleSync(List<QugoDAO> daoList,
			QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;
	
	/**
	 * API to perform bulk update  on the tables. Update  type and Query type should be
	 * specified with in second and third argument. Result of the query is returned.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @param conversations
	 *            : arguments of the query
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult updateMultipleSync(QugoDAO dao, QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType, String[] conversations)
			throws QugoDbException;
	
	

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult updateSync(QugoDAO dao, QUGO_UPDATE_TYPES updateType)
			throws QugoDbException;

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @param updateType
	 *            : type of the update
	 * @param queryType
	 *            : type of the query
	 * @return : Returns QugoQueryResult which is result returned from database
	 * @throws QugoDbException
	 */
	public QugoQueryResult updateSync(QugoDAO dao, QUGO_UPDATE_TYPES updateType,
			QUGO_QUERY_TYPES queryType) throws QugoDbException;

	/**
	 * API to update qugo dao object in database API will take the values in dao
	 * and used it to update the data in table specified by dao.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult updateSync(QugoDAO dao) throws QugoDbException;

	/**
	 * API to delete dao object from databse.
	 * 
	 * @param dao
	 *            : Qugo dao object
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult deleteSync(QugoDAO dao) throws QugoDbException;
	
	/**
	 * Synchronous delete using the selection chosen by queryType. It blocks the calling thread
	 * until the database returns, so keep it off the UI thread. getRowsAffected() on the result
	 * reports how many rows were removed. Hand the result back through recycle() once it has been
	 * read.
	 */
	public QugoQueryResult deleteSync(QugoDAO dao, QUGO_QUERY_TYPES queryType) throws QugoDbException;
	
	/**
	 * API to delete qugo dao object in database API will take the values in dao
	 * and used it to delete the data from table.
	 * 
	 * @param dao
	 *            : Qugo dao object list
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult deleteSync(List<QugoDAO> dao) throws QugoDbException;
	
	/**
	 * Synchronous form of delete(List, QUGO_QUERY_TYPES). It blocks until every dao in the list
	 * has been processed and returns one combined result, so it should not run on the UI thread.
	 * Pass the result to recycle() when done.
	 */
	public QugoQueryResult deleteSync(List<QugoDAO> dao, QUGO_QUERY_TYPES queryType) throws QugoDbException;
	
	/**
	 * API to delete qugo dao object in database API will take the values in dao
	 * and used it to delete the data from table.
	 * 
	 * @param dao
	 *            : Qugo dao object list
	 * @param queryType
	 * @param whereTest
	 *            : string value for where clause.
	 * @return : Returns QugoQueryResult which is result returned from database
	 */
	public QugoQueryResult deleteSync(final List<QugoDAO> dao, QUGO_QUERY_TYPES queryType, final String whereTest)
			throws QugoDbException;
	

	/**
	 * API to get the next valid token.
	 * 
	 * @return
	 */
	public int getNextToken();

	/**
	 * API to get the dao from the cursor based on query type.
	 * 
	 * @param dao
	 * @param cursor
	 * @param type
	 * @return
	 */
	public QugoDAO getCursorDao(QugoDAO dao, Cursor cursor,
			QUGO_QUERY_TYPES type) throws QugoDbException;

	/**
	 * API to get the dao from the cursor based on join type.
	 * 
	 * @param dao
	 * @param cursor
	 * @param type
	 * @return
	 */
	public QugoDAO getCursorDao(QugoDAO dao, Cursor cursor,
			QUGO_JOIN_TYPES type) throws QugoDbException;

	/**
	 * API to recycle query.
	 * 
	 * @param query
	 */
	public void recycleQuery(QugoQuery query);

	/**
	 * API to recycle query result object.
	 * 
	 * @param queryResult
	 */
	public void recycle(QugoQueryResult queryResult);
	
	/**
	 * This api is used to clear Synchronous cached values
	 * @param queryType
	 */
	public void clearSyncCache(QUGO_QUERY_TYPES queryType);

	/**
	 * API to get query string and arguments based on dao and query type.
	 * 
	 * @param dao
	 * @param queryType
	 * @return
	 * @throws QugoDbException
	 */
	public QugoQuery getQuerySync(QugoDAO dao, QUGO_QUERY_TYPES queryType)
			throws QugoDbException;
	
	/**
	 * Builds the query string and arguments for the NOT IN form that querySyncMultipleNOTIn runs.
	 * selectionArgs holds the values to exclude. Pass the returned query to recycleQuery() once it
	 * is no longer needed.
	 */
	public QugoQuery getQuerySyncMultipleNOTIN(QugoDAO dao, QUGO_QUERY_TYPES queryType, String selectionArgs[])
			throws QugoDbException;

	/**
	 * API to get string query and argument for join type
	 * 
	 * @param dao
	 * @param type
	 * @return
	 */
	public QugoQuery getJoinQuerySync(QugoDAO dao, QUGO_JOIN_TYPES type) throws QugoDbException;

	/***************************************** Synchronous methods ***********************************/
}
