/*
 * Passes a text reply from the ModeAwareRecord base straight to a RequestCallback, keyed by the
 * inherited mode field. A success delivers the response string, and a failure delivers only the
 * status.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class SearchContactByPhoneHandler extends ModeAwareRecord {
    final RequestCallback callback;

    SearchContactByPhoneHandler(int requestCode, RequestCallback contactList) {
        super(requestCode);
        this.callback = contactList;
    }

    @Override
    public void onFinish() {
        if (ApiClient.DEBUG)
            Log.d("HttpClient", "searchContactByPhone onFinish");
    }


    @Override
    public void onSuccess(int statusCode, Header headers[], String responseString) {
        if (ApiClient.DEBUG)
            Log.d("HttpClient", (new StringBuilder()).append("searchContactByPhone onSuccess statuscode:").append(statusCode).append(" referrerCode:").append(responseString).toString());
        // Every success status is treated alike; the response string is delivered without parsing
        // or any status check.
        callback.onNamed(mode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header headers[], String responseString, Throwable throwable) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append("onFailure statusCode:").append(statusCode).append(" responseBody:").append(responseString).toString());
        // The error body is written to the log in debug builds and otherwise dropped.
        callback.onDoneWithCode(mode, statusCode);
    }
}
