/*
 * Passed to MediaScannerConnection.scanFile by VideoDownloadHandler; it keeps a reference to that
 * handler and does nothing when the scan completes.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
	final VideoDownloadHandler owner;

	MediaScanCompletionListener(VideoDownloadHandler handler) {
		this.owner = handler;
	}

	@Override
	public void onScanCompleted(String path, Uri Url) {
	}

}
