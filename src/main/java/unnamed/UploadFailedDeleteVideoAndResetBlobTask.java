/*
 * Background task run after a video upload ends without success. The worker step stores the video
 * file record with status SEND and writes the video's name, duration and size back into the
 * conversation's blob data. The completion step then notifies the state listener and releases the
 * request's token and params. Both steps turn the task token into a request id under the sender's
 * lock and look the conversation up in toSendConversations; if the sender has been collected,
 * neither step does any work.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoConversation;

import java.lang.ref.WeakReference;

class UploadFailedDeleteVideoAndResetBlobTask extends AsyncExecutionHandler {
    private final WeakReference<ConversationMessageSender> senderRef;

    public UploadFailedDeleteVideoAndResetBlobTask(ConversationMessageSender sender) {
        senderRef = new WeakReference<ConversationMessageSender>(sender);
    }

    /**
     * resObj is cast to UploadResult, so whoever completes this task must pass one.
     */
    @Override
    protected void onExecutionComplete(int token, Object resObj, Object asyncHandlerRes) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask onExecutionComplete token = " + token);
        }
        if (this.senderRef == null || senderRef.get() == null) {
            return;
        }
        ConversationMessageSender sender = senderRef.get();
        UploadResult result = (UploadResult) resObj;
        int result1 = result.errorCode;
        boolean retry = result.retryable;
        long requestId;
        // tokenRequestIds is read under the sender's lock. The token must still be registered,
        // because the stored value is unboxed to a long.
        synchronized (this.senderRef.get().lock) {
            requestId = sender.tokenRequestIds.get(token);
        }
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask onExecutionComplete requestId = " + requestId);
        }
        QugoConversation conv_ = sender.toSendConversations.get(requestId);
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask onExecutionComplete conv_ = " + conv_);
        }
        if (conv_ != null) {
            int conv_id_ = conv_.get_id();
            // asyncHandlerRes is cast to Integer and used only in the log below.
            int val = (Integer) asyncHandlerRes;
            if (ConversationMessageSender.DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask onExecutionComplete retVal = " + val);
            }
            Long finalRequestId = requestId;
            // The video params are removed on both branches, so no later upload callback finds
            // this request in uploadingVideoParams.
            this.senderRef.get().uploadingVideoParams.remove(finalRequestId);
            // A retryable failure is reported to the listener as a cancel; a final one is reported
            // as a failure with the error code, and code 18 also shows the network error toast.
            if (retry) {
                this.senderRef.get().conversationStateListener.onMessageVideoAttachmentUploadCanceled(conv_id_);
            } else {
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask onMessageSendForVideoUploadFailed = " + conv_id_);
                }
                this.senderRef.get().conversationStateListener.onMessageSendForVideoUploadFailed(conv_id_, result1);
                if (result.errorCode == 18) {
                    this.senderRef.get().showNetworkErrorToast(finalRequestId);
                }
            }
            // Token removal and clearMessageParamsList run only when the conversation was found;
            // otherwise the token stays registered.
            this.senderRef.get().removeToken(token);
            this.senderRef.get().clearMessageParamsList(finalRequestId);
        }
    }

    /**
     * Returns 1 on every path; the real result is the side effect on the stored file record and on
     * the conversation.
     */
    @Override
    protected Object performOnSeperateThread(int token) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread token = " + token);
        }
        long requestId;
        ConversationMessageSender sender = senderRef.get();
        if (sender == null) {
            return 1;
        }
        synchronized (sender.lock) {
            requestId = sender.tokenRequestIds.get(token);
        }
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread requestId = " + requestId);
        }
        QugoConversation conv_ = sender.toSendConversations.get(requestId);
        if (conv_ == null) {
            return 1;
        }
        OutgoingMessageParams param = sender.uploadingVideoParams.get(requestId);
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread param = " + param);
        }
        if (param != null) {
            try {
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    Log.d("ConversationMessageSenderWithUpload", " UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread param.attachmentVideoName = " + param.attachmentVideoName);
                }
                // A tryStore failure is swallowed, printed only when debug logging is on, so the
                // blob reset below still runs.
                sender.mediaFileManager.tryStore(sender.contextRef.get(), param.attachmentVideoName, param.time, QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal());
            } catch (AvatarCustomizeException e) {
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    e.printStackTrace();
                }
            }
            String imName = null;
            // The video URI, when set, is preferred over the file name as the name written into
            // the blob data.
            if (param.attachmentVideoUri != null) {
                imName = param.attachmentVideoUri;
            } else {
                imName = param.attachmentVideoName;
            }
            if (ConversationMessageSender.DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread name = " + imName);
            }
            if (ConversationMessageSender.DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "UploadFailedDeleteVideoAndResetBlobTask performOnSeperateThread param = " + param);
            }
            // The thumbnail argument is null and the type is "Video"; the conversation is
            // persisted only when setBlobUrlFromConversation returns true.
            boolean result = sender.setBlobUrlFromConversation(conv_, imName, param.videoDuration, null, "Video", param.width, param.height);
            if (result) {
                sender.updateConversationWithBlobData(conv_);
            }
            return 1;
        }
        return 1;
    }
}
