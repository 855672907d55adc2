/*
 * Reports a contact's last-seen time, taken from the reply headers. The PendingRequest base
 * carries a timestamp and a name string given at construction, and both are echoed back in every
 * callback along with the request code. A reply with a body yields onFileTimedResult with the
 * value from ApiClient.parseLastSeen. A missing body or a failure yields onFileResult with a code.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class QueryOnlineStatusHandler extends PendingRequest {
    final RequestCallback callback;

    QueryOnlineStatusHandler(int requestCode, long timestamp, String contactState, RequestCallback c) {
        super(requestCode, timestamp, contactState);
        this.callback = c;
    }

    @Override
    public void onFinish() {
        if (ApiClient.DEBUG)
            Log.d("HttpClient", "searchContactByPhone onFinish");
    }


    @Override
    public void onSuccess(int statusCode, Header headers[], byte body[]) {
        if (ApiClient.DEBUG)
            Log.d("HttpClient", (new StringBuilder()).append("queryOnlineStatus onSuccess statuscode:").append(statusCode).toString());
        // The status code is not checked here; only whether a body exists decides the branch, and
        // a null body reports code 5.
        if (body != null) {
            long lastSeen = ApiClient.parseLastSeen(headers);
            if (ApiClient.DEBUG)
                Log.d("HttpClient", (new StringBuilder()).append("queryOnlineStatus onSuccess lastSeen :").append(lastSeen).toString());
            callback.onFileTimedResult(requestCode, timestamp, name, lastSeen);
        } else {
            callback.onFileResult(requestCode, timestamp, name, 5);
        }
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte body[], Throwable throwable) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append("queryOnlineStatus onFailure statusCode:").append(statusCode).append(" responseBody:").append(body).toString());
        throwable.printStackTrace();
        // The raw HTTP status is passed through as the result code.
        callback.onFileResult(requestCode, timestamp, name, statusCode);
    }
}
