/*
 * Creates and opens the app's SQLite database file, using the app's combined version code as the
 * schema version, so a fresh install goes through onCreate and an install with a lower stored
 * version goes through onUpgrade. The constructor opens the database at once, so one of those
 * callbacks runs before construction finishes. onCreate builds the core tables, then the later
 * table groups through the createTable methods, and sets the notification flag. onUpgrade hands
 * the whole migration to DbUpgradeHelper. Both callbacks read the context from a weak reference
 * set in the constructor.
 */
package com.welvatix.qugo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.upgrade.DbUpgradeHelper;

import java.lang.ref.WeakReference;

/**************************************************************************************************
 * This is database helper class which is used to create and upgrade the database
 **************************************************************************************************/
class QugoDBHelper extends SQLiteOpenHelper {

	/**
	 * Held weakly so the helper does not keep the context alive; onCreate and onUpgrade read it
	 * through get().
	 */
	private WeakReference<Context> mContext = null;

	public QugoDBHelper(Context context) {
		// The version given here decides which callback runs: with no stored version onCreate
		// runs, and with a lower stored version onUpgrade runs. SQLiteOpenHelper rejects versions
		// below 1.
		super(context, "welvatix_qugo.db", null, QugoApplication
				.getCombinedVersionCode(context));
		// This must be assigned before getWritableDatabase below, because the callbacks that call
		// can trigger read mContext.
		mContext = new WeakReference<Context>(context);
		if (QugoDbContentProviderNormal.DEBUG_ON)
			Log.d("QugoDBHelper", " SQLiteOpenHelper constructor ...  ");
		// Opening here makes creation or upgrade happen during construction rather than on first
		// use, so exceptions from the schema statements are thrown from this constructor.
		getWritableDatabase();
	}

	/**
	 * Creates the push notification table, where notification_message_id is UNIQUE. It also
	 * creates the deleted-conversation metadata table, where conversation_topic is UNIQUE, so each
	 * topic holds at most one row.
	 */
	void createTable_2_0_2_version(SQLiteDatabase database){
		database
		.execSQL(" CREATE TABLE qugo_push_notification (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , notification_message_id TEXT NOT NULL UNIQUE ,notification_conversation_topic TEXT NULL , notification_from_topic TEXT NULL , notification_subscribe_topic TEXT NULL , notification_type TEXT NULL , notification_message TEXT NULL , notification_is_large_message BOOL , notification_version TEXT NULL , notification_group_name TEXT NULL , notification_time LONG NOT NULL , notification_admin_name TEXT NULL , notification_phone_number TEXT NULL , notification_member_name TEXT NULL )");
		database
		.execSQL(" CREATE TABLE qugo_conversation_deleted_metadata (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , conversation_message_id TEXT NOT NULL ,conversation_topic TEXT NOT NULL UNIQUE, conversation_time LONG NOT NULL  )");
	}

	/**
	 * This method is used to create the tables for animation purposes
	 * 
	 * @param database
	 */
	void createTables_1_0_5_version(SQLiteDatabase database) {
		// avatar_category is UNIQUE, so at most one pack config exists per avatar category;
		// pack_deleted starts at 0.
		database
				.execSQL(" CREATE TABLE qugo_animation_packs_config (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , config_id TEXT NOT NULL ,config_version TEXT NOT NULL , last_updated_time LONG NOT NULL , avatar_category INTEGER NOT NULL UNIQUE, config_state INTEGER NOT NULL, pack_deleted INTEGER NOT NULL DEFAULT 0, is_active INTEGER NOT NULL );");
		// animation_id is UNIQUE and animation_pack_version defaults to 1; animation_order_id is
		// required on every row.
		database
				.execSQL(" CREATE TABLE qugo_animation (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , animation_id TEXT NOT NULL UNIQUE,pack_id TEXT NOT NULL , animation_3d_thumbnail TEXT NOT NULL ,animation_size INTEGER NOT NULL ,animation_type INTEGER NOT NULL ,animation_usage_state INTEGER NOT NULL ,avatar_category INTEGER NOT NULL ,animation_3d_mapping INTEGER NOT NULL ,animation_avatars_supported_version TEXT ,animation_pack_version INTEGER NOT NULL DEFAULT 1, animation_order_id INTEGER NOT NULL  )");
		database
				.execSQL(" CREATE TABLE qugo_animation_pack (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , animation_pack_id TEXT NOT NULL UNIQUE,animation_pack_size LONG NOT NULL DEFAULT 0  , min_client_version TEXT NOT NULL  , animation_pack_version INTEGER NOT NULL ,animation_pack_state INTEGER NOT NULL ,animation_pack_desc TEXT NOT NULL ,animation_pack_title TEXT NOT NULL ,animation_config_id TEXT NOT NULL ,avatar_category INTEGER NOT NULL DEFAULT 0 ,animation_pack_type INTEGER NOT NULL ,animation_pack_install_time LONG NOT NULL ,animation_pack_is_default INTEGER NOT NULL DEFAULT 0,no_of_animations INTEGER NOT NULL DEFAULT 0 ,animation_pack_cost TEXT NOT NULL  )");
		database
				.execSQL(" CREATE TABLE qugo_avatar (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , avatar_id TEXT NOT NULL ,avatar_name TEXT NOT NULL , avatar_category INTEGER NOT NULL )");
		// Neither avatar_id nor animation_id is unique here, so the same avatar and animation pair
		// can be stored more than once.
		database
				.execSQL(" CREATE TABLE qugo_animation_avatar (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , avatar_id TEXT NOT NULL ,animation_id TEXT NOT NULL )");
	}

