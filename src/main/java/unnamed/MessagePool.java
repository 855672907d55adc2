/*
 * Declares obtain and release pairs for reusable message parts (blobs, segments, contents,
 * messages and outgoing-message details) so callers can borrow instances and hand them back
 * instead of allocating, plus obtaining a conversation.
 */
package unnamed;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.db.dao.QugoConversation;

public interface MessagePool
{
	Blob obtainBlob();

	void releaseBlob(Blob blob);

	void releaseContent(Content content);

	void releaseMessage(Message message);

	void releaseSegment(Segment segment);

	void releaseDetails(OutgoingMessageParams details);

	Segment obtainSegment();

	Content obtainContent();

	Message obtainMessage();

	QugoConversation obtainConversation();

	OutgoingMessageParams obtainDetails();
}
