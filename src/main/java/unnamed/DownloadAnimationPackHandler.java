package unnamed;

import android.util.Log;

import java.io.File;

import org.apache.http.Header;

/**
 * Downloads an animation pack into a file. The file is accepted only when its length equals the
 * Content-Length header.
 */
final class DownloadAnimationPackHandler extends MediaDownloadTask {
    final RequestCallback callback;
    final String packId;

    DownloadAnimationPackHandler(int statusCode, int requestCode, String statusMessage, File requestCode2, RequestCallback callback, String packId2) {
        super(statusCode, requestCode, statusMessage, requestCode2);
        this.callback = callback;
        this.packId = packId2;
    }

    @Override
    public void onFinish() {
        if (ApiClient.debugMode)
            Log.v("HttpClient", " : downloadAnimationPackById onFinish = ");
    }

    @Override
    public void onSuccessFile(int statusCode, Header headers[], File targetFile) {
        if (ApiClient.debugMode)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById statusCode = ").append(statusCode).toString());
        long contentSize = 0L;
        Header headerArray[] = headers;
        int headerCount = headerArray.length;
        // The name match is case-sensitive, so a "content-length" header is missed and the size
        // stays 0. If the header repeats, the last one wins. A non-numeric value throws
        // NumberFormatException.
        for (int index = 0; index < headerCount; index++) {
            Header header = headerArray[index];
            if (ApiClient.debugMode)
                Log.v("HttpClient", (new StringBuilder()).append(" header = ").append(header.getName()).toString());
            if (header.getName().equals("Content-Length"))
                contentSize = Long.parseLong(header.getValue());
        }

        if (ApiClient.debugMode)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById contentlength = ").append(contentSize).toString());
        if (ApiClient.debugMode)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById file length = ").append(targetFile.length()).toString());
        // With no Content-Length, only an empty file passes. A short file, e.g. 900 of 1000 bytes,
        // goes to onDebug with the status even on 200.
        if (statusCode == 200 && contentSize == targetFile.length())
            callback.onAltFileSaved(requestCode, packId, targetFile);
        else
            callback.onDebug(requestCode, statusCode);
    }

    @Override
    public void onFailureFile(int statusCode, Header headers[], Throwable throwable, File targetFile) {
        if (ApiClient.debugMode)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById onFailure statusCode = ").append(statusCode).toString());
        callback.onDebug(requestCode, statusCode);
    }

    @Override
    public void onProgress(long writtenBytes, long totalBytes) {
        // Rounded down: 250 of 1000 bytes gives 25. totalBytes of 0 throws ArithmeticException.
        long progressPercentage = (writtenBytes * 100L) / totalBytes;
        if (ApiClient.debugMode)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackById progress  progressPercentage = ").append(progressPercentage).toString());
        callback.onAltProgress(requestCode, writtenBytes, totalBytes, progressPercentage);
    }

    @Override
    public void onRetry() {
        // A retry is reported as a cancellation.
        callback.onCancelled(requestCode);
    }
}
