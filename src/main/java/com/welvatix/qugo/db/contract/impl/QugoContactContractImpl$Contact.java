package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and SQL fragments for the qugo_contact table. BaseColumns supplies _ID, which
 * CREATE_TABLE makes the autoincrement primary key.
 */
public class QugoContactContractImpl$Contact implements BaseColumns {

	/* Table details */
	public static final String TABLE_NAME = "qugo_contact";

	static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/contact");
	static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/contact/#");

	static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/contact/JOIN_");
	static final Uri CONTENT_URI_UPDATE = Uri.parse("content://com.welvatix.qugo/contact/UPDATE_SET_");

	//contact normal query
	static final Uri CONTENT_CONTACT_QUERY_NAME_ALL = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#");
	//contact normal insert
	static final Uri CONTENT_CONTACT_INSERT = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");

	//update queries
	static final Uri CONTENT_CONTACT_UPDATE_STATE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_STATE_/#");
	static final Uri CONTENT_CONTACT_UPDATE_AVATAR_IMAGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_AVATAR_IMAGE_/#");

	static final Uri CONTENT_CONTACT_UPDATE_GROUP_IMAGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_GROUP_IMAGE_/#");
	static final Uri CONTENT_CONTACT_UPDATE_GROUP_NAME = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_GROUP_NAME_/#");
	static final Uri CONTENT_CONTACT_UPDATE_NOTIFICATION = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_NOTIFICATION_/#");
	static final Uri CONTENT_CONTACT_GROUP_ADMIN_CHANGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#");

	//query for fetching last modified rows
	static final Uri CONTACT_CONVERSATION_MODIFICATION = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_/#");
	static final Uri CONTACT_TOTAL_UNREAD_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_URI_/#");

	static final Uri CONTACT_UNREAD_MODIFIED_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UNREAD_MODIFIED_URI_/#");

	static final Uri CONTENT_URI_GROUP_PROFILE_JOIN = Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_");

	static final Uri CONTACT_CONVERSATION_MODIFICATION_JOIN = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_/#");

	static final Uri CONTACT_MULTIPLE_INSERT_UPDATE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_MULTIPLE_INSERT_UPDATE_/#");


	public static final String CONTACT_NAME="contact_name";
	public static final String CONTACT_NO="contact_no";
	public static final String CONTACT_EMAIL="contact_email";
	public static final String CONTACT_SUB_TOPIC="contact_sub_topic";
	public static final String CONTACT_PUB_TOPIC="contact_pub_topic";
	public static final String CONTACT_STATUS_MESSAGE="contact_status_message";
	static final String CONTACT_IMAGE = "contact_image";
	public static final String CONTACT_UPDATED="contact_updated";
	public static final String CONTACT_UNREAD_COUNT="contact_unread_count";
	public static final String CONTACT_GROUP_STATUS="contact_group_status";
	public static final String CONTACT_STATE = "contact_state";
	static final String CONTACT_ADD_TIME="contact_add_time";
	public static final String CONTACT_MODIFIED_CONVERSATION_ID="modified_conversation_id";

	public static final String CONTACT_CONVERSATION_OPERATION="conversation_operation";
	public static final String CONTACT_CONVERSATION_UPDATED_TIME="conversation_updated_time";
	public static final String CONTACT_CONVERSATION_COUNT="conversation_count";
	public static final String CONTACT_ADDED_TO_PHONE_BOOK="contact_added_to_phone_book";
	/**
	 * Not a column of CREATE_TABLE, and a different name from CONTACT_ADDED_TO_PHONE_BOOK.
	 */
	static final String CONTACT_ADD_TO_PHONE_BOOK="contact_add_to_phone_book";
	static final String CONTACT_GROUP_CREATED_ADMIN = "contact_group_created_admin";
	public static final String CONTACT_NOTIFICATION = "contact_notification";
	static final String ALIAS = "ec";
	/**
	 * Every fragment below refers to this table as ec, so the alias must stay in step with them.
	 */
	static final String JOIN_TABLE = TABLE_NAME +" "+ALIAS;


