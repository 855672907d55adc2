/*
 * Worker-side half of a request and reply: a message whose what is the token and whose obj is an
 * ExecutionArgs arrives on this looper, the owner's task runs here, and the same ExecutionArgs
 * goes back to args.handler with result set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Handler for the worker thread of AsyncExecutionHandler: runs performOnSeperateThread for the
 * token and sends the result back to the requesting handler with the same what and arg1.
 */
public class ExecutionWorkerHandler extends Handler {

    final AsyncExecutionHandler owner;

    public ExecutionWorkerHandler(AsyncExecutionHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        ExecutionArgs args = (ExecutionArgs) msg.obj;
        int token = msg.what;
        // Only arg1 equal to 1 runs a task; any other value replies at once with result left
        // unchanged.
        switch (msg.arg1) {
            case 1:
                // The worker thread is shared by every AsyncExecutionHandler: a failing task
                // answers with a null result instead of ending the thread.
                try {
                    args.result = owner.performOnSeperateThread(token);
                } catch (RuntimeException e) {
                    Log.e("AsyncHandler", "performOnSeperateThread failed for token " + token, e);
                    args.result = null;
                }
                break;
        }
        // Reusing the token as what lets the receiver match the reply to its request.
        Message reply = args.handler.obtainMessage(token);
        reply.obj = args;
        reply.arg1 = msg.arg1;
        reply.sendToTarget();
    }

}
