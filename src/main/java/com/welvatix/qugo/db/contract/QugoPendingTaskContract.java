/*
 * Defines the pending-task URI key, two fixed topic strings, the task states and group task kinds,
 * and the selectors for querying and updating pending tasks. Join selectors exist as a type but
 * declare no constants.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoPendingTaskContract {
	public final static String URI_TYPE = "pending_task";
	/**
	 * Same text as the name of the SEND_VERSION_TO_SERVER state below, so renaming one without the
	 * other breaks any match between them.
	 */
	public final static String VERSION_PENDING_TASK_TOPIC = "SEND_VERSION_TO_SERVER";
	public final static String AUTO_SUBSCRIBED_CHANNEL_PENDING_TASK = "AUTO_SUBSCRIBED_CHANNEL_TOPIC";

	public enum PENDING_TASK_STATES {
		TO_BE_DOWNLOADED, 
		TO_BE_DOWNLOADED_JOINED, 
		TO_BE_DOWNLOADED_GROUP_IMAGE, //group
		TO_BE_DOWNLOADED_GROUP_ADMIN_WITH_MEMBERS, //group
		TO_BE_UNREGISTERED,
		TO_SYNC_CONTACTS, 
		RESUBSCRIBE_CONTACTS, 
		SEND_VERSION_TO_SERVER, 
		TO_DOWNLOAD_CONTACT_IMAGE,
		TO_BE_DOWNLOADED_REMOVED,
		DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS
	}

	public enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		PENDING_ALL, 
		CONTACT_PUB_TOPIC, 
		CONTACT_PUB_TOPIC_STATE, 
		CONTACT_SYNC_STATE
	};

	public enum UPDATE_TYPES implements QUGO_UPDATE_TYPES {
		CONTACT_PUB_TOPIC
	}

	public enum PENDING_TASK_TYPE {
		INVITED_TO_GROUP, 
		ADDED_TO_GROUP, 
		GROUP_CREATED_BY_ADMIN
	}

	public enum JOIN_TYPES implements QUGO_JOIN_TYPES{
		
	};	
}
