/*
 * Runs work off the calling thread: a request is queued to a worker handler on a looper shared by
 * all instances, and the reply comes back to this handler, which passes the cookie and result to
 * onExecutionComplete.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class AsyncExecutionHandler extends Handler {

    private final static int EVENT_EXECUTE_SEPERATE = 1;
	private final static String TAG = "AsyncHandler"; 
    private Handler mWorkerThreadHandler;
    /**
     * Shared by every instance and created once under the class lock, so all requests run in order
     * on one background thread.
     */
    private static Looper sLooper = null;
    
    

    protected Handler createHandler(Looper looper) {
        return new ExecutionWorkerHandler(this, looper);
    }

    final static boolean localLOGV = FeatureFlags.isVerboseEnabled();
    
    public AsyncExecutionHandler() {
        synchronized (AsyncExecutionHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncHandler");
                thread.start(); 
               
                sLooper = thread.getLooper();
            }
        }
        mWorkerThreadHandler = createHandler(sLooper);
        

    }

    public final void executeOnSeperateThread(int token, Object cookie) {
        // Use the token as what so cancelOperations works properly
        Message msg = mWorkerThreadHandler.obtainMessage(token);
        msg.arg1 = EVENT_EXECUTE_SEPERATE;

        ExecutionArgs args = new ExecutionArgs();
        args.handler = this;
        args.cookie = cookie;
        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
        
    }

    /**
     * Only removes messages still queued with this token; it has no effect on one already taken by
     * the worker.
     */
    public final void cancelOperation(int token) {
        mWorkerThreadHandler.removeMessages(token);
       
    }


    

    protected abstract void onExecutionComplete(int token, Object cookie, Object result);

   
    protected abstract Object performOnSeperateThread(int token);

    @Override
    public void handleMessage(Message msg) {
        ExecutionArgs args = (ExecutionArgs) msg.obj;

        if (localLOGV)
        	Log.d(TAG, "AsyncQueryHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1 );
       

        int token = msg.what;
        int event = msg.arg1;

        // Only event 1 is handled; any other arg1 is ignored without a callback.
        switch (event) {
            case EVENT_EXECUTE_SEPERATE:
               

                onExecutionComplete(token, args.cookie, args.result);
                break;

        }
    }

}
