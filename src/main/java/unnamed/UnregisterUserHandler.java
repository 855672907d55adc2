/*
 * Interprets the reply to a user unregistration. Both 202 and 401 are reported as completion
 * through onPublish with 201. On failure, a 404 or a user lacking an id or password also counts as
 * completion, and other failures send onErrorWithCode with code 5. The user record is kept only to
 * read those credentials on failure.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoUser;

import cz.msebera.android.httpclient.Header;

final class UnregisterUserHandler extends PendingRequest {
    final RequestCallback callback;
    final QugoUser user;

    UnregisterUserHandler(int requestCode, RequestCallback callback, QugoUser user) {
        super(requestCode);
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 202) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", " unregisterUser onSuccess");
            }
            // The callback gets 201 here whatever the actual status, so the receiver sees a single
            // completion code.
            callback.onPublish(requestCode, 201);
        } else if (statusCode == 401) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", " unregisterUser onSuccess HTTP_REQUEST_FAILURE_UNAUTHORIZED ");
            }
            callback.onPublish(requestCode, 201);
        } else if (statusCode == 503 || statusCode == 404) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", " unregisterUser onSuccess HTTP_REQUEST_NOT_FOUND = " + statusCode);
            }
            callback.onErrorWithCode(5, requestCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        if (statusCode == 401) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", " unregisterUser onSuccess HTTP_REQUEST_FAILURE_UNAUTHORIZED ");
            }
            callback.onPublish(requestCode, 201);
        } else {
            error.printStackTrace();
            if (ApiClient.DEBUG) {
                 Log.v("HttpClient", " unregisterUser onFailure HTTP_REQUEST_NOT_FOUND ");
            }

            // Example: a 500 failure for a user with an empty password still calls onPublish with
            // 201, while the same failure with both credentials set sends code 5.
            if (statusCode == 404 || user.getUser_id() == null || user.getUser_id().length() == 0 ||  user.getUser_passwd() == null || user.getUser_passwd().length() == 0) {
                callback.onPublish(requestCode, 201);
            }else{
                callback.onErrorWithCode(5, requestCode);
            }
        }
    }
}
