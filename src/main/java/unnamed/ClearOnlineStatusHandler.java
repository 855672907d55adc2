/*
 * Routes the result of one request, tagged with the request code given at construction, to a
 * RequestCallback. A 200 reply calls onError, a failure with one of the listed statuses calls
 * onExit with that status, and any other failure calls onErrorWithCode with code 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class ClearOnlineStatusHandler extends PendingRequest {
    final RequestCallback callback;

    ClearOnlineStatusHandler(int requestCode, RequestCallback c) {
        super(requestCode);
        this.callback = c;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append("updateOnlineStatus onSuccess statusCode = ").append(statusCode).toString());
        }

        // Success statuses other than 200 produce no callback at all.
        if (statusCode == 200) {
            callback.onError(requestCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only these six statuses pass the real code through; every other failure status collapses
        // to the generic code 5.
        if (statusCode == 400 || statusCode == 412 || statusCode == 404 || statusCode == 500 || statusCode == 401 || statusCode == 502) {
            callback.onExit(requestCode, statusCode);
        } else {
            callback.onErrorWithCode(5, requestCode);
        }
    }
}
