/*
 * Carries one request's argument, the handler that should receive the reply and the result
 * produced for it.
 */
package unnamed;

import android.os.Handler;

public final class AsyncMessageArgs
{
    public Handler replyTo;
    public Object argument;
    public Object result;

    protected AsyncMessageArgs() {
    }
}
