package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * this is an updated AsyncQueryHandler that to help handle insert and update
 * operations as well
 * 
 */
public abstract class AnimationAsyncHandler extends Handler {

	/**
	 * Requests are posted to the worker thread, and replies come back to this handler's own
	 * thread.
	 */
	private Handler workerHandler;

	/**
	 * Creates the handler, starting the shared worker thread on first use.
	 */
	public AnimationAsyncHandler() { 
		// This locks the same monitor as AsyncExecutionHandler, but the looper is this class's own
		// static field. The first instance starts one thread that all later instances share.
		synchronized (AsyncExecutionHandler.class) {
			if (sharedLooper == null) {
				HandlerThread thread = new HandlerThread("AsyncHandler");
				thread.start();
				sharedLooper = thread.getLooper();
			}
		}
		// Handler() with no looper binds to the calling thread's Looper, so construct this on a
		// thread that has one; the completion callbacks run there.
		workerHandler = createHandler(sharedLooper);
	}
	
	protected Handler createHandler(Looper looper) {
	    return new WorkerHandler(this, looper);
	}

	private static Looper sharedLooper = null;

	public final void startQuery(int token, Object cookie, int userId,
			String query) {

		Message msg = workerHandler.obtainMessage(token);
		// arg1 selects the operation: 1 is insert, 2 is query and 3 is update. WorkerHandler and
		// handleMessage switch on the same values.
		msg.arg1 = 2;
		AsyncArgs args = new AsyncArgs();
		args.replyHandler = this;
		args.cookie = cookie;
		// Fields are reused: token carries the query here and the table in inserts and updates.
		args.token = query;
		args.code = userId;
		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	public final void startInsert(int token, Object cookie, int userId,
			String table, String url, byte[] data, String mimeType, int position) {

		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = 1;
		AsyncArgs args = new AsyncArgs();
		args.replyHandler = this;
		args.cookie = cookie;
		args.key = url;
		args.token = table;
		args.code = userId;
		args.data = data;
		args.fileName = mimeType;
		args.count = position;

		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	public final void startUpdate(int token, Object cookie, int userId,
			String table, String url, byte[] data, String mimeType,
			int position, String trimmedPhoneNumber, long updateId,
			long updateAvatarId) {

		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = 3;
		AsyncArgs args = new AsyncArgs();
		args.replyHandler = this;
		args.cookie = cookie;
		args.key = url;
		args.token = table;
		args.code = userId;
		args.data = data;
		args.fileName = mimeType;
		args.count = position;

		// tag, startTime and endTime carry the phone number, the update id and the avatar id;
		// WorkerHandler reads them back in that order.
		args.tag = trimmedPhoneNumber;

		args.startTime = updateId;
		args.endTime = updateAvatarId;

		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	/**
	 * Called when a query request started with {@link #startQuery} has
	 * completed.
	 * 
	 * @param token
	 *            The token to identify the query, passed in from
	 *            {@link #startQuery}.
	 * @param cookie
	 *            The cookie object passed in from {@link #startQuery}.
	 * @param cursor
	 *            The result returned by {@link #performQuery}.
	 */
	protected abstract void onQueryComplete(int token, Object cookie,
			Object cursor);

	/**
	 * performs the insert operation on the worker thread
	 */

	protected abstract Object performInsert(int token, int userId,
			String table, String url, byte[] data, String mimeType, int position);

	protected abstract Object performQuery(int token, int userId, String query);

	protected abstract Object performUpdate(int token, int userId,
			String table, String url, byte[] data, String mimeType,
			int position, String trimmedPhoneNumber, long updateId,
			long updateAvatarId);

	/**
	 * Called when an asynchronous update is completed.
	 * 
	 * @param token
	 *            the token to identify the update, passed in from
	 *            {@link #startUpdate}.
	 * @param cookie
	 *            the cookie object that's passed in from
	 *            {@link #startUpdate}.
	 * @param result
	 *            the result returned by {@link #performUpdate}
	 */
	protected abstract void onUpdateComplete(int token, Object cookie,
			Object result);

	/**
	 * Called when an asynchronous insert is completed.
	 * 
	 * @param token
	 * @param cookie
	 * @param uri
	 *            the result returned by {@link #performInsert}
	 */
	protected abstract void onInsertComplete(int token, Object cookie,
			Object uri);

	static final boolean DEBUG = FeatureFlags.isVerboseEnabled();

	@Override
	public void handleMessage(Message msg) {
		AsyncArgs args = (AsyncArgs) msg.obj;
		if (DEBUG)
			Log.d("AnimationAyncHandler",
					"AsyncQueryHandler.handleMessage: msg.what=" + msg.what
							+ ", msg.arg1=" + msg.arg1);

		int token = msg.what;
		int cmd = msg.arg1;

		// Any other arg1 is ignored, so no completion callback runs.
		switch (cmd) {
		case 2:
			onQueryComplete(token, args.cookie, args.result);
			break;

		case 1:
			onInsertComplete(token, args.cookie, args.result);
			break;

		case 3:
			onUpdateComplete(token, args.cookie, args.result);
			break;
		}
	}
	
}
