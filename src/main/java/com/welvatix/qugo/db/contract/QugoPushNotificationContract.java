/*
 * Defines the push-notification URI key, its query selectors and a single join selector.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;

/**
 * Unlike the other contract interfaces, it declares no UPDATE_TYPES enum.
 */
public interface QugoPushNotificationContract {
	public final static String URI_TYPE = "push_notification";

	/**
	 * Its one constant is the only join selector declared across these contracts.
	 */
	public enum JOIN_TYPES implements QUGO_JOIN_TYPES{
		LATEST_PUSH_NOTIFICATION_CONTACT_NAMES
	}
	
	public enum QUERY_TYPES implements QUGO_QUERY_TYPES{
		NOTIFIACTION_MESSAGE_ID,
		NOTIFICATION_CONVERSATION_TOPIC,
		NOTIFICATION_ALL, 
		NOTIFICATION_TOPIC_TYPE,
		NOTIFICATION_TYPE,
		NOTIFICATION_TOPIC_COUNT,
		NOTIFICATION_AND_CONTACT_UNREAD_COUNT,
		DELETE_NOTIFICATIONS_IN_CONVERSATION
	}
}
