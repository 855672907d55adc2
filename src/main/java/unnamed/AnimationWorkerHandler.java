/*
 * Executes queued resource requests on a worker looper. handleMessage reads the AsyncRequest from
 * msg.obj and the token from msg.what, then picks one of the owner's perform methods by msg.arg1
 * and stores its result on the request. It then posts a reply with the same token, event code and
 * request object to the request's own owner handler, so the result arrives on that handler's
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs AnimationResourceHandler's perform methods on the shared worker looper and sends the request
 * back to its owner with the result.
 */
public class AnimationWorkerHandler extends Handler {
    final AnimationResourceHandler owner;

    public AnimationWorkerHandler(AnimationResourceHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncRequest request = (AsyncRequest) msg.obj;

        // msg.what is the caller's token; it is passed to the perform method and reused as the
        // reply's what.
        int token = msg.what;

        // arg1 carries the event code of the post method: 1 avatar missing, 2 animation missing,
        // 3 pack type, 4 db update.
        switch (msg.arg1) {
            // An arg1 outside 1 to 4 matches no case, so result keeps whatever it held, and the
            // reply below is still sent.
            case 1:
                request.result = owner.performAvatarMissing(token, request.intArg);
                break;

            case 2:
                request.result = owner.performAnimationMissing(token, request.intArg);
                break;

            case 3:
                request.result = owner.performAnimationTypeQuery(token, request.intArg);
                break;

            case 4:
                request.result = owner.performDbUpdate(token, request.stringArg);
                break;
        }

        // The reply keeps the token and the event code, so the owner's handleMessage dispatches
        // it to the matching on...Complete method.
        Message reply = request.owner.obtainMessage(token);
        reply.obj = request;
        reply.arg1 = msg.arg1;
        if (AnimationResourceHandler.DEBUG) {
            Log.d("AsyncHandler", "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
        }
        // The reply goes to the request's own handler, so the completion callback runs on that
        // handler's looper, not on this worker thread.
        reply.sendToTarget();
    }
}
