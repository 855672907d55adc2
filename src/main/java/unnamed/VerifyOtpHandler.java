/*
 * Decodes OTP verification replies into an OTPVerificationResponse and passes its challenge token
 * to a RequestCallback. Success with 200 or 210 goes to onResumeString with the status. Failures
 * with 404 or 409 decode the error body and go to onErrorString with the token, and 400 goes there
 * with null. Other failures send onErrorWithCode with code 5.
 */
package unnamed;

import android.util.Log;

import com.welvatix.common.messages.OTPVerificationResponse;

import cz.msebera.android.httpclient.Header;

final class VerifyOtpHandler extends PendingRequest {
    final RequestCallback callback;
    VerifyOtpHandler(int requestCode,RequestCallback callback) {
        super(requestCode);
        this.callback = callback;
    }

    @Override
    public void onFinish() {

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", (new StringBuilder()).append("updateGCMRegistrationId onSuccess statusCode = ").append(statusCode).toString());
        }

        // 210 is accepted alongside 200; other success statuses send no callback.
        if (statusCode == 200 || statusCode == 210) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", (new StringBuilder()).append(" onSuccess  Json= ").append(body).toString());
            }
           OTPVerificationResponse otpVerificationResponse = ApiClient.codec.decode(body, OTPVerificationResponse.class);
            callback.onResumeString(requestCode, statusCode, otpVerificationResponse.getChallengeToken());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        if (statusCode == 404 || statusCode == 409) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", (new StringBuilder()).append(" onFailure  Json= ").append(errorResponse).toString());
            }

            // The error body is decoded the same way as a success body, so these statuses still
            // deliver a challenge token.
            OTPVerificationResponse otpVerificationResponse = ApiClient.codec.decode(errorResponse, OTPVerificationResponse.class);
            callback.onErrorString(requestCode, statusCode, otpVerificationResponse.getChallengeToken());

        } else if (statusCode == 400) {
            // A 400 carries no token; null is passed in its place.
            callback.onErrorString(requestCode, statusCode, null);
        } else {
            callback.onErrorWithCode(5, requestCode);
        }
    }
}
