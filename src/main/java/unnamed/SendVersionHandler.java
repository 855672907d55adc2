/*
 * Reports whether the server accepted a version upload: 200 or 201 call onPause, while any other
 * success status and every failure call onErrorWithCode with code 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class SendVersionHandler extends PendingRequest {
    final RequestCallback callback;
    SendVersionHandler(int requestCode,RequestCallback callback) {
        super(requestCode);
        this.callback = callback;
    }

    @Override
    public void onFinish() {

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append("sendVersionToServer onSuccess statusCode = ").append(statusCode).toString());
        }

        if(statusCode == 200 || statusCode == 201){
            callback.onPause(requestCode);
        }else{
            callback.onErrorWithCode(5,requestCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The failure status is discarded, so the callback cannot tell one failure cause from
        // another.
        callback.onErrorWithCode(5, requestCode);
    }
}
