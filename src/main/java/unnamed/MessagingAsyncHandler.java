/*
 * Sends connect, disconnect, reinitialize and database-query requests from the calling thread to a
 * worker handler on one background looper, and takes the outcomes back in handleMessage. Each
 * request is a Message whose what carries the caller's messageId and whose arg1 carries an
 * operation code, with an AsyncMessageArgs in obj naming this handler as replyTo. handleMessage
 * reads the same arg1 code to pick the on*Result hook, so request and reply codes must stay in
 * step. Subclasses supply the perform* work and the on*Result reactions.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class MessagingAsyncHandler extends Handler
{
    private static final String TAG = "NSMAsyncHandler";
    static final boolean DEBUG = FeatureFlags.isAsyncHandlerLogEnabled();

    protected abstract Object performConnectOnWorker(int messageId);
    protected abstract Object performDbQueryOnWorker(int messageId, String qry);
    protected abstract Object performDisconnectOnWorker(int messageId);
    protected abstract Object performPingOnWorker(int messageId);
    protected abstract Object performReinitializeOnWorker(int messageId);

    protected abstract void onConnectionResult(int messageId, Object arg, Object result);
    protected abstract void onMessageIdQueryResult(int messageId, Object arg, Object result);
    protected abstract void onDisconnectionResult(int messageId, Object arg, Object result);
    protected abstract void onPingResult(int messageId, Object arg, Object result);
    protected abstract void onReinitializeResult(int messageId, Object arg, Object result);

    private Handler handler;
    /**
     * Shared by every instance: the first constructor starts one background HandlerThread and
     * later instances reuse its looper.
     */
    private static Looper looper = null;

    /**
     * The implicit super() binds this handler, and so every result callback, to the constructing
     * thread's looper; constructing on a thread without a prepared looper throws.
     */
    public MessagingAsyncHandler()
    {
        // The class lock stops two constructors on different threads from each starting their own
        // HandlerThread.
        synchronized (MessagingAsyncHandler.class)
        {
            if (looper == null) {
                HandlerThread thread = new HandlerThread("NSMAsyncHandler");
                thread.start();
                looper = thread.getLooper();
            }
        }

        handler = createWorkerHandler(looper);
    }

    /**
     * Subclasses may return a different handler on the shared looper; the default passes this
     * instance along with the looper.
     */
    protected Handler createWorkerHandler(Looper looper)
    {
        return new MessagingWorkerHandler(this, looper);
    }

    public final void sendConnectRequest(int messageId, Object arg)
    {
        Message msg = handler.obtainMessage(messageId);
        // Operation codes: 1 connect, 2 disconnect, 4 reinitialize, 5 database query;
        // handleMessage also routes 3 to onPingResult.
        msg.arg1 = 1;
        AsyncMessageArgs content = new AsyncMessageArgs();
        content.replyTo = this;
        content.argument = arg;
        msg.obj = content;

        handler.sendMessage(msg);
    }

    public final void sendDisconnectRequest(int messageId, Object argument)
    {
        Message msg2 = handler.obtainMessage(messageId);
        msg2.arg1 = 2;

        AsyncMessageArgs args = new AsyncMessageArgs();
        args.replyTo = this;
        args.argument = argument;
        msg2.obj = args;

        handler.sendMessage(msg2);
    }

    public final void sendDbQueryRequest(int messageId, String query)
    {
        Message msg2 = handler.obtainMessage(messageId);
        msg2.arg1 = 5;

        AsyncMessageArgs args = new AsyncMessageArgs();
        args.replyTo = this;
        // The query text itself becomes the argument handed back to onMessageIdQueryResult.
        args.argument = query;
        msg2.obj = args;

        handler.sendMessage(msg2);
    }

    public final void sendReinitializeRequest(int messageId, Object qry)
    {
        Message msg2 = handler.obtainMessage(messageId);
        msg2.arg1 = 4;

        AsyncMessageArgs args = new AsyncMessageArgs();
        args.replyTo = this;
        args.argument = qry;
        msg2.obj = args;

        handler.sendMessage(msg2);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Assumes obj is the AsyncMessageArgs built by one of the send methods, with result filled
        // in before the reply arrives.
        AsyncMessageArgs args = (AsyncMessageArgs)msg.obj;
        if (DEBUG) Log.d(TAG, "MessagingAsyncHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);
        int messageId = msg.what;

        // An arg1 outside 1 to 5 matches no case, so the reply is dropped without any callback.
        switch (msg.arg1)
        {
            case 1:
                onConnectionResult(messageId, args.argument, args.result);
                break;

            case 2:
                onDisconnectionResult(messageId, args.argument, args.result);
                break;

            case 4:
                onReinitializeResult(messageId, args.argument, args.result);
                break;

            case 5:
                onMessageIdQueryResult(messageId, args.argument, args.result);
                break;

            case 3:
                onPingResult(messageId, args.argument, args.result);
                break;
        }
    }

}
