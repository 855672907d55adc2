/*
 * Robolectric test of QugoDBHelper's schema. It builds the database fresh and records every qugo_
 * table with its columns. It then deletes it, writes a version-101 database by hand with a few
 * rows, and opens it again through the helper so that onUpgrade runs. The upgraded schema must
 * equal the fresh one table by table, and the old rows must reappear reshaped by the upgrade
 * steps. openAndDescribe hands the open database back through a one-element array, which the
 * caller must close.
 */
package com.welvatix.qugo.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CodecFactory;

/**
 * The schema: a fresh install (onCreate) and an install of version 1.0.1 carried to the manifest's
 * 2.0.4 (onUpgrade) must end with the same tables and columns, keeping the old rows.
 */
@RunWith(RobolectricTestRunner.class)
public class QugoDbUpgradeTest {

    /**
     * The file name the helper opens. Deleting it through the context forces onCreate, or lets a
     * hand-written old file be upgraded.
     */
    private static final String DB = "welvatix_qugo.db";

    /** Version 1.0.1 as the upgrade steps expect it: every later table and column still missing. */
    private static final String[] SCHEMA_101 = {
        "CREATE TABLE qugo_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contact_name TEXT NOT NULL, contact_no TEXT, contact_email TEXT, contact_sub_topic TEXT NOT NULL, contact_pub_topic TEXT NOT NULL UNIQUE, contact_status_message TEXT, contact_added_to_phone_book BOOL NOT NULL, contact_updated INTEGER NOT NULL, contact_unread_count INTEGER NOT NULL DEFAULT 0, contact_group_status INTEGER NOT NULL DEFAULT 0, contact_image BLOB, contact_add_time LONG NOT NULL, contact_admin_pub_topic TEXT, modified_conversation_id INTEGER, conversation_operation INTEGER, conversation_updated_time LONG, contact_notification INTEGER NOT NULL DEFAULT 1, contact_state INTEGER NOT NULL)",
        "CREATE TABLE qugo_conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversation_type INTEGER NOT NULL, conversation_topic TEXT NOT NULL, sender_topic TEXT, conversation_time LONG NOT NULL, conversation_status INTEGER NOT NULL, conversation_animation_id TEXT NULL, conversation_message_id TEXT NOT NULL UNIQUE, conversation_version TEXT, conversation_message BLOB NOT NULL)",
        "CREATE TABLE qugo_server_info (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_id INTEGER NOT NULL, appserver_url TEXT NOT NULL, msgserver_host TEXT NOT NULL, msgserver_port INTEGER NOT NULL)",
        "CREATE TABLE qugo_user (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_id TEXT NOT NULL, user_passwd TEXT NOT NULL, user_email TEXT NOT NULL, user_phoneno TEXT, user_name TEXT, user_clientid TEXT NOT NULL, user_customized_avatar TEXT, user_sub_topic TEXT NOT NULL, user_pub_topic TEXT NOT NULL, user_status_message TEXT NOT NULL, user_fb_id TEXT, user_gplus_id TEXT, user_image BLOB, user_access_phonebook BOOL NOT NULL, user_modified BOOL NOT NULL, user_time LONG NOT NULL, user_challenge INTEGER, user_active INTEGER NOT NULL)",
        "CREATE TABLE qugo_group_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contact_pub_topic TEXT NOT NULL, group_contact_status INTEGER NOT NULL DEFAULT 0, group_contact_topic TEXT NOT NULL)",
        "CREATE TABLE qugo_pending_task (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contact_pub_topic TEXT NOT NULL UNIQUE, contact_is_group BOOL NOT NULL, task_extras TEXT, pending_task_state INTEGER NOT NULL)",
        "CREATE TABLE qugo_downloaded_image (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contact_topic TEXT NOT NULL, contact_member_pub_topic TEXT, image_url TEXT NOT NULL, image_status INTEGER, image_downloaded_time LONG NOT NULL)",
    };

