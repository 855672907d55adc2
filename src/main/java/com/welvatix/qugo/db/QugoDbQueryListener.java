package com.welvatix.qugo.db;

/**********************************************************************************************************
 * This is Asynchronous handler for database which provide callbacks for various operations like query,
 * update, delete, insert. Application should implement this handler and pass it to database manager. Query
 * result can be accessed through QugoQueryResult and error code specifying operation failure reason 
 *
 *********************************************************************************************************/

public interface QugoDbQueryListener {
	
	/**
	 * Api will get called when query operation in database gets failed and notify the reason of
	 * failure to the caller
	 * @param token - request token
	 * @param errorCode - reason for failure of this operation
	 */
	public void onError(int token, int errorCode);
	
	/**
	 * Called when insert operation gets completed on Table specified by Qugo dao.
	 * @param queryResult - result of the operation
	 */
	public void onInsert(QugoQueryResult queryResult);
	
	/**
	 * Called when bulk insert operation gets completed on Table specified by Qugo dao.
	 * @param queryResult - result of the operation
	 */
	public void onBulkInsert(QugoQueryResult queryResult);
	
	/**
	 * Called when delete operation gets completed on Table specified by Qugo dao
	 * @param queryResult - result of the operation
	 */
	public void onDelete(QugoQueryResult queryResult);
	
	/**
	 * Called when query operation gets completed on Table specified by Qugo dao
	 * @param queryResult - result of the operation
	 */
	public void onQuery(QugoQueryResult queryResult);
	
	/**
	 * Called when update operation gets completed on Table specified by Qugo dao
	 * @param queryResult - result of the operation
	 */
	public void onUpdate(QugoQueryResult queryResult);


}
