package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

public class QugoConversationDeletedMetadataContractImpl$ConversationDeletedMetadata implements BaseColumns
{
	public static final String TABLE_NAME = "qugo_conversation_deleted_metadata";
	
	/**
	 * Built from URI_TYPE so the path stays identical to the one the contract class names.
	 */
	static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + QugoConversationDeletedMetadataContractImpl.URI_TYPE);
	static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/conversation_deleted_metadata/#");

	public static final String DELETED_CONVERSATION_MESSAGE_ID = "conversation_message_id";
	public static final String DELETED_CONVERSATION_TOPIC = "conversation_topic";
	public static final String DELETED_CONVERSATION_TIME = "conversation_time";

	
	/**
	 * The topic is UNIQUE, so there can only ever be one deletion marker per conversation.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("
	+_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+DELETED_CONVERSATION_MESSAGE_ID+" TEXT NOT NULL ,"+DELETED_CONVERSATION_TOPIC+" TEXT NOT NULL UNIQUE, "+
	DELETED_CONVERSATION_TIME+" LONG NOT NULL  )";
			
	static final String[] PROJECTION = new String[] 
			{ 
				_ID,
				DELETED_CONVERSATION_MESSAGE_ID,
				DELETED_CONVERSATION_TOPIC,
				DELETED_CONVERSATION_TIME
			};
}
