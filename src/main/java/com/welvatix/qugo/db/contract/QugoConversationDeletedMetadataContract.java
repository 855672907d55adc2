/*
 * URI type and selectors for the metadata kept about deleted conversations, keyed by conversation
 * topic.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoConversationDeletedMetadataContract {
	
	public static final String URI_TYPE = "conversation_deleted_metadata";

	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		DELETED_CONVERSATION_TOPIC
	}
	
	/**
	 * This DELETED_CONVERSATION_TOPIC constant is separate from the one in QUERY_TYPES because
	 * each belongs to its own enum type.
	 */
	public static enum UPDATE_TYPES implements QUGO_UPDATE_TYPES {
		DELETED_CONVERSATION_TOPIC
	}
}
