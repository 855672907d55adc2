/*
 * Runs compute for a media item on a background thread shared by all instances, then hands the
 * result and the original argument to onResult on the thread that built the handler. sendRequest
 * packs everything into ForwardArgs, ForwardWorkerHandler computes and replies, and handleMessage
 * unpacks the reply. This thread is separate from the one AsyncQueryHandler uses.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

public abstract class ForwardAsyncHandler extends Handler {
	private static Looper looper = null;
	private Handler worker;
	static final boolean debug = FeatureFlags.isToggleH();

	public final void sendRequest(int req_type, Object arg, QugoDownloadedMedia media) {
		Message msg = worker.obtainMessage(req_type);
		// An arg1 of 1 is the only value for which the worker computes and onResult fires.
		msg.arg1 = 1;
		ForwardArgs args = new ForwardArgs();
		args.owner = this;
		args.argument = arg;
		args.media = media;
		msg.obj = args;
		worker.sendMessage(msg);
	}

	public ForwardAsyncHandler() {
		// Under this lock only the first construction creates and starts the thread; later
		// instances reuse its Looper.
		synchronized (ForwardVideoCheckerHandler.class) {
			if (looper == null) {
				HandlerThread thread = new HandlerThread("ForwardVideoCheckerHandler");
				thread.start();
				looper = thread.getLooper();
			}
		}
		worker = createWorkerHandler(looper);
	}

	protected Handler createWorkerHandler(Looper looper) {
		return new ForwardWorkerHandler(this, looper);
	}

	/**
	 * Runs on the worker thread; the returned value is handed to onResult.
	 */
	protected abstract Object compute(int req_type, QugoDownloadedMedia media);

	/**
	 * Called on this handler's thread with the result of compute.
	 */
	protected abstract void onResult(int req_type, Object args, QugoDownloadedMedia media, Object result);

	@Override
	public void handleMessage(Message msg) {
		ForwardArgs args = (ForwardArgs) msg.obj;
		if (debug) Log.d("ForwardAsyncHandler", "ForwardAsyncHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);
		int token = msg.what;
		switch (msg.arg1) {
		case 1:
			onResult(token, args.argument, args.media, args.result);
			break;
		default:
			break;
		}
	}
}