    /**
     * The Robolectric application context, used both by the helper and for the preferences checked
     * at the end.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the database as the provider does (QugoDBHelper, version from the manifest) and lists its columns. */
    private Map<String, TreeSet<String>> openAndDescribe(SQLiteDatabase[] keep) {
        // Opening the database writable is what triggers onCreate or onUpgrade, and the assert on
        // 204 checks the version the helper ends at.
        QugoDBHelper helper = new QugoDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(204, db.getVersion());
        Map<String, TreeSet<String>> schema = new TreeMap<String, TreeSet<String>>();
        // Only qugo_ tables are listed, which leaves out SQLite's own tables and Android's
        // metadata table.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'qugo_%'", null);
        while (tables.moveToNext()) {
            TreeSet<String> columns = new TreeSet<String>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + tables.getString(0) + ")", null);
            while (info.moveToNext()) {
                // Column names go into a sorted set, so column order does not matter when schemas
                // are compared.
                columns.add(info.getString(info.getColumnIndexOrThrow("name")));
            }
            info.close();
            schema.put(tables.getString(0), columns);
        }
        tables.close();
        // The open database goes back through keep so the caller can query rows after describing;
        // it stays open until the caller closes it.
        keep[0] = db;
        return schema;
    }

    private static long count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        // Expects a single-row result such as count(*), and reads its first column as a long.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void version101UpgradesToTheFreshSchemaAndKeepsItsRows() {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        // Removing the file first makes the helper run onCreate, which gives the reference schema.
        context.deleteDatabase(DB);
        Map<String, TreeSet<String>> fresh = openAndDescribe(db);
        db[0].close();
        // A fresh install has 15 qugo_ tables, against the seven in SCHEMA_101.
        assertEquals(15, fresh.size());

        context.deleteDatabase(DB);
        // The old database is written without the helper, so no create or upgrade step runs while
        // it is built.
        SQLiteDatabase old = context.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
        for (String sql : SCHEMA_101) {
            old.execSQL(sql);
        }
        // The user is stored as SUBSCRIBED, and after the upgrade the check below expects it to be
        // ACTIVE.
        old.execSQL("INSERT INTO qugo_user (user_id, user_passwd, user_email, user_clientid, user_sub_topic, user_pub_topic,"
                + " user_status_message, user_access_phonebook, user_modified, user_time, user_active)"
                + " VALUES ('42', 'x', 'a@b', 'c', 'USUB', 'UPUB', 'hi', 0, 0, 1, ?)",
                new Object[] {QugoUserContract.USER_STATE.SUBSCRIBED.ordinal()});
        old.execSQL("INSERT INTO qugo_downloaded_image (contact_topic, image_url, image_status, image_downloaded_time)"
                + " VALUES ('P1', 'http://img/1', 1, 1000)");
        Content content = new Content();
        content.setSegments(Arrays.asList(new Segment(0, "hello", null, "anim-7")));
        // The message blob is encoded with CodecFactory.create(1), and its segment carries anim-7,
        // while the conversation_animation_id column is left empty. The upgrade has to take the id
        // out of the message.
        old.execSQL("INSERT INTO qugo_conversation (conversation_type, conversation_topic, conversation_time, conversation_status,"
                + " conversation_message_id, conversation_message) VALUES (?, 'P1', 1000, 5, 'm1', ?)",
                new Object[] {MESSAGE_TYPE.NORMAL.ordinal(), CodecFactory.create(1).encode(new Message(1, content))});
        // Setting version 101 makes the next open through the helper call onUpgrade from 101 to
        // 204.
        old.setVersion(101);
        old.close();

        Map<String, TreeSet<String>> upgraded = openAndDescribe(db);
        try {
            // The two schemas must have the same tables and, table by table, the same column sets;
            // the table name serves as the assert message.
            assertEquals(fresh.keySet(), upgraded.keySet());
            for (String table : fresh.keySet()) {
                assertEquals(table, fresh.get(table), upgraded.get(table));
            }
            assertEquals(1, count(db[0], "SELECT count(*) FROM qugo_conversation WHERE conversation_animation_id = 'anim-7'"));
            // The downloaded-image row must reappear in qugo_downloaded_media, with image_url
            // carried over as media_url.
            assertEquals(1, count(db[0], "SELECT count(*) FROM qugo_downloaded_media WHERE media_url = 'http://img/1'"));
            assertEquals(1, count(db[0], "SELECT count(*) FROM qugo_user WHERE user_active = "
                    + QugoUserContract.USER_STATE.ACTIVE.ordinal()));
            // The old file had no pending task, so this row is one that the upgrade inserts.
            assertEquals(1, count(db[0], "SELECT count(*) FROM qugo_pending_task WHERE contact_pub_topic = 'SEND_VERSION_TO_SERVER'"
                    + " AND pending_task_state = " + QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal()));
            // The version the database was upgraded from, 101, must be kept in the app preferences
            // under RESOURCE_VERSION_CODE.
            assertEquals(101, context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)
                    .getInt("RESOURCE_VERSION_CODE", 0));
        } finally {
            // Closing in finally releases the database even when an assert fails.
            db[0].close();
        }
    }
}
