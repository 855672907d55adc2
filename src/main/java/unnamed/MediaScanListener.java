/*
 * Receives media-scanner completion for an upload started by UploadRequestHandler, keeping that
 * handler as its owner.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final UploadRequestHandler owner;

    MediaScanListener(UploadRequestHandler owner) {
      this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path,
        Uri uri) {
    }
  }
