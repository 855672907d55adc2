/*
 * Handles the file download of one animation pack through the MediaDownloadTask base and reports
 * to a RequestCallback keyed by the inherited mediaId. A 200 reply is accepted only when the
 * Content-Length header equals the saved file's length, and then goes to onAltFileSaved with the
 * stored pack id. Otherwise, and on failure, onDebug receives the status. Progress goes to
 * onAltProgress as an integer percentage and a retry to onCancelled.
 */
package unnamed;

import android.util.Log;

import java.io.File;

import cz.msebera.android.httpclient.Header;

final class DownloadAnimationPackHandler extends MediaDownloadTask {
    final RequestCallback callback;
    /**
     * Passed back unchanged with the saved file in onAltFileSaved.
     */
    final String packId;

    DownloadAnimationPackHandler(int statusCode, int requestCode, String statusMessage, File requestCode2, RequestCallback callback, String packId2) {
        super(statusCode, requestCode, statusMessage, requestCode2);
        this.callback = callback;
        this.packId = packId2;
    }

    @Override
    public void onFinish() {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", " : downloadAnimationPackById onFinish = ");
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], File targetFile) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById statusCode = ").append(statusCode).toString());
        // Left at 0 when no Content-Length header arrives, so only an empty file then passes the
        // size check.
        long contentSize = 0L;
        Header headerArray[] = headers;
        int headerCount = headerArray.length;
        // Header names are matched ignoring case, as HTTP defines them. If the header repeats, the
        // last one wins. A non-numeric value throws NumberFormatException.
        for (int index = 0; index < headerCount; index++) {
            Header header = headerArray[index];
            if (ApiClient.DEBUG)
                Log.v("HttpClient", (new StringBuilder()).append(" header = ").append(header.getName()).toString());
            if (header.getName().equalsIgnoreCase("Content-Length"))
                contentSize = Long.parseLong(header.getValue());
        }

        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById contentlength = ").append(contentSize).toString());
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById file length = ").append(targetFile.length()).toString());
        // Example: Content-Length 4096 with a 4000-byte file sends onDebug with status 200, even
        // though the request itself succeeded.
        if (statusCode == 200 && contentSize == targetFile.length())
            callback.onAltFileSaved(mediaId, packId, targetFile);
        else
            callback.onDebug(mediaId, statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header headers[], Throwable throwable, File targetFile) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById onFailure statusCode = ").append(statusCode).toString());
        callback.onDebug(mediaId, statusCode);
    }

    @Override
    public void onProgress(long writtenBytes, long totalBytes) {
        // Pure long arithmetic truncates: 999 of 1000 bytes reports 99, and 100 appears only when
        // every byte is written.
        long progressPercentage = (writtenBytes * 100L) / totalBytes;
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById progress  progressPercentage = ").append(progressPercentage).toString());
        callback.onAltProgress(mediaId, writtenBytes, totalBytes, progressPercentage);
    }

    @Override
    public void onRetry(int retryNo) {
        // Retries are surfaced as onCancelled with just the media id.
        callback.onCancelled(mediaId);
    }
}
