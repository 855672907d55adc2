/*
 * Runs on the shared background Looper. For arg1 of 1 it stores the owner's compute result in the
 * request's ForwardArgs, then always sends that same object back to the requesting handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ForwardWorkerHandler extends Handler {
	final ForwardAsyncHandler owner;

	public ForwardWorkerHandler(ForwardAsyncHandler onwer ,Looper looper) {
		super(looper);
		this.owner = onwer;
	}

	@Override
	public void handleMessage(Message msg) {
		ForwardArgs args = (ForwardArgs) msg.obj;
		int token = msg.what;
		switch (msg.arg1) {
		case 1:
			args.result = owner.compute(token, args.media);
			if(ForwardAsyncHandler.debug) Log.d("ForwardAsyncHandler", "WorkerHandler.handleMsg: args.result = "+args.result);
			break;
		default:
			break;
		}

		// The reply keeps what and arg1, so a request with another arg1 still comes back, but with
		// a null result that handleMessage ignores.
		Message reply = args.owner.obtainMessage(token);
		reply.obj = args;
		reply.arg1 = msg.arg1;

		if(ForwardAsyncHandler.debug) Log.d("ForwardAsyncHandler", "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);

		reply.sendToTarget();
	}
}