	/**
	 * This method is used to create the tables for 2.0.0 version
	 * 
	 * @param database
	 */
	void createTables_2_0_0_version(SQLiteDatabase database) {
		// Downloaded media rows have no uniqueness constraint beyond _id; media_length, media_type
		// and media_conversation_id default to 0.
		database
				.execSQL(" CREATE TABLE qugo_downloaded_media (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , contact_topic TEXT NOT NULL ,contact_member_pub_topic TEXT ,media_url TEXT NOT NULL , media_status INTEGER, media_duration TEXT , media_length TEXT NOT NULL DEFAULT 0, media_type INTEGER NOT NULL DEFAULT 0, media_conversation_id INTEGER NOT NULL DEFAULT 0, media_downloaded_time LONG NOT NULL );");
		// channel_sub_topic is UNIQUE, so inserting the same channel twice fails with a constraint
		// error.
		database
				.execSQL(" CREATE TABLE qugo_channel (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel_sub_topic TEXT NOT NULL UNIQUE,channel_country TEXT NOT NULL , channel_category TEXT NOT NULL )");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		if (QugoDbContentProviderNormal.DEBUG_ON)
			Log.d("QugoDBHelper SQLiteOpenHelper ", " onCreate ...  " + this);
		// contact_pub_topic is UNIQUE, so each contact appears once; contact_notification defaults
		// to 1 and contact_unread_count to 0.
		database
				.execSQL(" CREATE TABLE qugo_contact (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , contact_name TEXT NOT NULL ,contact_no TEXT  , contact_email TEXT , contact_sub_topic TEXT NOT NULL , contact_pub_topic TEXT NOT NULL UNIQUE , contact_status_message TEXT  , contact_added_to_phone_book BOOL NOT NULL ,contact_updated INTEGER NOT NULL , contact_unread_count INTEGER NOT NULL DEFAULT 0, contact_group_status INTEGER NOT NULL DEFAULT 0, contact_image BLOB  , contact_add_time LONG NOT NULL , contact_admin_pub_topic TEXT  , modified_conversation_id INTEGER , conversation_operation INTEGER , conversation_updated_time LONG , contact_notification INTEGER NOT NULL DEFAULT 1, contact_group_created_admin TEXT  , contact_state INTEGER NOT NULL);");
		// conversation_message_id is UNIQUE, so storing the same message twice is rejected rather
		// than duplicated.
		database
				.execSQL(" CREATE TABLE qugo_conversation (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , conversation_type INTEGER NOT NULL ,conversation_topic TEXT NOT NULL , sender_topic TEXT  , conversation_time LONG NOT NULL , conversation_status INTEGER NOT NULL , conversation_animation_id TEXT NULL ,conversation_message_id TEXT NOT NULL UNIQUE , conversation_version TEXT , media_metadata BLOB , conversation_send_time LONG ,conversation_message BLOB NOT NULL );");
		database
				.execSQL(" CREATE TABLE qugo_server_info (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , user_id INTEGER NOT NULL ,appserver_url TEXT NOT NULL ,msgserver_host TEXT NOT NULL ,msgserver_port INTEGER NOT NULL  );");
		database
				.execSQL(" CREATE TABLE qugo_user (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , user_id TEXT NOT NULL ,user_passwd TEXT NOT NULL , user_email TEXT NOT NULL , user_phoneno TEXT  , user_name TEXT ,user_clientid TEXT NOT NULL , user_customized_avatar TEXT  , user_customized_avatar_category INTEGER , user_sub_topic TEXT NOT NULL , user_pub_topic TEXT NOT NULL , user_status_message TEXT NOT NULL , user_fb_id TEXT  , user_gplus_id TEXT  , user_image BLOB ,user_access_phonebook BOOL NOT NULL ,user_modified BOOL NOT NULL ,user_time LONG NOT NULL , user_channel_updated_time LONG NOT NULL DEFAULT 0 , user_challenge INTEGER, user_status_online_enabled INTEGER NOT NULL DEFAULT 0 ,user_active INTEGER NOT NULL );");
		database
				.execSQL(" CREATE TABLE qugo_group_contact (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , contact_pub_topic TEXT NOT NULL , group_contact_status INTEGER NOT NULL DEFAULT 0 ,group_contact_topic TEXT NOT NULL);");
		// contact_pub_topic is UNIQUE, so each contact has at most one pending task row at a time.
		database
				.execSQL(" CREATE TABLE qugo_pending_task (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , contact_pub_topic TEXT NOT NULL UNIQUE ,contact_is_group BOOL NOT NULL ,task_extras TEXT ,pending_task_type INTEGER NOT NULL DEFAULT 0 ,pending_task_state INTEGER NOT NULL , pending_message_id TEXT NULL );");
		// A fresh install creates every table group in this one callback. SQLiteOpenHelper runs
		// onCreate in a transaction, so a failing statement leaves no partial schema and no stored
		// version.
		createTables_1_0_5_version(database);
		if (QugoDbContentProviderNormal.DEBUG_ON)
			Log.d("QugoDBHelper", " onCreate over tables created...  ");
		
		// Notifications are enabled only when the combined version code is above 102: a code of
		// 103 sets true, and 102 or lower sets false.
		if(QugoApplication.getCombinedVersionCode(mContext.get()) > 102){
			QugoApplication.setNotificationsEnabled(true);
		}else{
			QugoApplication.setNotificationsEnabled(false);
		}
		
		createTables_2_0_0_version(database);
		createTable_2_0_2_version(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		if (QugoDbContentProviderNormal.DEBUG_ON)
			Log.d("QugoDBHelper", " onUpgrade ...  ");
		// oldVersion and newVersion are combined version codes, as given to the constructor; all
		// migration steps are left to DbUpgradeHelper.
		DbUpgradeHelper.doUpgrade(mContext.get(), database, oldVersion,
				newVersion);
	}

}
