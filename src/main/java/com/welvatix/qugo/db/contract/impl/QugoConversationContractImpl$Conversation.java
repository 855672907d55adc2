package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names, schema, projections, join texts and content URIs for qugo_conversation. Each URI
 * path segment names one operation that getURI chooses, and all of them share the conversation
 * base path.
 */
public class QugoConversationContractImpl$Conversation implements BaseColumns {
	static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE);
	static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE +"/#");
	static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/JOIN_" +"/#");
	static final Uri CONTENT_URI_CONVERSATION_TOPIC_CONTACT_NAME_JOIN = 
			Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"CONVERSATION_TOPIC_CONTACT_NAME_JOIN_" +"/#");
	static final Uri CONTENT_URI_INSERT_SEND = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_SEND_" +"/#");
	static final Uri CONTENT_URI_MULTIPLE_INSERT_SEND = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"MULTIPLE_INSERT_SEND_" +"/");
	static final Uri CONTENT_URI_INSERT_SEND_ATTACH = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_SEND_ATTACH_" +"/#");
	static final Uri CONTENT_URI_INSERT_RECEIVED = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_RECEIVED_" +"/#");
	static final Uri CONTENT_URI_INSERT_RECEIVED_UPDATE_CONTACT =
			Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_RECEIVED_UPDATE_CONTACT_" +"/#");
	static final Uri CONTENT_URI_DELETE_TOPIC_ID = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_TOPIC_ID_" +"/#");
	static final Uri CONTENT_URI_DELETE_TOPIC_ALL = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_TOPIC_ALL_" +"/#");
	static final Uri CONTENT_URI_DELETE_MULTIPLE_ID = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_MULTIPLE_ID_" +"/#");
	
	static final Uri CONTENT_URI_QUERY_CONVERSATION_LIST = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"QUERY_CONVERSATION_LIST_" +"/#");
	static final Uri CONTENT_URI_QUERY_CONVERSATION_TOPIC_COUNT = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"QUERY_CONVERSATION_TOPIC_COUNT_" +"/#");
	static final Uri CONTENT_URI_UPDATE_CONVERSATION_STATUS_OR_SEGMENT = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"UPDATE_CONVERSATION_STATUS_OR_SEGMENT_" +"/#");
	static final Uri CONTENT_URI_UPDATE_CONVERSATION_STATUS = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"UPDATE_CONVERSATION_STATUS_" +"/#");
	static final Uri CONVERSATION_MULTIPLE_INSERT_CHANNEL = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"CONVERSATION_MULTIPLE_INSERT_CHANNEL_" +"/#");
	public static final String TABLE_NAME = "qugo_conversation";
	static final String ALIAS = "eco";
	/**
	 * The eco alias matches the one used by the join texts and the join projections in the
	 * contract.
	 */
	static final String JOIN_TABLE = TABLE_NAME + " " + ALIAS;

	static final String JOIN_CONVERSATION_CONTACT_UNREAD = 
			" qugo_conversation eco LEFT OUTER JOIN qugo_contact ec ON ( ec.contact_pub_topic = eco.conversation_topic )  ";

	/**
	 * Starts from qugo_contact. sender_topic links a message to its sender's contact, and when
	 * sender_topic is NULL the conversation topic is used instead.
	 */
	static final String JOIN_CONVERSATION_TOPIC_CONTACT_NAME =
			" qugo_contact ec LEFT OUTER JOIN  qugo_conversation eco ON (ec.contact_pub_topic = eco.sender_topic ) OR  (eco.sender_topic IS NULL AND ec.contact_pub_topic = eco.conversation_topic) " + 
					"\t LEFT OUTER JOIN qugo_animation qa ON ( qa.animation_id = eco.conversation_animation_id )  LEFT OUTER JOIN qugo_downloaded_media qdm ON ( qdm.media_conversation_id = eco._id )";


	static final String JOIN_CONVERSATION_MEDIA = 
			"  qugo_conversation eco LEFT OUTER JOIN  qugo_downloaded_media qdm ON ( qdm.media_conversation_id = eco._id) ";

	static final String JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAMES =
			"qugo_contact ec LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.sender_topic OR ( ec.contact_pub_topic = eco.conversation_topic AND eco.sender_topic IS NULL  )  ) ";

	
	
	/**
	 * Alias read back by getDaoFromCursor for the count query.
	 */
	static final String CONVERSATION_TOPIC_ROW_COUNT = "conversation_topic_row_count";


	public static final String CONVERSATION_TYPE = "conversation_type";
	public static final String CONVERSATION_MESSAGE_ID = "conversation_message_id";

	public static final String CONVERSATION_TOPIC = "conversation_topic";
	static final String CONVERSATION_ANIMATION_ID = "conversation_animation_id";
	static final String CONVERSATION_MESSAGE = "conversation_message";
	public static final String CONVERSATION_TIME = "conversation_time";
	static final String CONVERSATION_SEND_TIME = "conversation_send_time";
	static final String CONVERSATION_MEDIA_METADATA = "media_metadata";
	public static final String CONVERSATION_STATUS = "conversation_status";

	static final String CONVERSATION_SENDER_TOPIC = "sender_topic";

	static final String CONVERSATION_VERSION = "conversation_version";
	
	/**
	 * conversation_message_id is UNIQUE, so inserting a second row with the same message id fails
	 * the constraint. Times are stored as epoch milliseconds from Date.getTime(), and the version
	 * is stored as text.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ CONVERSATION_TYPE + " INTEGER NOT NULL ,"
			+ CONVERSATION_TOPIC + " TEXT NOT NULL , "
			+ CONVERSATION_SENDER_TOPIC + " TEXT  , "
			+ CONVERSATION_TIME + " LONG NOT NULL , "
			+ CONVERSATION_STATUS + " INTEGER NOT NULL , "
			+ CONVERSATION_ANIMATION_ID + " TEXT NULL ,"
			+ CONVERSATION_MESSAGE_ID + " TEXT NOT NULL UNIQUE , "
			+ CONVERSATION_VERSION + " TEXT , "
			+ CONVERSATION_MEDIA_METADATA + " BLOB , "
			+ CONVERSATION_SEND_TIME + " LONG ,"
			+ CONVERSATION_MESSAGE + " BLOB NOT NULL );";

	final static String[] PROJECTION = new String[] { _ID,
			CONVERSATION_TYPE,
			CONVERSATION_TOPIC ,
			CONVERSATION_SENDER_TOPIC ,
			CONVERSATION_TIME,
			CONVERSATION_STATUS,
			CONVERSATION_ANIMATION_ID,
			CONVERSATION_MESSAGE,
			CONVERSATION_VERSION,
			CONVERSATION_MESSAGE_ID,
			CONVERSATION_MEDIA_METADATA,
			CONVERSATION_SEND_TIME
	};

	/**
	 * DISTINCT must stay in the first element to produce SELECT DISTINCT. The cv and qa aliases
	 * come from the recent-animation join text.
	 */
	final static String[] ANIMATION_PROJECTION = new String[] { 
			" DISTINCT " + CONVERSATION_ANIMATION_ID,
			" cv." + _ID + " AS " + _ID  ,
			CONVERSATION_STATUS,
			" qa.pack_id AS pack_id"
	};
	
	final static String[] UNIQUE_TOPIC_PROJECTION = new String[] { 
			" DISTINCT " + CONVERSATION_TOPIC,
	};
	
	final static String[] CONVERSATION_TOPIC_STATUS_TIME_PROJECTION = new String[] { 
			_ID,
			 CONVERSATION_TYPE
	};
	
	final static String[] CONVERSATION_TOPIC_COUNT_PROJECTION = new String[] { 
			" count(*) AS " + CONVERSATION_TOPIC_ROW_COUNT
	};

	/**
	 * Without GROUP BY, max() yields a single row. SQLite fills the bare columns from the row
	 * holding the maximum time.
	 */
	final static String[] CONVERSATION_LATEST_TIME_PROJECTION = new String[] { 
			" max (conversation_time) ",
			_ID,
			CONVERSATION_MESSAGE_ID,
			CONVERSATION_TOPIC
			
	};
}
