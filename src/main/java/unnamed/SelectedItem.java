/*
 * Holds one selected message's details, copied from its row's view holder and read by the
 * selection callback's copy, forward, cancel and delete actions.
 */
package unnamed;

import com.welvatix.common.messages.Message;

public class SelectedItem {
    int messageId;
    int mediaType;
    Message message;
    String filePath;
    String attachmentPath;
    String senderName;
    public long time;
    public long timestamp;
    public int status;
    String extra;
    String displayName;
    String downloadId;
    String downloadUrl;
    int kind;
    final ConversationSelectionCallback callback;

    public SelectedItem(ConversationSelectionCallback callback) {
        this.callback = callback;
    }
}
