/*
 * Maps the reply to a phone-number SMS request onto a RequestCallback. A 202 reply calls onRetry,
 * failures with 404 or 500 call onTimeout with the status, and other failures send code 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class SendPhoneNumberSmsHandler extends PendingRequest {
  final RequestCallback callback;

  SendPhoneNumberSmsHandler(int requestCode, RequestCallback callback) {
    super(requestCode);
    this.callback = callback;
  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
    if (ApiClient.DEBUG) {
      Log.v("HttpClient", (new StringBuilder()).append("sendPhoneNumberSMSRequest onSuccess statusCode = ").append(statusCode).toString());
    }
    // A 200 reply is not treated as accepted; only 202 produces a callback.
    if (statusCode == 202) {
        callback.onRetry(requestCode);
      }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable e) {
    if (statusCode == 500 || statusCode == 404) {
      callback.onTimeout(requestCode, statusCode);
    } else {
      callback.onErrorWithCode(5, requestCode);
    }
  }
}
