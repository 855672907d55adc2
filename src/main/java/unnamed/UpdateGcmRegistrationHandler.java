/*
 * Reports the update of a registration id. A 201 reply, or a failure with 400, 404 or 500, calls
 * onFlagged with the primary flag and the registration id given at construction. Other failures
 * send onErrorWithCode with code 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class UpdateGcmRegistrationHandler extends PendingRequest {
    final RequestCallback callback;
    final boolean primary;
    final String registrationId;

    UpdateGcmRegistrationHandler(int requestCode, RequestCallback callback, boolean primary, String registrationId) {
        super(requestCode);
        this.callback = callback;
        this.primary = primary;
        this.registrationId = registrationId;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
        if (ApiClient.DEBUG) {
            Log.v("HttpClient", "updateGCMRegistrationId onSuccess statusCode = " + responseCode);
        }

        // Only 201 counts on the success path; a 200 produces no callback.
        if (responseCode == 201) {
            callback.onFlagged(requestCode, primary, registrationId);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // These failure statuses give the same callback as success, so onFlagged alone does not
        // tell the receiver which one happened.
        if (statusCode == 400 || statusCode == 404 || statusCode == 500) {
            callback.onFlagged(requestCode, primary, registrationId);
        } else {
            callback.onErrorWithCode(5, requestCode);
        }
    }
}
