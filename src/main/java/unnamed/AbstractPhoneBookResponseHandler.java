/*
 * Base for async HTTP response handlers whose callbacks run on one shared background looper
 * thread. Each instance's Handler comes from createHandler and posts to that looper, and
 * sendMessage routes every response message through it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

abstract class AbstractPhoneBookResponseHandler extends AsyncHttpResponseHandler {
	static final boolean debug = FeatureFlags.isDebugEnabled();
	private Handler handler;
	private static Looper looper = null;

	public AbstractPhoneBookResponseHandler(int phoneBookPurpose) {

		// All instances share one looper thread, created on first use
		synchronized (AbstractPhoneBookResponseHandler.class) {
			// The class lock ensures that concurrent first constructions start only one thread,
			// and getLooper waits until that thread's looper is ready.
			if (looper == null) {
				HandlerThread t = new HandlerThread(
						"PhoneBookResponseHandler");
				t.start();
				looper = t.getLooper();
			}
		}
		handler = createHandler(looper);
	}

	protected Handler createHandler(Looper looper) {
		return new PhoneBookMessageHandler(this, looper);
	}

	// Methods which emulate android's Handler and Message methods
	@Override
	protected Message obtainMessage(int responseMessage, Object response) {
		return handler.obtainMessage(responseMessage, response);
	}

	@Override
	protected void sendMessage(Message msg) {
		if (debug)
			Log.v("PhoneBookResponseHandler", " sendMessage msg = " + msg);
		// In synchronous mode the message is handled at once on the calling thread. Otherwise it
		// is posted, unless the calling thread is interrupted, in which case it is dropped.
		if (getUseSynchronousMode()) {
			handleMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			handler.sendMessage(msg);
		}
	}

}
