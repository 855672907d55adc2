/*
 * Handles a file download for one media item, set up through the MediaDownloadTask base with a
 * target file, and reports to a RequestCallback keyed by the inherited mediaId. On success it
 * reads the Content-Length header and checks that the saved file has exactly that many bytes
 * before calling onFileSaved with the stored name. A size mismatch, a non-200 status or a failure
 * all go to onAltDoneWithCode. Progress is forwarded as a truncated percentage and a retry as
 * onDone.
 */
package unnamed;

import android.util.Log;

import java.io.File;

import cz.msebera.android.httpclient.Header;

final class DownloadAnimationAudioHandler extends MediaDownloadTask {
    final RequestCallback callback;
    /**
     * Held only to pass back in onFileSaved; it is filled from the constructor's last argument,
     * not from animationId.
     */
    final String packName;

    DownloadAnimationAudioHandler(int mimeType, int packId, String animationId, File targetFile, RequestCallback callback, String animationId2) {
        super(mimeType, packId, animationId, targetFile);
        this.callback = callback;
        this.packName = animationId2;
    }

    @Override
    public void onFinish() {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", " : downloadAnimationAudioFile onFinish = ");
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], File targetFile) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAudioFile statusCode = ").append(statusCode).toString());
        // Starts at 0, so with no Content-Length header the download counts as complete only if
        // the file is empty.
        long contentSize = 0L;
        Header headerArray[] = headers;
        int headerCount = headerArray.length;
        // Header names are matched ignoring case, as HTTP defines them. The last match wins. A
        // non-numeric value throws NumberFormatException.
        for (int index = 0; index < headerCount; index++) {
            Header header = headerArray[index];
            if (ApiClient.DEBUG)
                Log.v("HttpClient", (new StringBuilder()).append(" header = ").append(header.getName()).toString());
            if (header.getName().equalsIgnoreCase("Content-Length"))
                contentSize = Long.parseLong(header.getValue());
        }

        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAudioFile contentlength = ").append(contentSize).toString());
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAudioFile file length = ").append(targetFile.length()).toString());
        // Size check: a 200 reply whose file is 1024 bytes with Content-Length 1024 is saved; with
        // Content-Length 2048 it is reported through onAltDoneWithCode with status 200.
        if (statusCode == 200 && contentSize == targetFile.length())
            callback.onFileSaved(mediaId,packName,targetFile);
        else
            callback.onAltDoneWithCode(mediaId, statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header headers[], Throwable throwable, File targetFile) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAudioFile onFailure statusCode = ").append(statusCode).toString());
        callback.onAltDoneWithCode(mediaId, statusCode);
    }

    @Override
    public void onProgress(long writtenBytes, long totalBytes) {
        // Computed in floating point, then cast to long, so 333 of 1000 bytes gives 33.3 and is
        // reported as 33.
        double progressPercentage = (writtenBytes * 100.0) / (double) totalBytes;
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAudioFile progress  progressPercentage = ").append((long) progressPercentage).toString());
        callback.onProgressUpdate(mediaId, writtenBytes, totalBytes, (long) progressPercentage);
    }

    @Override
    public void onRetry(int retryNo) {
        callback.onDone(mediaId);
    }
}
