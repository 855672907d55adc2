/*
 * Runs on the shared worker looper and performs the AnimationAsyncHandler request named by arg1: 1
 * insert, 2 query, 3 update. The result of the owner's perform method is stored in the same
 * AsyncArgs, which is sent back to replyHandler with the same what and arg1 so the owner routes it
 * to the matching completion callback on its own thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class WorkerHandler extends Handler {
    final AnimationAsyncHandler owner;

    public WorkerHandler(AnimationAsyncHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncArgs args = (AsyncArgs) msg.obj;

        int token = msg.what;
        int cmd = msg.arg1;
       


        switch (cmd) {
            case 2:

                args.result = owner.performQuery(token, args.code, args.token);
                break;

            case 1:

                args.result = owner.performInsert(token, args.code, args.token,
                        args.key, args.data, args.fileName, args.count);
                if (AnimationAsyncHandler.DEBUG)
                	Log.d("AnimationAyncHandler", "WorkerHandler.handleMsg: args.result = "+args.result);
                break;

            case 3:

                args.result = owner.performUpdate(token, args.code, args.token,
                        args.key, args.data, args.fileName, args.count, args.tag,
                        args.startTime, args.endTime);

                break;

        }
       
        // A reply is sent for any arg1; an unknown command comes back with a null result.
        Message reply = args.replyHandler.obtainMessage(token);
        reply.obj = args;
        reply.arg1 = msg.arg1;
        if (AnimationAsyncHandler.DEBUG) {
			Log.d("AnimationAyncHandler", "WorkerHandler.handleMsg: msg.arg1="+msg.arg1+", reply.what="+reply.what);
		}
        reply.sendToTarget();
        
    }
}
