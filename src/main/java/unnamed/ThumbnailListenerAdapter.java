/*
 * Receives the result of one thumbnail request and hands it to the weakly held sender, tagged with
 * the request id given at construction. When data arrives, it processes the image attachment; when
 * onFileSaved is called, it drops the pending image params instead. Both paths then call
 * processNextThumbnailRequest, so the queue moves on whether or not bytes arrived.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

class ThumbnailListenerAdapter implements DataCallback {
    long requestId;

    private final WeakReference<ConversationMessageSender> senderRef;

    ThumbnailListenerAdapter(ConversationMessageSender sender, long reqId) {
        senderRef = new WeakReference<ConversationMessageSender>(sender);
        this.requestId = reqId;
    }

    @Override
    public void onDataReady(String contactTopic, byte[] dataBytes) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "RetrieveThumbnailImageListenerAdapter onThumbnailGenerated fileName =  " + contactTopic + " bitmap size = " + dataBytes.length);
        }
        ConversationMessageSender sender = senderRef.get();
        if (sender == null) {
            return;
        }
        sender.processImageAttachmentMessage(contactTopic, dataBytes, requestId);
        sender.processNextThumbnailRequest(requestId);
    }

    @Override
    public void onFileSaved(String contactTopic) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "RetrieveThumbnailImageListenerAdapter onThumbnailGenerationFailure FAILURE fileName =  " + contactTopic);
        }
        ConversationMessageSender sender = senderRef.get();
        if (sender == null) {
            return;
        }
        // The pending params are removed before the next request starts, so none stay waiting for
        // this request.
        sender.pendingImageParams.remove(requestId);
        sender.processNextThumbnailRequest(requestId);
    }
}
