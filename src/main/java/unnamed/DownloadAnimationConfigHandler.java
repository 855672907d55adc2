/*
 * Decodes an animation pack configuration from a successful reply with the shared ApiClient.codec.
 * It delivers the configuration to a RequestCallback under the request code held by the
 * PendingRequest base. Any status other than 200, on either the success or the failure path, is
 * reported through onInfo with that status.
 */
package unnamed;

import android.util.Log;

import com.welvatix.resources.omodel.AnimPackConfig;

import cz.msebera.android.httpclient.Header;

final class DownloadAnimationConfigHandler extends PendingRequest {
    final RequestCallback callback;


    DownloadAnimationConfigHandler(int requestCode, RequestCallback c) {
        super(requestCode);
        this.callback = c;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationConfig statusCode = ").append(statusCode).toString());
        }

        if (statusCode == 200) {
            // Decoding happens only for 200, and the decoded object is handed on exactly as the
            // codec returns it.
            AnimPackConfig animPackConfig = ApiClient.codec.decode(body, AnimPackConfig.class);
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationConfig config = ").append(animPackConfig).toString());
            }
            callback.onAnimPack(requestCode, animPackConfig);
        } else {
            callback.onInfo(requestCode, statusCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationConfig onFailure statusCode = ").append(statusCode).toString());
        }
        // The failure path reuses onInfo, so the receiver sees the same callback for a non-200
        // success and for a failure.
        callback.onInfo(requestCode, statusCode);
    }
}
