/*
 * Message kinds for ConversationHandler, sent as ordinals in arg1 (and in what by the click
 * listener). Declaration order fixes each number: VERIFY_TOPIC is 0 and OPEN_GALLERY is 19.
 */
package unnamed;

public enum ConversationMessageType {
	
	VERIFY_TOPIC,
	RECENT_ANIMATIONS,
	QUERY_GROUP_CONTACTS,
	GET_CONTACT_INFO, 
	UPDATE_UI, 
	CHECK_AND_START_PLAY_CONVERSATION, 
	DECREMENT_UNREAD_UPDATE_STATUS, 
	SHOW_NEW_MESSAGE_ARRIVED, 
	CANCEL_NEW_MESSAGE_ARRIVED, 
	PLAY_LAST_ITEM,
	SEND_DELAYED_MESSAGE, 
	MESSAGE_DELETED, 
	RESTART_LOADER,
	RESTART_LOADER_FOR_MINOR_CHANGE, 
	START_PREVIEW, 
	CONFIG_STATE,
	RELOAD_ALL_CURSORS, 
	START_RECORDER, 
	UPDATE_PROGRESS, 
	OPEN_GALLERY;

}
