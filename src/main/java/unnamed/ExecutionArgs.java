/*
 * Carries the cookie, reply handler and result of one request.
 */
package unnamed;

import android.os.Handler;

public final class ExecutionArgs {
    public Object cookie;
    public Handler handler;
    public Object result;

    protected ExecutionArgs() {
    }
}
