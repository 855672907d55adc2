/*
 * Forwards the outcome of a download by animation id from the AnimationDownloadResponseHandler
 * base to a RequestCallback, tagging each call with the inherited requestType. Here
 * notifyCancelled is where a result is delivered: status 200 gives onStrStr with the topic and
 * file path, and other statuses give onStringResult. Failures also go to onStringResult and
 * progress to onAltTransfer, while notifyAnimationReady does nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

final class DownloadAnimationByIdHandler extends AnimationDownloadResponseHandler {
    final RequestCallback callback;

    DownloadAnimationByIdHandler(Context context, int requestType, int animationId, String contactTopic2, String targetTopic2, int statusCode, RequestCallback callback) {
        super(context, requestType, animationId, contactTopic2, targetTopic2, statusCode);
        this.callback = callback;
    }

    @Override
    public void notifyFailure(int animationId, int statusCode, String contactTopic2) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationById onFailure statusCode = ").append(statusCode).toString());
        callback.onStringResult(requestType, statusCode, contactTopic2);

    }

    @Override
    public void notifyCancelled(int animationId, int statusCode, String contactTopic2, String filePath) {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationById statusCode = ").append(statusCode).toString());

        if (statusCode == 200) {

            callback.onStrStr(requestType, contactTopic2, filePath);
        } else {
            // On a non-200 status the file path, not the topic, is passed along with the code.
            callback.onStringResult(requestType, statusCode, filePath);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void notifyAnimationReady(int animationId, int statusCode, String contactTopic2, String targetTopic2, String filePath) {

    }

    @Override
    public void notifyDownloadProgress(int animationId, String contactTopic2, long bytesWritten, long totalSize) {
        // Truncating integer percentage: 250 of 1000 bytes gives 25000 / 1000 = 25.
        long progressPercentage = (bytesWritten * 100L) / totalSize;
        callback.onAltTransfer(requestType, contactTopic2, bytesWritten, totalSize, progressPercentage);
    }
}
