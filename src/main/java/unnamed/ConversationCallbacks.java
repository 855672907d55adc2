/*
 * Operations a conversation view calls on its host: refresh, selection, attaching outgoing
 * content, and reading user, image and status.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoUser;

public interface ConversationCallbacks 
{
	void refresh();

	void clearSelection();

    public void  setAttachment(OutgoingMessageParams t , String filePath , boolean sendMessage);

	QugoUser getQugoUser();

    public String getImageUri();

    void setSelected(int position, boolean selected);

	int getStatus();
}