	public static final String MEMBER_CONTACT_NAME = "group_msg_sender_name";
	static final String CONTACT_ROW_COUNT = "contact_row_count";
	/**
	 * A LEFT OUTER JOIN keeps contacts that have no qugo_group_contact row. The egc columns are
	 * then null.
	 */
	static final String JOIN_CONTACT_GROUP = TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_group_contact egc ON ( ec."+CONTACT_PUB_TOPIC+" = egc.contact_pub_topic ) ";
	/**
	 * Goes from a group contact through its qugo_group_contact rows (eco) back to qugo_contact as
	 * ec1, giving one row per member with that member's own contact details.
	 */
	static final String JOIN_CONTACT_GROUP_MEMBER_LIST =	" "+ TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_group_contact eco ON ( ec."+CONTACT_PUB_TOPIC+" = eco.group_contact_topic )" +
			" LEFT OUTER"+
			" JOIN "+TABLE_NAME +" ec1 ON ( ec1.contact_pub_topic = eco.contact_pub_topic ) "+
			" ";
	static final String CONTACT_TOTAL_UNREAD_COUNT = "contact_total_unread";


	/**
	 * Correlated subquery. It only works inside a query that binds eco to a table with a
	 * sender_topic column, as JOIN_CONTACT_CONVERSATION binds eco to qugo_conversation.
	 */
	static final String SENDER_NAME_PROJ ="( SELECT qc.contact_name from "+TABLE_NAME +" qc LEFT OUTER JOIN qugo_conversation qco ON ( qc.contact_pub_topic = qco.sender_topic"+
			" ) WHERE qco.sender_topic = eco.sender_topic ) as "+MEMBER_CONTACT_NAME;

	public static final String CONTACT_GROUP_ADMIN_PUB_TOPIC="contact_admin_pub_topic";
	static final String CONTACT_TOTAL_UNREAD_TOPIC = "contact_total_unread_topic";


	static final String JOIN_CONTACT_CONVERSATION = TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_conversation eco ON ( ec."+CONTACT_PUB_TOPIC+" = eco.conversation_topic ) ";
	/**
	 * Starts with OR, so it must be appended after an existing condition. It binds three arguments
	 * in this order: an exclusive upper bound on state, then exclusive lower and upper bounds on
	 * group status. It matches contacts whose topic has no conversation rows.
	 */
	static final String EMPTY_GROUP_WHERE_CLAUSE ="OR (ec."+CONTACT_STATE+" < ? AND ec."+ CONTACT_GROUP_STATUS +" > ? AND ec."+ CONTACT_GROUP_STATUS +" < ? AND"+
			"\t\t\t\t\t\t\t\t\t\t ec."+CONTACT_PUB_TOPIC +" NOT IN (select eco.conversation_topic from qugo_conversation"+
			"\t\t\t\t\t\t\t\t\t\t WHERE eco.conversation_topic = ec."+CONTACT_PUB_TOPIC+")";


	/**
	 * Has no UPDATE keyword, so it only runs once prefixed with one. The count is changed inside
	 * the statement, so no read-modify-write happens in Java.
	 */
	static final String UPDATE_SET_UNREAD_COUNT = TABLE_NAME + "  SET "+ CONTACT_UNREAD_COUNT + " = " + CONTACT_UNREAD_COUNT;
	static final String UPDATE_SET_UNREAD_COUNT_INC = UPDATE_SET_UNREAD_COUNT + " + 1 ";
	/**
	 * Has no lower bound: a count of 0 becomes -1.
	 */
	static final String UPDATE_SET_UNREAD_COUNT_DEC = UPDATE_SET_UNREAD_COUNT + " - 1 ";

