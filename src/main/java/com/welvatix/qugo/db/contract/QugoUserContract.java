/*
 * Defines the user record: its URI key, the SQL that creates qugo_user, the update and query
 * selectors over its fields, and a three-value user state.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoUserContract {
	public final static String URI_TYPE = "user";
	
	/**
	 * SQLite has no LONG or BOOL type, so by its affinity rules user_time,
	 * user_channel_updated_time and the two BOOL columns get NUMERIC affinity. Only
	 * user_channel_updated_time and user_status_online_enabled have defaults (0), so any insert
	 * must still supply every other NOT NULL column, including password, client id, both topics
	 * and status message.
	 */
	public final static String CREATE_TABLE = (" CREATE TABLE qugo_user ("+
											 "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+//0
											 "user_id TEXT NOT NULL ,"+//1
											 "user_passwd TEXT NOT NULL , "+	//2
											 "user_email TEXT NOT NULL , "+//3
											 "user_phoneno TEXT  , "+//4
											 "user_name TEXT ,"+//5
											 "user_clientid TEXT NOT NULL , "+//6
											 "user_customized_avatar TEXT  , "+//7
											 "user_customized_avatar_category INTEGER , "+//8
											 "user_sub_topic TEXT NOT NULL , "+//9
											 "user_pub_topic TEXT NOT NULL , "+//10
											 "user_status_message TEXT NOT NULL , "+//11
											 "user_fb_id TEXT  , " +//12
											 "user_gplus_id TEXT  , "+//13
		 									 "user_image BLOB ,"+//14
		 									 "user_access_phonebook BOOL NOT NULL ," +//15
		 									 "user_modified BOOL NOT NULL ,"+//16
                                             "user_time LONG NOT NULL , "+//17
                                             "user_channel_updated_time LONG NOT NULL DEFAULT 0 , " +//18
			 									 "user_challenge INTEGER, " + //19
												"user_status_online_enabled INTEGER NOT NULL DEFAULT 0 ," + //20
			 									 "user_active INTEGER NOT NULL " + //21
											 ");");

	/**
	 * There are eighteen update selectors against eight query selectors; fields such as the phone
	 * number and image can be changed through this enum but have no query selector.
	 */
	public enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		NAME,
		SUB_TOPIC,
		PUB_TOPIC,
		CHALLENGE,
		ACTIVE,
		STATUS_MESSAGE,
		AVATAR,
		AVATAR_IMAGE,
		PUBLISH_MODIFICATION,
		RESET_USER,
		USER_IMAGE,
		IMAGE_NAME_STATUS,
		UPDATE_PHONEBOOK_ACCESS,
		UPDATE_PHONE_NO,
		UPDATE_FB,
		UPDATE_GLPUS,
		USER_STATUS_ONLINE,
		USER_CHANNEL_TIME
	};
	
	public enum QUERY_TYPES implements QUGO_QUERY_TYPES{
		USER_ID,
		SUB_TOPIC,
		PUB_TOPIC,
		ACTIVE,
		NAME,
		STATUS_MESSAGE,
		AVATAR,
		QUGO
	}
	
	public enum USER_STATE{
		INACTIVE, ACTIVE, SUBSCRIBED
	};
	
}
