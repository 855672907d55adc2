/*
 * Contract between the sender and its owner: notifications for ready params, updates and an empty
 * queue, cancel commands by conversation id, and an UploadStage query.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoUser;

public interface SenderCallback {
    void cancelCompression(int conversationId);

    void onMessageParamsReady(OutgoingMessageParams outgoingParams, String requestId, boolean isImageAnimAudio);

    void onUserUpdated(QugoUser gUsr);

    void onConversationUpdated(QugoConversation conv, boolean val);

    void cancelUpload(int conversationId);

    void onQueueEmpty();

    UploadStage getUploadStage(int id);
}
