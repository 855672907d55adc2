package unnamed;

/**
 * The listener interface for receiving conversation events.
 */
public interface ConversationListener 
{
	/**
	 * On message sent.
	 *
	 * @param conversation_id the conversation_id
	 * @param pub_topic the pub_topic
	 */
	public void onMessageSent(int conversation_id, String pub_topic);

	/**
	 * On message details.
	 *
	 * @param conversation_id the conversation_id
	 * @param conversation_sender_pub_topic the conversation_sender_pub_topic
	 * @param messageContent the messageContent
	 * @param imageUrl the imageUrl
	 * @param userName the userName
	 */
	public void onMessageDetails(int conversation_id, String conversation_sender_pub_topic, String messageContent, String imageUrl, String userName);

	/**
	 * On status updated.
	 *
	 * @param selectedTopic the selected topic
	 * @param conversation_status the conversation_status
	 * @param connectivity_status the connectivity_status
	 */
	public void onTopicUpdate(String selectedTopic, int conversation_status, int connectivity_status);
	
	/**
	 * On status updated with text.
	 *
	 * @param selectedTopic the selected topic
	 * @param conversation_status the conversation_status
	 * @param connectivity_status the connectivity_status
	 * @param contactStatusMessage the status message
	 */
	public void onTopicUpdateWithText(String selectedTopic, int conversation_status, int connectivity_status, String contactStatusMessage);

	/**
	 * On view holder update.
	 *
	 * @param vh the vh
	 * @param position the position
	 */
	public void onViewHolderUpdate(ConversationViewHolder vh, int position);
}
