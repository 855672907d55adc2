package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoQueryResult;

import unnamed.AsyncExecutionHandler;

/**
 * Runs the multiple db operations of a DaoCallBackExecutor on a separate
 * thread and reports their result back to it.
 * 
 */
class QugoQueryHandler extends AsyncExecutionHandler {

	/** The executor. */
	final DaoCallBackExecutor executor;

	/**
	 * Constructor for building the instance of this class.
	 * 
	 * @param executor
	 *            reference to the controlling DaoCallBackExecutor instance.
	 */
	public QugoQueryHandler(DaoCallBackExecutor executor) {
		super();

		this.executor = executor;
	}

	/* (non-Javadoc)
	 * @see unnamed.AsyncExecutionHandler#onExecutionComplete(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void onExecutionComplete(final int token, final Object cookie,
			final Object result) {

		if (DaoCallBackExecutor.DEBUG_ON) {
			Log.v("DaoCallBackExecutor", " onExecutionComplete token =  " + token + " startToken = " + executor.startToken + " result = " + result);
		}
		// A null result, or a token other than the executor's current startToken, is dropped. The
		// token differs when another start method ran on the same executor in the meantime. Such a
		// result is still recycled, and the listener gets error 4 with the current startToken.
		if (result == null || token != executor.startToken) {
			if (result != null) {
				executor.getDbManager().recycle((QugoQueryResult) result);
			}
			executor.getAppListener().onError(executor.startToken, 4);
			return;
		}
		if (executor.appListener != null) {
			executor.triggerMultipleCallBack(token, cookie,
					(QugoQueryResult) result);
		}
		// Recycled only after triggerMultipleCallBack, which reads the result.
		executor.getDbManager().recycle((QugoQueryResult) result);
	}

	/* (non-Javadoc)
	 * @see unnamed.AsyncExecutionHandler#performOnSeperateThread(int)
	 */
	@Override
	protected Object performOnSeperateThread(final int token) {
		// Perform query operation and generate the required result.
		return executor.performMultipleDbOperations(token,
				executor.getDbManager());
	}

}
