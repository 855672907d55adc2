/*
 * Relays the events of one animation-and-voice download from the AnimationDownloadResponseHandler
 * base to a RequestCallback, tagging each call with the inherited requestType field rather than
 * the parameter of the same name. Failures go to onStringResult. A ready animation goes to
 * onStrStrStr or onPairResult depending on its status. Progress goes to onCancelledTransfer and a
 * retry to onDone, while cancellation is only logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

final class DownloadAnimationAndVoiceHandler extends AnimationDownloadResponseHandler {
    final RequestCallback callback;

    DownloadAnimationAndVoiceHandler(Context context, int requestType, int subRequestType, String contactTopic2, String targetTopic2, int packId, String animationId2, RequestCallback callback) {
        super(context, requestType, subRequestType, contactTopic2, targetTopic2, packId, animationId2);
        this.callback = callback;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void notifyFailure(int requestType, int statusCode, String filePath) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAndVoiceFile onFailure statusCode = ").append(statusCode).toString());
        callback.onStringResult(this.requestType, statusCode, filePath);
    }

    @Override
    public void notifyCancelled(int requestType, int statusCode, String filePath, String targetPath) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAndVoiceFile onSuccess").toString());
    }

    @Override
    public void notifyAnimationReady(int requestType, int statusCode, String animationId, String animationName, String filePath) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationAndVoiceFile onSuccess statusCode = ").append(statusCode).toString());
        // Only status 200 passes the animation id on; any other status hands over its code with
        // the name and path instead.
        if (statusCode == 200)
            callback.onStrStrStr(this.requestType, animationId, animationName, filePath);
        else
            callback.onPairResult(this.requestType, statusCode, animationName, filePath);
    }

    @Override
    public void notifyDownloadProgress(int requestType, String filePath, long totalLength, long downloadedLength) {
        // Integer percentage with truncation, computed as totalLength times 100 divided by
        // downloadedLength: totalLength 500 and downloadedLength 1000 give 50000 / 1000 = 50.
        long progressPercentage = (totalLength * 100L) / downloadedLength;
        callback.onCancelledTransfer(this.requestType, filePath, totalLength, downloadedLength, progressPercentage);
    }

    @Override
    public void onRetry(int retryNo) {
        // A retry is reported through onDone with only the request type.
        callback.onDone(requestType);
    }
}
