/*
 * Runs queued work for a ConversationMessageSender on the handler's thread. arg1 carries the
 * ordinal of a SenderAction, obj usually carries the request id as a Long, and arg2 carries an
 * extra int. The sender is held through a weak reference, so once it has been collected, messages
 * are dropped with no effect. Each action maps to one sender call, except
 * UPDATE_CONVERSATION_IN_DB, which also queues a thumbnail.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ConversationMessageHandler extends Handler {
    private final WeakReference<ConversationMessageSender> senderRef;

    public ConversationMessageHandler(ConversationMessageSender sender) {
        senderRef = new WeakReference<ConversationMessageSender>(sender);
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 must be a valid SenderAction ordinal, or the array lookup throws; the lookup
        // happens before the sender is checked.
        SenderAction action = SenderAction.values()[msg.arg1];
        ConversationMessageSender sender = senderRef.get();
        if (sender == null) {
            return;
        }
        switch (action) {
            case RETRIEVE_THUMBNAIL_FOR_ATTACHMENT:
                sender.queueAttachmentThumbnail((Long) msg.obj, msg.arg2);
                break;
            case UPLOAD_IMAGES:
                sender.uploadAttachmentsWithRetry((Long) msg.obj);
                break;
            case UPLOAD_ANIMATION_AUDIO:
                sender.uploadAttachmentAnimAudioOntoServer((Long) msg.obj);
                break;
            case UPDATE_CONVERSATION_IN_DB:
                // The conversation is updated with arg2 first, and then a thumbnail is queued for
                // the same request id, so both steps use this one message's arguments.
                sender.updateConversationToSendMessage(msg.arg2, ((Long) msg.obj));
                sender.queueAttachmentThumbnail((Long) msg.obj, msg.arg2);
                break;
            case INSERT_UPLOADED_MEDIA_TO_DB:
                sender.addUploadedMediaToDb((Long) msg.obj);
                break;
            case UPLOAD_VIDEO:
                sender.uploadCompressedVideo((Long) msg.obj);
                break;
            case TOUCH_VIDEO_URL:
                sender.sendForwardedVideo((Long) msg.obj);
                break;
            case SEND_MESSAGE_NOW:
                sender.insertConversationToSendMessageAsync((Long) msg.obj);
                break;
            case VIDEO_COMPRESS_OUTPUT_GENERATED:
                // Unlike the other cases, obj here is a MediaItemInfo rather than a request id.
                sender.processVideoCompressionOutput((MediaItemInfo) msg.obj);
                break;
            case COMPRESS_VIDEO:
                sender.startCompressingVideo((Long) msg.obj);
                break;
            default:
                break;
        }
    }
}
