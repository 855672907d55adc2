/*
 * Receives the completion callbacks of the asynchronous requests that QugoDbContractImpl issues.
 * Each callback turns its outcome into a QugoQueryResultImpl from the contract's static result
 * pool and delivers it to the contract's weakly held listener. Each callback holds the contract's
 * per-instance lock while it builds and delivers, so callbacks for one contract do not overlap.
 * Query callbacks read the join or query type that the contract stored per token when it started
 * the request, and results are not returned to the pool here.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QugoDbQueryListener;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.ArrayList;
import java.util.List;

class QugoQueryHandler extends QugoAsyncQueryHandler {

	/**
	 * The contract whose listener, lock and token maps every callback uses.
	 */
	final QugoDbContractImpl outer;

	public QugoQueryHandler(QugoDbContractImpl queryImpl,
			ContentResolver resolver) {
		super(resolver);
		this.outer = queryImpl;
	}

	@Override
	protected void onBulkInsertComplete(int token, Object cookie, int result) {
		// When the listener has been collected, the result is still taken from the pool but is not
		// delivered.
		synchronized (outer.lock) {
			QugoQueryResultImpl queryResult = (QugoQueryResultImpl) QugoDbContractImpl
					.getQueryResultImpl();
			queryResult.setToken(token);
			queryResult.setRowsAffected(result);
			QugoDbQueryListener listener = outer.mListener.get();
			if (listener != null) {
				listener.onBulkInsert(queryResult);
			}

		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		synchronized (outer.lock) {
			QugoQueryResultImpl queryResult = (QugoQueryResultImpl) QugoDbContractImpl
					.getQueryResultImpl();
			queryResult.setToken(token);
			queryResult.setRowsAffected(result);
			QugoDbQueryListener listener = outer.mListener.get();
			if (listener != null) {
				listener.onDelete(queryResult);
			}

		}
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		synchronized (outer.lock) {
			if (QugoDbContractImpl.DEBUG_ON) {
				Log.d("QugoDbContractImpl", "onInsertComplete ... token = "
						+ token + " uri = " + uri);

			}
			// A negative id is an error: -100 is passed on as the error code and any other
			// negative id is reported as 3, so a URI ending in "-7" gives onError(token, 3). No
			// result is taken from the pool on this path.
			long id = ContentUris.parseId(uri);
			QugoDbQueryListener listener = outer.mListener.get();
			if (QugoDbContractImpl.DEBUG_ON) {
				Log.d("QugoDbContractImpl", "onInsertComplete ... id = " + id);
			}
			if (id < 0) {
				if (listener != null) {
					if (id == -100) {
						listener.onError(token,
								-100);
					} else {
						listener.onError(
								token, 3);
					}
				}
			} else {
				QugoQueryResultImpl queryResult = (QugoQueryResultImpl) QugoDbContractImpl
						.getQueryResultImpl();
				queryResult.setToken(token);
				queryResult.setId(id);
				queryResult.setUri(uri);
				if (QugoDbContractImpl.DEBUG_ON) {

					Log.d("QugoDbContractImpl",
							"onInsertComplete ... uri = " + uri);
				}
				if (listener != null) {
					listener.onInsert(queryResult);
				} else {
					if (QugoDbContractImpl.DEBUG_ON) {
						Log.d("QugoDbContractImpl",
								"onInsertComplete ... listener = " + listener);
					}
				}
			}
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		synchronized (outer.lock) {

			if (c != null) {
				if (QugoDbContractImpl.DEBUG_ON) {
					Log.d("QugoDbContractImpl", "onQueryComplete ... cursor = "
							+ c + " token = " + token);
				}

				QugoQueryResultImpl queryResult = (QugoQueryResultImpl) QugoDbContractImpl
						.getQueryResultImpl();
				if (QugoDbContractImpl.DEBUG_ON) {
					Log.d("QugoDbContractImpl",
							"onQueryComplete Async handler result = "
									+ queryResult);
				}
				queryResult.setToken(token);
				List<QugoDAO> list = null;
				// An empty cursor gives an empty list and leaves both token entries in place.
				// Otherwise a stored join type wins, and when neither map holds the token,
				// getDao(c, null) is called.
				if (c.getCount() == 0) {
					list = new ArrayList<QugoDAO>();
				} else {
					QUGO_JOIN_TYPES type = outer.joinQueryTokenSparseArray
							.get(token);

					if (type != null) {
						list = outer.getDao(c, type);
						outer.joinQueryTokenSparseArray.delete(token);
					} else {
						QUGO_QUERY_TYPES queryType = outer.queryProjectionTokenSparseArray
								.get(token);
						list = outer.getDao(c, queryType);
						outer.queryProjectionTokenSparseArray.delete(token);
					}
				}
				// The cursor is closed before delivery, so the listener receives only the list.
				c.close();
				if (QugoDbContractImpl.DEBUG_ON) {
					Log.d("QugoDbContractImpl",
							"onQueryComplete Asysn Handler token = " + token
									+ " ... list size = " + list.size());
				}

				queryResult.setList(list);
				QugoDbQueryListener listener = outer.mListener.get();
				if (listener != null) {
					listener.onQuery(queryResult);
				}

			} else {
				// A null cursor is reported as onError(token, 3) and no result object is taken
				// from the pool.
				QugoDbQueryListener listener = outer.mListener.get();
				if (listener != null) {
					listener.onError(token, 3);
				}
			}
		}

	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		synchronized (outer.lock) {
			QugoQueryResultImpl queryResult = (QugoQueryResultImpl) QugoDbContractImpl
					.getQueryResultImpl();
			queryResult.setToken(token);
			queryResult.setRowsAffected(result);
			QugoDbQueryListener listener = outer.mListener.get();
			if (listener != null) {
				listener.onUpdate(queryResult);
			}

		}
	}
}
