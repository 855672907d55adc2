/*
 * Runs the owning async handler's operations on a worker looper and replies to the requester. A
 * request carries the operation code in arg1, the caller's id in what and an AsyncMessageArgs in
 * obj. The result is written into that same args object, which travels back in the reply, so the
 * requester and the worker share it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs on the shared worker looper. It performs the requested operation, stores the result in the
 * same args object, and sends that object to args.replyTo.
 */
public class MessagingWorkerHandler extends Handler
{
    final MessagingAsyncHandler owner;

    public MessagingWorkerHandler(MessagingAsyncHandler asyncHandler, Looper looper)
    {
        super(looper);
        owner = asyncHandler;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // msg.obj must be an AsyncMessageArgs with a non-null replyTo; otherwise the cast or
        // obtainMessage throws on the worker thread and no reply is sent.
        AsyncMessageArgs args = (AsyncMessageArgs)msg.obj;
        // The id is passed to each operation and echoed back in the reply.
        int messageId = msg.what;
        // The codes match MessagingAsyncHandler. An unknown code leaves result null, but a reply
        // is still sent.
        switch (msg.arg1)
        {
            case 1:
                args.result = owner.performConnectOnWorker(messageId);
                if (MessagingAsyncHandler.DEBUG) Log.d("NSMAsyncHandler", "WorkerHandler.handleMsg: args.result = " + args.result);
                break;

            case 2:
                args.result = owner.performDisconnectOnWorker(messageId);
                if (MessagingAsyncHandler.DEBUG) Log.d("NSMAsyncHandler", "WorkerHandler.handleMsg: args.result = " + args.result);
                break;

            case 4:
                args.result = owner.performReinitializeOnWorker(messageId);
                if (MessagingAsyncHandler.DEBUG) Log.d("NSMAsyncHandler", "WorkerHandler.handleMsg: EVENT_ARG_REINITIALIZE_MESSAGING_CLIENT args.result = " + args.result);
                break;

            case 5:
                // For a DB query the argument must be a String.
                args.result = owner.performDbQueryOnWorker(messageId, (String)args.argument);
                break;

            // Ping comes last in the switch but uses code 3; the order of the cases does not
            // matter, only the codes do.
            case 3:
                args.result = owner.performPingOnWorker(messageId);
                if (MessagingAsyncHandler.DEBUG) Log.d("NSMAsyncHandler", "WorkerHandler.handleMsg: args.result = " + args.result);
                break;
        }

        // The same what and arg1 are reused so the reply reaches the matching on*Result callback
        // with the caller's id.
        Message reply = args.replyTo.obtainMessage(messageId);
        reply.obj = args;
        reply.arg1 = msg.arg1;

        if (MessagingAsyncHandler.DEBUG) Log.d("NSMAsyncHandler", "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
        // The reply is handled on the requester's handler thread, so the result is read there, not
        // on this worker.
        reply.sendToTarget();
    }
}
