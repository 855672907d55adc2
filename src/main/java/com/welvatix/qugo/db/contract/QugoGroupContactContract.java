/*
 * Defines the group-contact URI key and the query and update selectors for group membership
 * records, each enum typed through the shared selector interfaces.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoGroupContactContract {
	public final static String URI_TYPE = "group_contact";
	
	public enum QUERY_TYPES implements QUGO_QUERY_TYPES{
		CONTACT_PUB_TOPIC,
		GROUP_CONTACT_STATUS,
		GROUP_CONTACT_TOPIC,
		/**
		 * The _AND_NOT_TO_BE_REMOVED constants are separate selectors, not flags combined with
		 * their base ones.
		 */
		GROUP_CONTACT_TOPIC_AND_NOT_TO_BE_REMOVED,
		GROUP_PUB_TOPIC_AND_NOT_TO_BE_REMOVED, 
		GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC
	}
	
	public enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		CONTACT_PUB_TOPIC,
		GROUP_CONTACT_STATUS,
		GROUP_CONTACT_STATUS_ADMIN,
		GROUP_CONTACT_TOPIC,
		GROUP_CONTACT_NAME,
		GROUP_ADMIN_CHANGE
	}
}
