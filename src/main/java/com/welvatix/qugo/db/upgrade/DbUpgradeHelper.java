/*
 * Runs the app's SQLite upgrade from oldVersion to newVersion, mostly by running each step whose
 * version boundary the jump crosses, in ascending version order. Some steps ignore the target: the
 * version pending task is always queued, and Upgrade204 runs for any oldVersion below 204. Along
 * the way it records some old versions through QugoApplication and sets the notification flag from
 * the target version. Larger migrations go to the upgrade helper classes, and the local helpers
 * issue raw DDL.
 */
package com.welvatix.qugo.db.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;

import unnamed.FeatureFlags;

public class DbUpgradeHelper {
	private static final String TAG = "DbUpgradeHelper";
	/**
	 * Fixed when the class loads; it gates only logging, never a migration step.
	 */
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

			
	private static final String UPGRADE_101_STRING = 
			"ALTER TABLE qugo_contact ADD COLUMN contact_notification INTEGER DEFAULT 1 ";
	private static final String UPGRADE_105_STRING = "ALTER TABLE qugo_user ADD COLUMN user_customized_avatar_category INTEGER ";
	private static final String UPGRADE_107_STRING = "ALTER TABLE qugo_user ADD COLUMN user_status_online_enabled INTEGER DEFAULT 1 ";
	private static final String PENDING_TASK_TABLE_NAME = "qugo_pending_task";
	
	/**
	 * Turns every user_active value of 2 into 1; it runs only on a jump from below 107.
	 */
	private static final String SET_ACTIVE_SUBSCRIBED_USER_TO_ACTIVE = " UPDATE qugo_user set user_active = 1 where user_active = 2 ";
	/**
	 * Matches one row by fixed topic and message id; when that row is absent the delete changes
	 * nothing, so repeating it is harmless.
	 */
	private static final String DELETE_QUGO_ADMIN_MESSAGE_CRASH = " delete from qugo_conversation where conversation_topic = 'C1.cgxyjmxm3fw' and conversation_message_id = '25caea7dca63ff6f6c7af46c8143406280aa0a7c' ";
	
	/**
	 * Example, 101 to 105: records resource version 101 and skips the 101 column. It queues the
	 * pending task and runs Upgrade102_103 (101 <= 102 < 105). It enables notifications, runs
	 * Upgrade103 and creates the 1.0.5 tables. It skips the 107 and 200 steps and runs Upgrade204
	 * (101 < 204).
	 */
	public static void doUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		if(DEBUG_ON) {
			Log.d(TAG, " doUpgrade...  ");
		}
		
		// Only old versions exactly 100 or 101 are saved; any other version leaves the stored
		// resource code as it was.
		if( oldVersion == 100 ) {
			QugoApplication.saveResourceVersionCode(context, 100);
		}
		if( oldVersion == 101 ) {
			QugoApplication.saveResourceVersionCode(context, 101);
		}
		if(oldVersion < 101 && newVersion >= 101) {
			// Add the notification column to the contact table
			db.execSQL(UPGRADE_101_STRING);
			if(DEBUG_ON) {
				Log.d(TAG, " onUpgrade qugo_contact  ");
			}
		}
		// Unconditional, so every upgrade inserts one more pending-task row.
		addVersionUpdatePendingTask(db);
		
		if(oldVersion <= 102 && newVersion > 102) {
			// Fill in the animation ids of existing messages
			Upgrade102_103.upgrade(db);
		}
		
		// Depends only on the target version: below 103 turns notifications off, anything else
		// turns them on.
		if( newVersion < 103 ) {
			QugoApplication.setNotificationsEnabled(false);
		} else {
			QugoApplication.setNotificationsEnabled(true);
		}
		

		if(oldVersion < 105){
			Upgrade103.upgrade(db);
		}	
		// Together with the next check this creates the 1.0.5 tables for a target of 105, or for a
		// jump past 105 from below it. The CREATE TABLE statements have no IF NOT EXISTS, so each
		// path must run them at most once.
		if(newVersion == 105){
			createTables_1_0_5_version(db);
		}

		if(newVersion > 105 && oldVersion < 105) {
			createTables_1_0_5_version(db);
		}
		
		// Every target from 107 up enters this block (a jump from below 107 straight to a later
		// version needs the 1.0.7 column too), and the crash message delete repeats on each.
		if (newVersion >= 107) {
			// if less than 1.0.7 then alter table and update subscribed user state
			if(oldVersion < 107) {	
				alterTables_1_0_7_version(db);
				db.execSQL(SET_ACTIVE_SUBSCRIBED_USER_TO_ACTIVE);
			}
			// Remove the admin message that causes a crash
			db.execSQL(DELETE_QUGO_ADMIN_MESSAGE_CRASH) ;
		}

