/*
 * Applies a schema step. upgrade first creates a push notification table and a
 * deleted-conversation metadata table in one transaction, then adds a nullable message id column
 * to qugo_pending_task in a second. Each transaction catches and prints its exception, so a
 * failure rolls back only its own statements and the second step still runs.
 */
package com.welvatix.qugo.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

public class Upgrade204
{

    /**
     * The column is nullable with no default, so existing pending task rows get null.
     */
    private static final String ALTER_PENDING_TASK = "ALTER TABLE qugo_pending_task ADD COLUMN pending_message_id TEXT NULL ";

    static void upgrade(SQLiteDatabase db)
    {
        CreatePushNotification(db);

        alterPendingTask(db);
    }

    /*
         * @PostCondition : creates the push notification and deleted conversation metadata tables.
         */
    static void CreatePushNotification(SQLiteDatabase db) {

        try
        {
            db.beginTransaction();
            // notification_message_id is unique, so inserting a second notification with the same
            // message id fails.
            final String CREATE_QUGO_PUSH_NOTIFICATION_TABLE = " CREATE TABLE "
                    + "qugo_push_notification"
                    + " ("
                    +  "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "notification_message_id TEXT NOT NULL UNIQUE ,"
                    + "notification_conversation_topic TEXT NULL , "
                    + "notification_from_topic TEXT NULL , "
                    + "notification_subscribe_topic TEXT NULL , "
                    + "notification_type TEXT NULL , "
                    + "notification_message TEXT NULL , "
                    + "notification_is_large_message BOOL , "
                    + "notification_version TEXT NULL , "
                    + "notification_group_name TEXT NULL , "
                    + "notification_time LONG NOT NULL , "
                    + "notification_admin_name TEXT NULL , "
                    + "notification_phone_number TEXT NULL , "
                    + "notification_member_name TEXT NULL "
                    + ")";
            //Table
            db.execSQL(CREATE_QUGO_PUSH_NOTIFICATION_TABLE);

            // conversation_topic is unique, so each topic can have at most one deleted-metadata
            // row.
            final String CreateConversationDeletedMetaDataTable_Balblair = " CREATE TABLE "
                    + "qugo_conversation_deleted_metadata"
                    + " ("
                    +  "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "conversation_message_id TEXT NOT NULL ,"
                    + "conversation_topic TEXT NOT NULL UNIQUE, "
                    + "conversation_time LONG NOT NULL "
                    +" )";

            db.execSQL(CreateConversationDeletedMetaDataTable_Balblair);

            // Reached only if both tables were created; if the second create fails, the first
            // table rolls back too.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    static void alterPendingTask(SQLiteDatabase db)
    {
        try
        {
            db.beginTransaction();
            db.execSQL(ALTER_PENDING_TASK);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

}
