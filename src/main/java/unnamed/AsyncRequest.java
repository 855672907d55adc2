/*
 * Carries a request's arguments and result together with the Handler that owns it.
 */
package unnamed;

import android.os.Handler;

public final class AsyncRequest {
    public Handler owner ;
    public Object objectArg; // object parameter
    public Object result; // result
    String stringArg;
    int intArg;

    protected AsyncRequest() {
        super();
    }
}
