/*
 * Runs on the worker looper. For a message with arg1 1 it calls the AsyncQueryHandler's
 * doInBackground with the message's what as the event and stores the result on the carried args.
 * Every message, worked or not, is then posted back to the args' reply handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Handler for the work thread.
 *
 */
public class QueryWorkerHandler extends Handler {

    final AsyncQueryHandler worker;

    public QueryWorkerHandler(AsyncQueryHandler worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an AsyncQueryArgs whose replyHandler is set, or the reply below cannot be
        // sent.
        AsyncQueryArgs args = (AsyncQueryArgs) msg.obj;
        int event = msg.what;
        // Only arg1 == 1 runs background work; any other value sends args back unchanged.
        switch (msg.arg1) {
            case 1:


                // Overwrites any earlier result on the same args object.
                args.result = worker.doInBackground(event);
                if (AsyncQueryHandler.debug)
                    Log.d("KeypadAsyncHandler", "WorkerHandler.handleMsg: args.result = " + args.result);
                break;
        }
        // The reply keeps the same what and arg1, so the receiver can tell which request this
        // result belongs to.
        Message reply = args.replyHandler.obtainMessage(event);
        // The same args object goes back, so the result travels on it rather than in the message
        // fields.
        reply.obj = args;
        reply.arg1 = msg.arg1;
        if (AsyncQueryHandler.debug)
            Log.d("KeypadAsyncHandler", "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
        reply.sendToTarget();
    }

}
