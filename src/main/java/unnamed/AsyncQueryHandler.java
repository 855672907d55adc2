/*
 * Moves work off the calling thread: post wraps a request type and argument in a message for a
 * worker handler on one background thread shared by every instance. handleMessage later runs on
 * this handler's own thread and passes the carried result to onResult. Instances must be built on
 * a thread that has a Looper, since the no-argument Handler constructor binds to it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs doInBackground on a shared worker thread and delivers the result to onResult on this handler's thread.
 */
public abstract class AsyncQueryHandler extends Handler {
    /**
     * Created lazily under the class lock, so all instances share one HandlerThread and its Looper
     * handles their requests one at a time.
     */
    private static Looper looper = null;
    private Handler worker;
    static final boolean debug = FeatureFlags.isFlagB();

    public final void post(int req_type, Object arg) {
        Message msg = worker.obtainMessage(req_type);
        // An arg1 of 1 marks a compute request; handleMessage calls onResult only for that value.
        msg.arg1 = 1;
        AsyncQueryArgs args = new AsyncQueryArgs();
        args.replyHandler = this;
        args.argument = arg;
        msg.obj = args;
        worker.sendMessage(msg);
    }

    public AsyncQueryHandler() {
        synchronized (AsyncQueryHandler.class) {
            if (looper == null) {
                HandlerThread thread = new HandlerThread("AsyncHandler");
                thread.start();

                looper = thread.getLooper();
            }
        }
        worker = createWorkerHandler(looper);
    }

    protected Handler createWorkerHandler(Looper looper) {
        return new QueryWorkerHandler(this, looper);
    }

    protected abstract Object doInBackground(int req_type);

    protected abstract void onResult(int req_type, Object args, Object result);

    @Override
    public void handleMessage(Message msg) {
        AsyncQueryArgs args = (AsyncQueryArgs) msg.obj;
        if (debug) Log.d("KeypadAsyncHandler", "AsyncQueryHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);
        int token = msg.what;
        switch (msg.arg1) {
            case 1:
                onResult(token, args.argument, args.result);
                break;
            default:
                break;
        }
    }
}
