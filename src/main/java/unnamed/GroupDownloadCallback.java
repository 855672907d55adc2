/*
 * Has one method, taking an int token, that signals a finished download.
 */
package unnamed;

/**
 * Told by GroupDownloaderHelper when the group download it started has finished.
 */
public interface GroupDownloadCallback {
    public void onDownloadFinished(int token);
}