	/**
	 * contact_pub_topic is NOT NULL UNIQUE, so a second contact with the same topic fails to
	 * insert. LONG and BOOL are not SQLite type names; they get NUMERIC affinity, which still
	 * stores whole numbers as integers.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("
											+_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+CONTACT_NAME+" TEXT NOT NULL ,"+CONTACT_NO+" TEXT  , "+CONTACT_EMAIL+" TEXT , "+CONTACT_SUB_TOPIC+" TEXT NOT NULL , "+CONTACT_PUB_TOPIC+" TEXT NOT NULL UNIQUE , "+CONTACT_STATUS_MESSAGE+" TEXT  , "+CONTACT_ADDED_TO_PHONE_BOOK+" BOOL NOT NULL ,"+CONTACT_UPDATED+" INTEGER NOT NULL , "+CONTACT_UNREAD_COUNT+" INTEGER NOT NULL DEFAULT 0, "+CONTACT_GROUP_STATUS+" INTEGER NOT NULL DEFAULT 0, "+CONTACT_IMAGE+" BLOB  , "+CONTACT_ADD_TIME+" LONG NOT NULL , "+CONTACT_GROUP_ADMIN_PUB_TOPIC+" TEXT  , "+CONTACT_MODIFIED_CONVERSATION_ID+" INTEGER , "+CONTACT_CONVERSATION_OPERATION+" INTEGER , "+CONTACT_CONVERSATION_UPDATED_TIME+" LONG , "+CONTACT_NOTIFICATION+" INTEGER NOT NULL DEFAULT 1, "+CONTACT_GROUP_CREATED_ADMIN+" TEXT  , "+CONTACT_STATE+" INTEGER NOT NULL);";
	/**
	 * Lists all twenty columns of CREATE_TABLE. A new column has to be added in both places.
	 */
	static final String[] PROJECTION = new String[] { _ID, CONTACT_NAME, CONTACT_NO, CONTACT_EMAIL, CONTACT_SUB_TOPIC, CONTACT_PUB_TOPIC, CONTACT_STATUS_MESSAGE, CONTACT_UNREAD_COUNT, CONTACT_IMAGE, CONTACT_UPDATED, CONTACT_GROUP_STATUS, CONTACT_STATE, CONTACT_ADD_TIME, CONTACT_GROUP_ADMIN_PUB_TOPIC, CONTACT_MODIFIED_CONVERSATION_ID, CONTACT_CONVERSATION_OPERATION, CONTACT_CONVERSATION_UPDATED_TIME, CONTACT_ADDED_TO_PHONE_BOOK, CONTACT_GROUP_CREATED_ADMIN, CONTACT_NOTIFICATION};
	/**
	 * conversation_count is not a table column, so the query using this projection must produce it
	 * as an alias.
	 */
	static final String[] CONTACT_CONVERSATION_MODIFIED_PROJECTION = new String[] {CONTACT_MODIFIED_CONVERSATION_ID,CONTACT_CONVERSATION_OPERATION,CONTACT_CONVERSATION_UPDATED_TIME,CONTACT_CONVERSATION_COUNT};

	static final String[] CONTACTALL_QUERY_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_IMAGE };

	static final String[] CONTACTID_NAME_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_PUB_TOPIC ,CONTACT_STATE, CONTACT_STATUS_MESSAGE,CONTACT_ADDED_TO_PHONE_BOOK };

	static final String[] CONTACT_ID_NAME_ALL_SEARCH_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_PUB_TOPIC , CONTACT_STATE, CONTACT_STATUS_MESSAGE, CONTACT_IMAGE,CONTACT_ADDED_TO_PHONE_BOOK };
	static final String[] CONTACTIMAGE_QUERY_PROJECTION = new String[] { _ID, CONTACT_IMAGE };
	static final String[] CONTACTPUB_TOPIC_IMAGE_QUERY_PROJECTION = new String[] { CONTACT_PUB_TOPIC, CONTACT_IMAGE, CONTACT_STATUS_MESSAGE };

	/**
	 * The alias lets callers read the count by CONTACT_ROW_COUNT instead of by the expression
	 * text.
	 */
	static final String[] CONTACT_COUNT_PROJECTION = new String[] {" count(*) AS "+CONTACT_ROW_COUNT};

	static final String[] CONTACT_STATE_PROJECTION = new String[] { CONTACT_NAME, CONTACT_GROUP_STATUS, CONTACT_PUB_TOPIC, CONTACT_SUB_TOPIC, CONTACT_NOTIFICATION };
	static final String[] CONTACT_PUB_TOPIC_CACHE_PROJECTION = new String[] { _ID, CONTACT_NAME, CONTACT_GROUP_STATUS, CONTACT_PUB_TOPIC, CONTACT_SUB_TOPIC, CONTACT_STATE, CONTACT_NOTIFICATION, CONTACT_GROUP_ADMIN_PUB_TOPIC};
	/**
	 * Sums over every matched row; in SQL the sum of no rows is NULL, not 0. The alias is the same
	 * text as CONTACT_TOTAL_UNREAD_COUNT.
	 */
	static final String[] CONTACT_TOTAL_UNREAD_PROJECTION= new String[] {" sum(contact_unread_count) AS contact_total_unread" };
	static final String[] UNIQUE_CONTACT_UNREAD_PROJECTION= new String[] { CONTACT_PUB_TOPIC,CONTACT_UNREAD_COUNT};

}
