package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names, content URIs and SQL fragments for qugo_push_notification. Implements BaseColumns
 * to inherit _ID, the table's autoincrement key.
 */
public class QugoPushNotificationContractImpl$PushNotification implements BaseColumns
{
     
    public static final String TABLE_NAME = "qugo_push_notification";

    public static final String NOTIFICATION_MESSAGE_ID = "notification_message_id";
    
    public static final String NOTIFICATION_CONVERSATION_TOPIC = "notification_conversation_topic";
    
    static final String NOTIFICATION_FROM_TOPIC = "notification_from_topic";
    
    static final String NOTIFICATION_SUBSCRIBE_TOPIC = "notification_subscribe_topic";
    
    static final String NOTIFICATION_MESSAGE = "notification_message";
     
    public static final String NOTIFICATION_TYPE = "notification_type";
    
    static final String NOTIFICATION_IS_LARGE_MESSAGE = "notification_is_large_message";
    
    static final String NOTIFICATION_VERSION = "notification_version";
    
    static final String NOTIFICATION_GROUP_NAME = "notification_group_name";
     
    static final String NOTIFICATION_ADMIN_NAME = "notification_admin_name";
    
    static final String NOTIFICATION_MEMBER_NAME = "notification_member_name";
    
    static final String NOTIFICATION_TIME = "notification_time";
    
    static final String NOTIFICATION_PHONE_NUMBER = "notification_phone_number";
    
    /**
     * Alias under which per-topic counts come back; getDao(Cursor, QUGO_QUERY_TYPES) reads counts
     * only by this name.
     */
    static final String NOTIFICATION_TOPIC_ROW_COUNT = "notification_topic_count";
    
    /** The content:// style URL for this table. */
    static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/push_notification");
    
    /** The content URI for a single push notification. **/
    static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/push_notification/#");
    
    /**    The content URI for join queries.  */
    static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/push_notification/JOIN_");
    
    /**    The content URI for pushNotification insert with message.  */
    static final Uri CONTENT_URI_INSERT_PUSH_NOT_PRESENT_IN_CONV = Uri.parse("content://com.welvatix.qugo/push_notification/INSERT_PUSH_NOT_PRESENT_IN_CONV_/#");
    
    /**    The content URI for contact and notification unread count  */
    static final Uri CONTENT_NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI = Uri.parse("content://com.welvatix.qugo/push_notification/NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI_/#");
    
    /**
     * Message id is NOT NULL UNIQUE, so a second insert with the same id hits a constraint
     * conflict, and one with no id is rejected. Time is NOT NULL as well. The LONG and BOOL types
     * get NUMERIC affinity in SQLite, which still stores whole numbers as integers. Column order
     * here differs from PROJECTION, and reads go by name rather than position.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ("
                                                                        + _ID + " INTEGER PRIMARY KEY "
                                                                        + " AUTOINCREMENT "
                                                                        + " NOT NULL , "
                                                                        
                                                                        + NOTIFICATION_MESSAGE_ID + " TEXT " 
                                                                        + "NOT NULL UNIQUE ,"

                                                                        + NOTIFICATION_CONVERSATION_TOPIC + " TEXT NULL , "
                                                                        + NOTIFICATION_FROM_TOPIC + " TEXT NULL , "
                                                                        + NOTIFICATION_SUBSCRIBE_TOPIC + " TEXT NULL , "
                                                                        + NOTIFICATION_TYPE + " TEXT NULL , "
                                                                        + NOTIFICATION_MESSAGE + " TEXT NULL , "
                                                                        + NOTIFICATION_IS_LARGE_MESSAGE + " BOOL , "
                                                                        + NOTIFICATION_VERSION + " TEXT NULL , "
                                                                        + NOTIFICATION_GROUP_NAME + " TEXT NULL , "
                                                                        + NOTIFICATION_TIME + " LONG NOT"
                                                                        + " NULL , "
                                                                        + NOTIFICATION_ADMIN_NAME + " TEXT NULL , "
                                                                        + NOTIFICATION_PHONE_NUMBER + " TEXT NULL , "
                                                                        + NOTIFICATION_MEMBER_NAME + " TEXT NULL )";
    
    /**
     * Full column list that getDao(Cursor) reads by name. Dropping a column here leaves its index
     * at -1 there.
     */
    static final String[]PROJECTION =new String[] {
                                                _ID,
                                                NOTIFICATION_MESSAGE_ID,
                                                NOTIFICATION_CONVERSATION_TOPIC,
                                                NOTIFICATION_FROM_TOPIC, 
                                                NOTIFICATION_SUBSCRIBE_TOPIC,
                                                NOTIFICATION_TYPE,
                                                NOTIFICATION_MESSAGE,
                                                NOTIFICATION_IS_LARGE_MESSAGE, 
                                                NOTIFICATION_VERSION,
                                                NOTIFICATION_ADMIN_NAME,
                                                NOTIFICATION_MEMBER_NAME,
                                                NOTIFICATION_GROUP_NAME, 
                                                NOTIFICATION_TIME,
                                                NOTIFICATION_PHONE_NUMBER
                                                };
    
