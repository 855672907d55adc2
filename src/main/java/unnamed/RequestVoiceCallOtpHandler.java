/*
 * Turns the reply to a voice-call OTP request into one callback: 200 or 202 calls onResume, and
 * any failure calls onWrite with its status.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class RequestVoiceCallOtpHandler extends PendingRequest {
    final RequestCallback callback;

    RequestVoiceCallOtpHandler(int requestCode, RequestCallback RequestCallback) {
        super(requestCode);
        this.callback = RequestCallback;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append("requestVoiceCallOTP onSuccess statusCode = ").append(statusCode).toString());
        }

        // Other success statuses, such as 204, trigger no callback.
        if (statusCode == 202 || statusCode == 200) {
            callback.onResume(requestCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable e) {
        // Failures pass the status through unchanged, with no mapping to a generic code.
        callback.onWrite(requestCode, statusCode);
    }
}