		if (oldVersion < 200 && newVersion >= 200) {
			if (DEBUG_ON) {
				Log.d(TAG, " onUpgrade qugo_contact oldVersion= " + oldVersion + "newVersion=" + newVersion);
			}
			Upgrade200.upgrade(db);
		}

		// Keyed on oldVersion alone, so Upgrade204 runs whatever the target is.
		if( oldVersion < 204 ) {
			if (DEBUG_ON) {
				Log.d(TAG, " onUpgrade qugo_contact oldVersion= " + oldVersion + "newVersion=" + newVersion);
			}
			Upgrade204.upgrade(db);
		}
	}
	
	/**
	 * Queues a task row that asks for the app version to be sent. SQLiteDatabase.insert returns -1
	 * rather than throwing on a failed insert, and any exception is only printed, so the upgrade
	 * continues either way.
	 */
	public static void addVersionUpdatePendingTask(SQLiteDatabase db) {
		if(DEBUG_ON) {
			Log.v(TAG, " addVersionUpdatePendingTask...");
		}

		ContentValues values = new ContentValues();
		values.put("contact_pub_topic", "SEND_VERSION_TO_SERVER");
		values.put("contact_is_group", false);
		// The enum's ordinal is what gets stored, so reordering PENDING_TASK_STATES would change
		// what existing rows mean.
		int pending_task_state = QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal();
		values.put("pending_task_state", pending_task_state);
		
		if(DEBUG_ON) {
			Log.v(TAG, " addVersionUpdatePendingTask...values = " + values);
		}
		
		try {
			long id = db.insert(PENDING_TASK_TABLE_NAME, null, values);
			
			if(DEBUG_ON) {
				Log.v(TAG, " addVersionUpdatePendingTask..id = " + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void alterTables_1_0_7_version(SQLiteDatabase db) {
		db.execSQL(UPGRADE_107_STRING);
	}
	
	/**
	 * Builds the animation, pack, config and avatar tables and adds the avatar category column to
	 * qugo_user. The UNIQUE avatar_category in the config table allows one config row per
	 * category.
	 */
	static void createTables_1_0_5_version(SQLiteDatabase db) {
		db.execSQL(" CREATE TABLE qugo_animation_packs_config (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , config_id TEXT NOT NULL ,config_version TEXT NOT NULL , last_updated_time LONG NOT NULL , avatar_category INTEGER NOT NULL UNIQUE, config_state INTEGER NOT NULL, pack_deleted INTEGER NOT NULL DEFAULT 0, is_active INTEGER NOT NULL );");
		db.execSQL(" CREATE TABLE qugo_animation (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , animation_id TEXT NOT NULL UNIQUE,pack_id TEXT NOT NULL , animation_3d_thumbnail TEXT NOT NULL ,animation_size INTEGER NOT NULL ,animation_type INTEGER NOT NULL ,animation_usage_state INTEGER NOT NULL ,avatar_category INTEGER NOT NULL ,animation_3d_mapping INTEGER NOT NULL ,animation_avatars_supported_version TEXT , animation_order_id INTEGER NOT NULL  )");
		db.execSQL(" CREATE TABLE qugo_animation_pack (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , animation_pack_id TEXT NOT NULL UNIQUE,animation_pack_size LONG NOT NULL DEFAULT 0  , min_client_version TEXT NOT NULL  , animation_pack_version INTEGER NOT NULL ,animation_pack_state INTEGER NOT NULL ,animation_pack_desc TEXT NOT NULL ,animation_pack_title TEXT NOT NULL ,animation_config_id TEXT NOT NULL ,avatar_category INTEGER NOT NULL DEFAULT 0 ,animation_pack_type INTEGER NOT NULL ,animation_pack_install_time LONG NOT NULL ,animation_pack_is_default INTEGER NOT NULL DEFAULT 0,no_of_animations INTEGER NOT NULL DEFAULT 0 ,animation_pack_cost TEXT NOT NULL  )");
		db.execSQL(" CREATE TABLE qugo_avatar (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , avatar_id TEXT NOT NULL ,avatar_name TEXT NOT NULL , avatar_category INTEGER NOT NULL )");
		db.execSQL(" CREATE TABLE qugo_animation_avatar (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , avatar_id TEXT NOT NULL ,animation_id TEXT NOT NULL )");
		db.execSQL(UPGRADE_105_STRING);
	}
}