    /**
     * DISTINCT is prefixed to the one column so each conversation topic appears once.
     */
    static final String [] CONVERSATION_TOPIC_PROJECTION = new String[] {
                                                                            "DISTINCT "+ NOTIFICATION_CONVERSATION_TOPIC
                                                                        };
    
   
    static final String [] MESSAGE_ID_PROJECTION = new String[] {
                                                                    NOTIFICATION_MESSAGE_ID
                                                                };
    
    static final String [] NOTIFICATION_TOPIC_COUNT_PROJECTION = new String[] {
                                                                                " count(*) AS " + NOTIFICATION_TOPIC_ROW_COUNT,
                                                                                NOTIFICATION_CONVERSATION_TOPIC
                                                                              };
    /**
     * A single element holding a whole SELECT tail. It only forms valid SQL when wrapped as
     * "SELECT <this> FROM qugo_push_notification". The second branch's count is unaliased, but a
     * UNION takes its column names from the first SELECT. The count therefore still reads back as
     * notification_topic_count beside notification_conversation_topic. UNION also drops rows
     * repeated across both branches.
     */
    static final String [] NOTIFICATION_AND_CONTACT_UNREAD_COUNT_PROJECTION = new String[] {
                                                      " 'Contacts' as label ," + 
                                                      "contact_pub_topic" + " AS " +NOTIFICATION_CONVERSATION_TOPIC + " , " +
                                                      "contact_unread_count" + " AS " +NOTIFICATION_TOPIC_ROW_COUNT +
                                                      " FROM qugo_contact" +
                                                      " WHERE contact_unread_count" + " > 0 " +
                                                      " UNION " + 
                                                      "SELECT 'notifications' AS label ," 
                                                      + NOTIFICATION_CONVERSATION_TOPIC  + " , " 
                                                      + "count ( " + NOTIFICATION_MESSAGE_ID + " ) "};
    
    /**
     * Same text as the single element of NOTIFICATION_AND_CONTACT_UNREAD_COUNT_PROJECTION; a
     * change to one needs the same change to the other.
     */
    static final String CONTACT_NOTIFICATION_UNREAD_PROJECTION_STRING = " 'Contacts' as label ," + 
                                                                       "contact_pub_topic" + " AS " +NOTIFICATION_CONVERSATION_TOPIC + " , " +
                                                                       "contact_unread_count" + " AS " +NOTIFICATION_TOPIC_ROW_COUNT +
                                                                       " FROM qugo_contact" +
                                                                       " WHERE contact_unread_count" + " > 0 " +
                                                                       " UNION " + 
                                                                       "SELECT 'notifications' AS label ," 
                                                                       + NOTIFICATION_CONVERSATION_TOPIC  + " , " 
                                                                       + "count ( " + NOTIFICATION_MESSAGE_ID + " ) ";
    
    
    
    /***************************    join query strings *******************************/
    
    static final String JOIN_LATEST_PUSH_NOTIFICATION_CONTACT_NAMES = " qugo_push_notification eco LEFT OUTER JOIN qugo_contact ec"+
                                                                                " ON ( ec.contact_pub_topic" + " = " + "eco." 
                                                                                + NOTIFICATION_CONVERSATION_TOPIC + " ) ";
    
    
}
