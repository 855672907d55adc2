/*
 * Listener for the uploads of one outgoing request, reporting into the weakly held
 * ConversationMessageSender. Callbacks carry an upload request id, which uploadRequests maps to
 * the sender's request id. The media type picks the params map (imageParams, voiceParams or
 * uploadingVideoParams) and the conversationStateListener callback. On success, the params are
 * marked UPLOADED under the sender's lock and passed on to the database or conversation update;
 * progress, error and cancel callbacks report to the listener and drop the request's params.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoConversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class UploadImageListenerAdapter extends EmptyContactSyncListener {
    /**
     * Request id this listener was created for. onMediaInfo, onErrorWithCode, onRetryString and
     * onCancelledString act on this id rather than on the id mapped from uploadRequests.
     */
    long requestId = 0L;

    private final WeakReference<ConversationMessageSender> senderRef;

    public UploadImageListenerAdapter(ConversationMessageSender obj, long reqId) {
        senderRef = new WeakReference<ConversationMessageSender>(obj);
        requestId = reqId;
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " UploadImageHttpClientListenerAdapter intantiated = " + this + " requestId = " + requestId);
        }
    }

    /**
     * Success callback. The uploaded fileName must equal the name stored in that type's params; if
     * it does not, nothing happens and the upload mapping stays in place.
     */
    @Override
    public void onMediaNamed(long uploadRequestId, String fileName, MediaType type) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " onFileUploaded SUCCESS uploadRequestId =  " + uploadRequestId + " fileName = " + fileName + " UploadListener = " + this);
        }
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " onFileUploaded SUCCESS  mSender.get() =  " + senderRef.get());
        }
        if (senderRef.get() != null) {
            // The upload id must still be mapped, since the stored value is unboxed to a long. A
            // mapped id of 0 or less is ignored.
            long reqId_ = senderRef.get().uploadRequests.get(uploadRequestId);
            if (ConversationMessageSender.DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " onFileUploaded SUCCESS requestId =  " + reqId_);
            }
            if (reqId_ > 0) {
                if (type == MediaType.MEDIA_IMAGE) {
                    OutgoingMessageParams param = senderRef.get().imageParams.get(reqId_);
                    if (param != null && param.attachedImageName != null && param.attachedImageName.equals(fileName)) {
                        if (ConversationMessageSender.DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload", " onFileUploaded param.attachedImageName =  " + param.attachedImageName);
                        }
                        // state is written under the sender's lock, and the log inside the block
                        // prints the params after the change.
                        synchronized (senderRef.get().lock) {
                            param.state = SendProgressState.UPLOADED;
                            if (ConversationMessageSender.DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload", " onFileUploaded success param =  " + param);
                            }
                        }
                        // The mapping is dropped first. The upload is then recorded in the
                        // database, and checkAndPostImageUpload, which image failure and image
                        // cancel also call, runs last.
                        senderRef.get().uploadRequests.remove(uploadRequestId);
                        senderRef.get().insertUploadedMediaToDb(reqId_);
                        senderRef.get().checkAndPostImageUpload(reqId_);
                    }
                } else if (type == MediaType.MEDIA_ANIM_AUDIO) {
                    OutgoingMessageParams param = senderRef.get().voiceParams.get(reqId_);
                    if (param != null && param.animationFileName != null && param.animationFileName.equals(fileName)) {
                        synchronized (senderRef.get().lock) {
                            param.state = SendProgressState.UPLOADED;
                            if (ConversationMessageSender.DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload", " onFileUploaded success param =  " + param);
                            }
                        }
                        senderRef.get().uploadRequests.remove(uploadRequestId);
                        // Animation audio skips insertUploadedMediaToDb and posts the conversation update
                        // directly with the request's upload token.
                        int uploadrequestId = senderRef.get().getTokenFromRequestId(reqId_);
                        senderRef.get().sendUpdateConversationToken(uploadrequestId, reqId_);
                    }
                } else if (type == MediaType.MEDIA_VIDEO) {
                    // Video success is matched only against uploadingVideoParams, not
                    // videoSendParams; onRetryString is one path that registers params there.
                    OutgoingMessageParams param = senderRef.get().uploadingVideoParams.get(reqId_);
                    if (param != null && param.attachmentVideoName != null && param.attachmentVideoName.equals(fileName)) {
                        if (ConversationMessageSender.DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload", " onFileUploaded param.attachmentVideoName =  " + param.attachmentVideoName);
                        }
                        synchronized (senderRef.get().lock) {
                            param.state = SendProgressState.UPLOADED;
                            if (ConversationMessageSender.DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload", " onFileUploaded success param =  " + param);
                            }
                        }
                        senderRef.get().uploadRequests.remove(uploadRequestId);
                        // Video only calls insertUploadedMediaToDb; it never goes through
                        // checkAndPostImageUpload.
                        senderRef.get().insertUploadedMediaToDb(reqId_);
                    }
                }
            }
        }
    }

    /**
     * Progress callback that forwards bytesWritten and totalSize to the listener method for the
     * media type. It does nothing if the sender or its uploadRequests map is gone, or if the
     * mapped conversation is not in toSendConversations.
     */
    @Override
    public void onMediaLongs(long uploadRequestId, long bytesWritten, long totalSize, MediaType type) {
        if (senderRef == null || senderRef.get() == null) {
            return;
        }
        if (senderRef.get().uploadRequests == null) {
            return;
        }
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.e("ConversationMessageSenderWithUpload", " onFileUploadProgress reqId =  " + uploadRequestId + " bytesWritten = " + bytesWritten + " type = " + type);
        }
        // The upload id must still be mapped here, because the stored Long is unboxed to a long.
        long reqId_ = senderRef.get().uploadRequests.get(uploadRequestId);
        QugoConversation convTp = senderRef.get().toSendConversations.get(reqId_);
        if (convTp != null) {
            int conv_id = convTp.get_id();
            if (type == MediaType.MEDIA_IMAGE) {
                senderRef.get().conversationStateListener.onMessageAttachmentProgress(conv_id, bytesWritten, totalSize);
            } else if (type == MediaType.MEDIA_ANIM_AUDIO) {
                senderRef.get().conversationStateListener.onMessageSendForVoiceAttachmentProgress(conv_id, bytesWritten, totalSize);
            } else if (type == MediaType.MEDIA_VIDEO) {
                senderRef.get().conversationStateListener.onMessageSendForVideoUploadProgress(conv_id, bytesWritten, totalSize);
            }
        }
    }

    /**
     * Error callback for one upload. It removes the upload mapping; then, if this adapter's
     * request still has a conversation, it drops that type's params, reports the failure and
     * clears the request's params. Image failures also call checkAndPostImageUpload, and video
     * failures go through handleVideoUploadError instead of a direct listener call.
     */
    @Override
    public void onMediaInfo(long uploadRequestId, String attachmentWebUrl, int errorCode, MediaType type) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.e("ConversationMessageSenderWithUpload", " onFileUploadedError uploadRequestId =  " + uploadRequestId + " fileName = " + attachmentWebUrl + " error = " + errorCode);
        }
        if (senderRef.get() != null) {
            senderRef.get().uploadRequests.remove(uploadRequestId);
            if (ConversationMessageSender.DEBUG_LOGGING) {
                Log.e("ConversationMessageSenderWithUpload", " onFileUploadedError requestId =  " + requestId);
            }
            QugoConversation convTp = senderRef.get().toSendConversations.get(requestId);
            if (convTp != null) {
                int conv_id = convTp.get_id();
                if (type == MediaType.MEDIA_IMAGE) {
                    senderRef.get().imageParams.remove(requestId);
                    senderRef.get().conversationStateListener.onMessageSendForAttachmentFailed(conv_id, errorCode);
                    senderRef.get().checkAndPostImageUpload(requestId);
                } else if (type == MediaType.MEDIA_ANIM_AUDIO) {
                    senderRef.get().voiceParams.remove(requestId);
                    senderRef.get().conversationStateListener.onMessageSendForVoiceAttachmentFailed(conv_id, errorCode);
                } else if (type == MediaType.MEDIA_VIDEO) {
                    senderRef.get().handleVideoUploadError(requestId, errorCode);
                }
                // clearMessageParamsList runs for every media type, after the type-specific step.
                senderRef.get().clearMessageParamsList(requestId);
            }
        }
    }

    /**
     * Cancel callback. Here the request id comes from uploadRequests.remove, which both unmaps the
     * upload and returns the mapped id. For image and voice, the conversation is also removed from
     * toSendConversations.
     */
    @Override
    public void onMediaType(long uploadRequestId, MediaType type) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " onFileUploadCanceled  reqId " + uploadRequestId + " type = " + type);
        }
        long reqId_ = senderRef.get().uploadRequests.remove(uploadRequestId);
        QugoConversation convTp = senderRef.get().toSendConversations.get(reqId_);
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " onFileUploadCanceled  conversation= " + convTp);
        }
        if (convTp != null) {
            int conv_id = convTp.get_id();
            if (type == MediaType.MEDIA_IMAGE) {
                senderRef.get().imageParams.remove(reqId_);
                senderRef.get().toSendConversations.remove(reqId_);
                senderRef.get().conversationStateListener.onMessageImageAttachmentUploadCanceled(conv_id);
                senderRef.get().checkAndPostImageUpload(reqId_);
            } else if (type == MediaType.MEDIA_ANIM_AUDIO) {
                senderRef.get().voiceParams.remove(reqId_);
                senderRef.get().toSendConversations.remove(reqId_);
                senderRef.get().conversationStateListener.onMessageVoiceAttachmentUploadCanceled(conv_id);
            } else if (type == MediaType.MEDIA_VIDEO) {
                OutgoingMessageParams param = senderRef.get().uploadingVideoParams.get(reqId_);
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    Log.d("ConversationMessageSenderWithUpload", " onFileUploadCanceled  param= " + param);
                }
                // A canceled video that was not forwarded is passed to
                // insertConversationToSendMessage with error 0 and true; forwarded videos and
                // missing params get no listener call here.
                if (param != null && !param.isForwardedVideo) {
                    senderRef.get().insertConversationToSendMessage(reqId_, 0, true);
                }
            }
        }
    }

    /**
     * Server error for the whole request. Every upload id that maps to this adapter's requestId is
     * collected first and removed in a second loop, so the map is not changed while its keySet is
     * being iterated.
     */
    @Override
    public void onErrorWithCode(int errorCode, int uploadRequestId) {
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.e("ConversationMessageSenderWithUpload", " ERROR from APP Server... token = " + uploadRequestId);
        }
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.e("ConversationMessageSenderWithUpload", " ERROR from APP Server... UploadListener  = " + this + " mSender.get() =  " + senderRef.get());
        }
        if (senderRef.get() != null) {
            List<Long> keys = new ArrayList<Long>();
            for (Long key : senderRef.get().uploadRequests.keySet()) {
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    Log.e("ConversationMessageSenderWithUpload", " ERROR from APP Server key = " + key + " requestId = " + requestId);
                }
                // The stored Long is unboxed before ==, so this compares numbers, not references.
                if (senderRef.get().uploadRequests.get(key) == requestId) {
                    keys.add(key);
                }
            }
            for (Long key : keys) {
                senderRef.get().uploadRequests.remove(key);
            }
            QugoConversation convTp = senderRef.get().toSendConversations.get(requestId);
            if (convTp != null) {
                int conv_id = convTp.get_id();
                // An image failure is reported and onQueueEmpty is called; the video and voice
                // checks below still run for the same request.
                OutgoingMessageParams paramImg = senderRef.get().imageParams.get(requestId);
                if (paramImg != null) {
                    senderRef.get().imageParams.remove(requestId);
                    senderRef.get().conversationStateListener.onMessageSendForAttachmentFailed(conv_id, errorCode);
                    senderRef.get().onQueueEmpty();
                }
                OutgoingMessageParams param = senderRef.get().uploadingVideoParams.get(requestId);
                // A non-forwarded uploading video goes to insertConversationToSendMessage with the
                // error code and false. On that path, voice and videoSendParams entries are left
                // in place and clearMessageParamsList is not called here.
                if (param != null && !param.isForwardedVideo) {
                    senderRef.get().insertConversationToSendMessage(requestId, errorCode, false);
                } else {
                    OutgoingMessageParams paramVoice = senderRef.get().voiceParams.get(requestId);
                    if (paramVoice != null) {
                        senderRef.get().voiceParams.remove(requestId);
                        senderRef.get().conversationStateListener.onMessageSendForVoiceAttachmentFailed(conv_id, errorCode);
                    }
                    // videoSendParams is checked on its own, separately from the
                    // uploadingVideoParams lookup above.
                    OutgoingMessageParams paramVideo = senderRef.get().videoSendParams.get(requestId);
                    if (paramVideo != null) {
                        senderRef.get().videoSendParams.remove(requestId);
                        senderRef.get().conversationStateListener.onMessageSendForVideoUploadFailed(conv_id, errorCode);
                    }
                    senderRef.get().clearMessageParamsList(requestId);
                }
            }
        }
    }

    /**
     * Retry path for a video. It copies the file name into attachmentVideoUri and registers the
     * params in uploadingVideoParams, so onMediaNamed can match the new upload, then calls
     * uploadVideoOntoServer. An AvatarCustomizeException from that call becomes
     * handleVideoUploadError with the errorCode argument.
     */
    @Override
    public void onRetryString(int error, int errorCode, String message) {
        OutgoingMessageParams paramVideo = senderRef.get().videoSendParams.get(requestId);
        if (paramVideo != null) {
            paramVideo.attachmentVideoUri = paramVideo.attachmentVideoName;
            senderRef.get().uploadingVideoParams.put(requestId, paramVideo);
            try {
                senderRef.get().uploadVideoOntoServer(requestId);
            } catch (AvatarCustomizeException e) {
                if (ConversationMessageSender.DEBUG_LOGGING) {
                    e.printStackTrace();
                }
                senderRef.get().handleVideoUploadError(requestId, errorCode);
            }
        }
    }

    /**
     * Completes a video with no upload: the videoSendParams entry gets its name as URI, is marked
     * UPLOADED and goes straight to insertUploadedMediaToDb. The entry must exist, because it is
     * dereferenced without a null check.
     */
    @Override
    public void onCancelledString(int error, int errorType, String message) {
        OutgoingMessageParams param = senderRef.get().videoSendParams.get(requestId);
        param.attachmentVideoUri = param.attachmentVideoName;
        param.state = SendProgressState.UPLOADED;
        if (ConversationMessageSender.DEBUG_LOGGING) {
            Log.e("ConversationMessageSenderWithUpload", " onTouchVideoFilePresent param = " + param);
        }
        senderRef.get().insertUploadedMediaToDb(requestId);
    }
}
