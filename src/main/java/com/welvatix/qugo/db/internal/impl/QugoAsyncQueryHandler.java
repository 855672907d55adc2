package com.welvatix.qugo.db.internal.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs query, insert, bulk insert, update and delete on one shared worker thread and answers
 * through the on*Complete methods on the Looper of the thread that built the handler. The answer
 * is always posted, never given during the start* call, so a caller can record its token after
 * start* returns.
 */
abstract class QugoAsyncQueryHandler extends Handler {

	private static final String TAG = "QugoAsyncQueryHandler";

	private static final int EVENT_ARG_QUERY = 1;
	private static final int EVENT_ARG_INSERT = 2;
	private static final int EVENT_ARG_UPDATE = 3;
	private static final int EVENT_ARG_DELETE = 4;
	private static final int EVENT_ARG_BULK_INSERT = 5;

	private static Looper sLooper = null;

	final WeakReference<ContentResolver> mResolver;

	private final Handler mWorkerThreadHandler;

	/**
	 * The values of one operation, taken when it starts (the callers recycle their query objects
	 * right after start*), and its result on the way back.
	 */
	static final class WorkerArgs {
		Uri uri;
		Handler handler;
		String[] projection;
		String selection;
		String[] selectionArgs;
		String orderBy;
		ContentValues values;
		ContentValues[] bulkValues;
		Object cookie;
		Object result;
	}

	/**
	 * Handler on the worker thread: does the resolver call and sends the result back with the
	 * same what and arg1.
	 */
	static final class WorkerHandler extends Handler {

		final WeakReference<ContentResolver> resolverRef;

		WorkerHandler(Looper looper, WeakReference<ContentResolver> resolverRef) {
			super(looper);
			this.resolverRef = resolverRef;
		}

		@Override
		public void handleMessage(Message msg) {
			final ContentResolver resolver = resolverRef.get();
			if (resolver == null) {
				return;
			}
			WorkerArgs args = (WorkerArgs) msg.obj;
			switch (msg.arg1) {
			case EVENT_ARG_QUERY:
				Cursor cursor;
				try {
					cursor = resolver.query(args.uri, args.projection,
							args.selection, args.selectionArgs, args.orderBy);
					// Fills the cursor window here, off the caller's thread.
					if (cursor != null) {
						cursor.getCount();
					}
				} catch (Exception e) {
					Log.w(TAG, "query failed", e);
					cursor = null;
				}
				args.result = cursor;
				break;
			case EVENT_ARG_INSERT:
				args.result = resolver.insert(args.uri, args.values);
				break;
			case EVENT_ARG_UPDATE:
				args.result = resolver.update(args.uri, args.values,
						args.selection, args.selectionArgs);
				break;
			case EVENT_ARG_DELETE:
				args.result = resolver.delete(args.uri, args.selection,
						args.selectionArgs);
				break;
			case EVENT_ARG_BULK_INSERT:
				args.result = resolver.bulkInsert(args.uri, args.bulkValues);
				break;
			}
			Message reply = args.handler.obtainMessage(msg.what);
			reply.obj = args;
			reply.arg1 = msg.arg1;
			reply.sendToTarget();
		}
	}

	/**
	 * Must be built on a thread with a Looper: the answers come back on it.
	 */
	QugoAsyncQueryHandler(ContentResolver cr) {
		super();
		mResolver = new WeakReference<ContentResolver>(cr);
		synchronized (QugoAsyncQueryHandler.class) {
			if (sLooper == null) {
				HandlerThread thread = new HandlerThread("QugoAsyncQueryWorker");
				thread.start();
				sLooper = thread.getLooper();
			}
		}
		mWorkerThreadHandler = new WorkerHandler(sLooper, mResolver);
	}

	private void send(int token, int event, WorkerArgs args) {
		// The token is the what, so cancelOperation can remove it.
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = event;
		args.handler = this;
		msg.obj = args;
		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {
		WorkerArgs args = new WorkerArgs();
		args.uri = uri;
		args.projection = projection;
		args.selection = selection;
		args.selectionArgs = selectionArgs;
		args.orderBy = orderBy;
		args.cookie = cookie;
		send(token, EVENT_ARG_QUERY, args);
	}

	public final void startInsert(int token, Object cookie, Uri uri,
			ContentValues initialValues) {
		WorkerArgs args = new WorkerArgs();
		args.uri = uri;
		args.values = initialValues;
		args.cookie = cookie;
		send(token, EVENT_ARG_INSERT, args);
	}

	public final void startBulkInsert(int token, Object cookie, Uri uri,
			ContentValues[] values) {
		WorkerArgs args = new WorkerArgs();
		args.uri = uri;
		args.bulkValues = values;
		args.cookie = cookie;
		send(token, EVENT_ARG_BULK_INSERT, args);
	}

	public final void startUpdate(int token, Object cookie, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		WorkerArgs args = new WorkerArgs();
		args.uri = uri;
		args.values = values;
		args.selection = selection;
		args.selectionArgs = selectionArgs;
		args.cookie = cookie;
		send(token, EVENT_ARG_UPDATE, args);
	}

	public final void startDelete(int token, Object cookie, Uri uri,
			String selection, String[] selectionArgs) {
		WorkerArgs args = new WorkerArgs();
		args.uri = uri;
		args.selection = selection;
		args.selectionArgs = selectionArgs;
		args.cookie = cookie;
		send(token, EVENT_ARG_DELETE, args);
	}

	/**
	 * Removes the operations with this token that the worker has not started yet.
	 */
	public final void cancelOperation(int token) {
		mWorkerThreadHandler.removeMessages(token);
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	}

	protected void onInsertComplete(int token, Object cookie, Uri uri) {
	}

	protected void onBulkInsertComplete(int token, Object cookie, int result) {
	}

	protected void onUpdateComplete(int token, Object cookie, int result) {
	}

	protected void onDeleteComplete(int token, Object cookie, int result) {
	}

	@Override
	public void handleMessage(Message msg) {
		WorkerArgs args = (WorkerArgs) msg.obj;
		int token = msg.what;
		switch (msg.arg1) {
		case EVENT_ARG_QUERY:
			onQueryComplete(token, args.cookie, (Cursor) args.result);
			break;
		case EVENT_ARG_INSERT:
			onInsertComplete(token, args.cookie, (Uri) args.result);
			break;
		case EVENT_ARG_UPDATE:
			onUpdateComplete(token, args.cookie, (Integer) args.result);
			break;
		case EVENT_ARG_DELETE:
			onDeleteComplete(token, args.cookie, (Integer) args.result);
			break;
		case EVENT_ARG_BULK_INSERT:
			onBulkInsertComplete(token, args.cookie, (Integer) args.result);
			break;
		}
	}

}
