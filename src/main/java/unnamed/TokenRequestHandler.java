/*
 * Reports the outcome of a token request. A 200 sends the stored value back through onAltNamed. A
 * 401 from either path reports onNotify with 500, and any other failure reports onErrorWithCode
 * with 5.
 */
package unnamed;

import cz.msebera.android.httpclient.Header;

final class TokenRequestHandler extends PendingRequest {
	final RequestCallback callback;
	final String value;

	TokenRequestHandler(final int token, final RequestCallback callback, final String value) {
		super(token);
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (statusCode == 200) {
			// The response body is ignored; the value reported is the one given to the
			// constructor.
			callback.onAltNamed(requestCode, value);
		}
		else if (statusCode == 401) {
			callback.onNotify(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (statusCode == 401) {
			callback.onNotify(requestCode, 500);
		}
		else {
			error.printStackTrace();
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {

	}

}
