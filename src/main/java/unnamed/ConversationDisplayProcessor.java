/*
 * Declares what a conversation display processor offers for one message in a
 * ConversationViewHolder: showing, hiding, removing or updating it, showing its text, attachment,
 * avatar, contact or animation, and a state and count.
 */
package unnamed;

public interface ConversationDisplayProcessor
{
	int getState();

	void setState(int state);

	void showMessage(ConversationViewHolder holder);

	void showMessageWithState(ConversationViewHolder holder, ConversationDisplayState state);

	int getCount();

	void hideMessage(ConversationViewHolder holder);

	void clearAll();

	void showAnimation(ConversationViewHolder holder);

	void getPosition();

	void removeMessage(ConversationViewHolder holder);

	void updateMessage(ConversationViewHolder holder);
	
	void showAttachment(ConversationViewHolder holder);

	void showText(ConversationViewHolder holder);

	void showAvatar(ConversationViewHolder holder);
	
	void showContact(ConversationViewHolder holder);
}
