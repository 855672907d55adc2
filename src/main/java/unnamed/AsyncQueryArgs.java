/*
 * A mutable holder used by one request: the caller fills argument and replyHandler, and the worker
 * fills result.
 */
package unnamed;

import android.os.Handler;

/**
 * Carries the input, the worker's output and the reply target between the calling thread and the
 * worker thread.
 */
public final class AsyncQueryArgs {
    public Object argument;

    public Object result;

    public Handler replyHandler;

    protected AsyncQueryArgs() {
    }
}
