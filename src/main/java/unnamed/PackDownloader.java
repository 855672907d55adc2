/*
 * Static pass-throughs to ApiClient: two download requests that each return an int token, and
 * cancel, which takes such a token.
 */
package unnamed;

import android.content.Context;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Requests of the pack store: the pack config of the user's avatar category and a pack's zip. Both
 * return the request token, or -100 when no request was made (offline).
 */
public class PackDownloader {

	/**
	 * A null version asks for the whole config; otherwise the server answers only when the config
	 * changed since that version.
	 */
	public static int requestPack(Context context, RequestCallback callback, QugoUser user,
			String configVersion, String rendererVersions) {
		return ApiClient.downloadAnimationConfig(context, callback, user, configVersion,
				rendererVersions);
	}

	/**
	 * The pack id, its local version and the renderer versions go to ApiClient as given.
	 */
	public static int downloadPack(Context context, RequestCallback callback, QugoUser user,
			String packId, String localVersion, String rendererVersions) {
		return ApiClient.downloadAnimationPack(context, callback, user, packId, localVersion,
				rendererVersions);
	}

	/**
	 * Takes a token returned by requestPack or downloadPack.
	 */
	public static void cancel(int requestId) {
		ApiClient.cancelRequest(requestId);
	}
}
