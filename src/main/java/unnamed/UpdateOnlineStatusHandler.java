/*
 * Reports an online-status update and echoes the timestamp held by the PendingRequest base. A 200
 * reply calls onLongResult, failures with 400, 404 or 500 call onLongIntResult with the status,
 * and other failures send code 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class UpdateOnlineStatusHandler extends PendingRequest {
    final RequestCallback callback;
    UpdateOnlineStatusHandler(int requestCode,long timestamp,RequestCallback callback) {
        super(requestCode, timestamp);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] responseBytes) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", "updateOnlineStatus onSuccess statusCode = " + responseCode);
        }

        // Other success statuses, including 201 and 204, send no callback.
        if (responseCode == 200) {
            callback.onLongResult(requestCode, timestamp);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        if (statusCode == 400 || statusCode == 404 || statusCode == 500) {
            callback.onLongIntResult(requestCode,timestamp, statusCode);
        } else {
            callback.onErrorWithCode(5, requestCode);
        }
    }
}
