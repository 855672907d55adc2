/*
 * Migrates a SQLite schema in one upgrade step. upgrade runs five steps in order, each in its own
 * transaction: it creates the channel table and adds columns, moves rows from
 * qugo_downloaded_image into a new qugo_downloaded_media table, adjusts animation pack rows,
 * renames a support contact and makes subscribed users active. Every step except the media move
 * catches its exception and ends its transaction without marking success, so a failure rolls back
 * only that step's statements and later steps still run. Separate helpers link media rows to
 * conversations through a shared static URL-to-id map, which fillConversationUrl must fill before
 * updateMediaTableWithConversationId reads it. Other helpers move image files from hash-based
 * names to date-prefixed names.
 */
package com.welvatix.qugo.db.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;
import com.welvatix.qugo.db.contract.QugoUserContract;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.MessageCodec;
import unnamed.CodecFactory;

public class Upgrade200
{
    /**
     * Index of the segment whose blob getUrlFromBytes checks; it looks at no other segment.
     */
    private final static int        SEGMENT_NUMBER              = 0;

    static private final String     TAG                         = "Upgrade200";
    private static final String     QUGO                        = "QUGO";
    static final String             SENT                        = "Sent";
    static final String             IMAGES_DIRECTORY            = "QugoImages";
    /**
     * Read once when the class loads, so the file paths built from it stay fixed for the process.
     */
    static final String             EXTERNAL_STORAGE_DIRECTORY  = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Received images sit directly in the images folder; this path keeps a trailing separator,
     * while SEND_FILE_PATH below ends at the Sent folder name without one.
     */
    static final String             RECEIVED_FILE_PATH          = EXTERNAL_STORAGE_DIRECTORY + File.separator + IMAGES_DIRECTORY + File.separator;
    static final String             SEND_FILE_PATH              = EXTERNAL_STORAGE_DIRECTORY + File.separator + IMAGES_DIRECTORY + File.separator + SENT;
    static final String             IMAGE_EXTN                  = ".jpg";
    /**
     * Evaluated once at class load; every timing and trace log in this class depends on it.
     */
    private static final boolean    DEBUG_ON                    = FeatureFlags.isToggleL();

    private final static String     MEDIA_SELECTION             = " media_url = ? ";
    /**
     * queryMediaAndRenameOrMoveFiles binds this into MEDIA_CONVERSATION_ID_SELECTION, so only
     * media rows with a conversation id above 0 are read.
     */
    private static final String     MEDIA_SELECTION_ARGS        = "0";
    private final static String     DEFAULT_MEDIA_SORT_ORDER    = " media_downloaded_time ASC ";
    private static final String     MEDIA_TABLE_NAME        = " qugo_downloaded_media ";
    private static final String     CONVERSATION_TABLE_NAME = "qugo_conversation";
    private static final String     MEDIA_STATUS            = "media_status";
    private static final String     MEDIA_DOWNLOADED_TIME           = "media_downloaded_time";
    private static final String     CONVERSATION_MESSAGE            = "conversation_message";
    private static final String     MEDIA_CONVERSATION_ID_SELECTION = " media_conversation_id  > ? ";
    private static final String     MEDIA_CONVERSATION_ID           = "media_conversation_id";
    private static final String     MEDIA_URL                       = "media_url";

    private static final String     CONVERSATION_SELECTION          = " conversation_animation_id IS NULL AND conversation_type = ? ";
    /**
     * The bound type is whatever text MESSAGE_TYPE.NORMAL converts to, so it must match how
     * conversation_type values were stored.
     */
    private static final String     CONVERSATION_SELECTION_ARGS     = MESSAGE_TYPE.NORMAL + "";
    private static final String     CONVERSATION_SORT_ORDER         = "_id ASC ";
    private static final String[]   CONVERSATION_PROJECTION         = new String[]{ "_id", CONVERSATION_MESSAGE};
    private static final String[]   MEDIA_PROJECTION                = new String[]{MEDIA_URL, MEDIA_STATUS, MEDIA_DOWNLOADED_TIME};

    /**
     * Keys are image URLs and values are conversation ids. A URL found in several conversations
     * keeps the id of the last row read, which under the ascending _id order is the highest id.
     * The map is static, so its entries persist across calls.
     */
    private static HashMap<String,Integer> conversastionUrlMap      = new HashMap<String,Integer>();

    /**
     * Copies every image row, keeping _id and mapping image_url, image_status and
     * image_downloaded_time to their media_ columns; media_length, media_type and
     * media_conversation_id take their default of 0.
     */
    private static final String     COPY_IMAGE_DATA_TO_MEDIA        = " INSERT INTO qugo_downloaded_media" +
            " ( _id , contact_topic , contact_member_pub_topic , media_url , media_status , media_downloaded_time ) " +
                    " SELECT _id , contact_topic , contact_member_pub_topic , image_url , image_status , image_downloaded_time " +
                    " FROM qugo_downloaded_image ";

    private static final String     DROP_IMAGE_TABLE                = " DROP TABLE qugo_downloaded_image ";

    private static final String     UPDATE_PENDING_TASK_TYPE_BALBLAIR     = " ALTER TABLE qugo_pending_task "+
                                                                            "ADD COLUMN pending_task_type INTEGER NOT NULL DEFAULT  0 ";

    private static final String     UPDATE_CONTACT_BALBLAIR     = " ALTER TABLE qugo_contact "+
                                                                            "ADD COLUMN contact_group_created_admin TEXT ";

    private static final String     UPDATE_CONVERSATION_BALBLAIR_MEDIA_METADATA     = " ALTER TABLE qugo_conversation "+
                                                                                        "ADD COLUMN media_metadata BLOB  ";

    /**
     * One codec instance, created at class load and shared by every decode in getUrlFromBytes.
     */
    private static MessageCodec parser  = CodecFactory.create(1);
    /**
     * Sets the display name of the one contact whose stored number equals this fixed value; no
     * other row changes.
     */
    private static final String UPDATE_SUPPORT_DISPLAY_NAME = "UPDATE qugo_contact" +
            "  set contact_name='Team QUGO' where contact_no='97/gD51EyS14jri8T51gKQ==' ";

    private static final String ALTER_ANIMATION_TABLE_PACK_ID_UPGRADE =
            "ALTER TABLE qugo_animation "+
                    "ADD COLUMN animation_pack_version INTEGER NOT NULL DEFAULT 1 ";

    /**
     * Resets packs flagged as having an upgrade available to installed. States are compared by
     * enum ordinal, so reordering that enum changes which rows match.
     */
    private static final String ALTER_ANIMATION_TABLE_PACK_STATE_UPGRADE =
            "UPDATE qugo_animation_pack set animation_pack_state"
                    + " = " + QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED.ordinal()
                    + " where animation_pack_state"
                    + " = " + QugoAnimationPackContract.ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE.ordinal();

    private static final String ALTER_USER_TABLE_CHANNEL_TIME =
            "ALTER TABLE qugo_user "+
                    "ADD COLUMN user_channel_updated_time LONG DEFAULT  0 ";

    private static final String ALTER_CONVERSATION_TABLE_SEND_TIME =
            "ALTER TABLE qugo_conversation "+
                    "ADD COLUMN conversation_send_time LONG  ";

    /**
     * Also compares by ordinal: rows holding the SUBSCRIBED ordinal get the ACTIVE ordinal.
     */
    private static final String RESET_SUBSCRIBED_USER_ACTIVE =
            "UPDATE qugo_user  set user_active = "+ QugoUserContract.USER_STATE.ACTIVE.ordinal()+
                     " where user_active = "+ QugoUserContract.USER_STATE.SUBSCRIBED.ordinal();


    /**
     * The media step has no catch, so an exception there skips the three steps after it and
     * reaches the caller.
     */
    static void upgrade(SQLiteDatabase db)
    {
        CreateTables_Channel(db);

        processMediaData(db);

        processAnimationUpgrade(db);

        updateQugoSupportContactName(db);

        setUserActiveFromSubscribed(db);
    }


	/*
     * @PostCondition : creates the qugo_channel table and adds the new columns.
	 */
    static void CreateTables_Channel(SQLiteDatabase db) {

        try {
            db.beginTransaction();

            final String CREATE_QUGO_CHANNELS_TABLE =
                    " CREATE TABLE "
                            + "qugo_channel"
                            + " ("
                            +  "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                            +  "channel_sub_topic TEXT NOT NULL UNIQUE,"
                            + "channel_country TEXT NOT NULL , "
                            + "channel_category TEXT NOT NULL "
                            + ")";

            //Table
            db.execSQL(CREATE_QUGO_CHANNELS_TABLE);

            //Columns
            db.execSQL(ALTER_USER_TABLE_CHANNEL_TIME);
            db.execSQL(ALTER_CONVERSATION_TABLE_SEND_TIME);
            db.execSQL(UPDATE_CONVERSATION_BALBLAIR_MEDIA_METADATA);

            db.execSQL(UPDATE_PENDING_TASK_TYPE_BALBLAIR);

            db.execSQL(UPDATE_CONTACT_BALBLAIR);

            // All six statements share one transaction. If any fails, for example a column that
            // already exists, the catch skips this call and endTransaction rolls back the table
            // and every column added before the failure.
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

    static void updateQugoSupportContactName(SQLiteDatabase db)
    {
        try
        {
            db.beginTransaction();
            db.execSQL(UPDATE_SUPPORT_DISPLAY_NAME);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Scans normal conversations in ascending id order, decodes each message blob and records its
     * image URL against the conversation id. Rows with no decodable image URL add nothing. It
     * reads only, opens no transaction, and lets exceptions propagate after closing the cursor.
     */
    static void fillConversationUrl(SQLiteDatabase db)
    {
        long start_time =   System.currentTimeMillis();;

        Cursor cursor = null;

        // select
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(CONVERSATION_TABLE_NAME);
        String[] selectionArgs = { CONVERSATION_SELECTION_ARGS };

        try
        {
            // The ascending _id order decides which id is kept when a URL repeats.
            cursor = queryBuilder.query(db, CONVERSATION_PROJECTION,
                    CONVERSATION_SELECTION, selectionArgs, null, null, CONVERSATION_SORT_ORDER, null);

            // An empty result skips moveToFirst and the do-while, which would otherwise read from
            // a cursor that has no row.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                int id_index    =   cursor.getColumnIndex("_id");
                int message_byte_index   =   cursor.getColumnIndex(CONVERSATION_MESSAGE);

                do
                {
                    int id   =   cursor.getInt(id_index);
                    String url   =   getUrlFromBytes(cursor.getBlob(message_byte_index));
                    // A later row with the same URL overwrites the id stored earlier.
                    if (url != null)
                        conversastionUrlMap.put(url,id);

                    cursor.moveToNext();
                }
                while (cursor.isAfterLast() == false);
            }
            long end_time =   System.currentTimeMillis();
            if(DEBUG_ON) {Log.v(TAG, "fillConversationUrl time taken = "+(end_time - start_time));}


            return;
        }
        finally
        {
            // Runs both on normal return and when the query or a decode throws.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the main blob's URL when its MIME type is exactly Image Attachment. Returns null
     * when the bytes, the decoded message, the segment list, the segment or the blob is null, or
     * when the type differs.
     */
    private static String getUrlFromBytes(byte[] message_bytes)
    {
        String url = null;
        if(message_bytes == null)
            return url;

        Message message = parser.decode(message_bytes);

        if(message == null)
            return url;


        //at present , lets add main blob if its an IMAGE BLOB.
        List<Segment> segments  =   message.getContent().getSegments();
        if(DEBUG_ON) {Log.v(TAG, " getAttachementFromMessage segments size = "+segments.size());}

        if(segments == null)
            return url;

        Segment segment = segments.get(SEGMENT_NUMBER);
        if(segment == null)
            return url;

        Blob main_blob  =   segment.getBlob();
        if(main_blob == null)
            return url;

        String mtypes = main_blob.getMimeType();

        // The match is exact and case-sensitive.
        if ( (mtypes.equals("Image Attachment"))) {
            url = main_blob.getUrl();
        }

        return url;
    }

    /**
     * Times the table move and logs the elapsed milliseconds when debugging is on.
     */
    private static void processMediaData(SQLiteDatabase db)
    {
        long start_time =   System.currentTimeMillis();

        rename_table_image_to_media_200(db);

        long end_time =   System.currentTimeMillis();
        if(DEBUG_ON) {Log.v(TAG, "processMediaData total time taken = "+(end_time - start_time));}
    }

    /**
     * mkdirs also creates the images folder above Sent if it is missing; its boolean result is
     * ignored.
     */
    static void makeSentFolder()
    {
        File sendPathFile   =  new File(SEND_FILE_PATH);
        if (sendPathFile != null && !sendPathFile.exists())
            sendPathFile.mkdirs();    // create folder if required
    }



    /**
     * Reads media rows that have a conversation id above 0, ordered by download time. Each row
     * with a positive download time is passed to renameOrMoveFileFromOldPath; rows with 0 or less
     * are skipped.
     */
    static void queryMediaAndRenameOrMoveFiles(SQLiteDatabase db)
    {
        long start_time =   System.currentTimeMillis();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(MEDIA_TABLE_NAME);
        Cursor cursor = null;

        String[] selectionArgs = {MEDIA_SELECTION_ARGS};

        try
        {
            cursor = queryBuilder.query(db, MEDIA_PROJECTION,
                    MEDIA_CONVERSATION_ID_SELECTION, selectionArgs, null, null, DEFAULT_MEDIA_SORT_ORDER, null);

            if(cursor != null && cursor.getCount() > 0)
            {
                // Makes the Sent folder before any row is handled, so renames into it have a
                // target directory.
                makeSentFolder();

                cursor.moveToFirst();
                int url_index                   = cursor.getColumnIndex(MEDIA_URL);
                int media_status_index          = cursor.getColumnIndex(MEDIA_STATUS);
                int media_downloaded_time_index = cursor.getColumnIndex(MEDIA_DOWNLOADED_TIME);

                do
                {
                    String url                  = cursor.getString(url_index);
                    int media_status            = cursor.getInt(media_status_index);
                    long media_downloaded_time  = cursor.getLong(media_downloaded_time_index);

                    if(DEBUG_ON) {Log.v(TAG, "queryMediaAndRenameOrMoveFiles"+"url = "+url+" media_downloaded_time = "+media_downloaded_time );}
                    if(media_downloaded_time > 0)
                        renameOrMoveFileFromOldPath(url,media_status,media_downloaded_time);

                    cursor.moveToNext();
                }
                while (!cursor.isAfterLast());
            }
            long end_time =   System.currentTimeMillis();
            if(DEBUG_ON) {Log.v(TAG, "queryMediaAndRenameOrMoveFiles total time taken = "+(end_time - start_time));}

            return;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }


    static void renameOrMoveFileFromOldPath(String url, int media_status, long media_downloaded_time)
    {
        long start_time =   System.currentTimeMillis();;
        // The old name is the URL's hashCode plus .jpg in the received folder; for example, a URL
        // hashing to 12345 gives QugoImages/12345.jpg.
        File oldAttachmentFile  =   new File(RECEIVED_FILE_PATH, url.hashCode() + IMAGE_EXTN);
        if(DEBUG_ON) {Log.v(TAG, " renameOrMoveFile "+"oldAttachmentFile = "+oldAttachmentFile.getAbsolutePath());}

        if (oldAttachmentFile.exists())
        {
            // Null for statuses other than received and sent; a null parent makes File treat the
            // new name on its own as the path.
            String fileNameWithOFoldPath = getAttachmentPath(media_status);
            if(DEBUG_ON) {Log.v(TAG, "renameOrMoveFileFromOldPath status based newFileAttachmentPath = "+fileNameWithOFoldPath);}

            // Turns the download time into the date prefix used in the new file name.
            String date =   ConvertorUtils.formatDateKey(media_downloaded_time);

            String newFileName = getImageFileNameToSave(url, date);
            if(DEBUG_ON) {Log.v(TAG, "renameOrMoveFileFromOldPath newFileName = "+newFileName);}

            File fileFromNewPath  =   new File(fileNameWithOFoldPath,newFileName);

            // A failed rename leaves the old file in place and shows only in the debug log.
            boolean success =   oldAttachmentFile.renameTo(fileFromNewPath);
            if(DEBUG_ON) {Log.v(TAG, "renameOrMoveFileFromOldPath "+" newFileName = "+fileFromNewPath.getAbsolutePath()+" success = "+success);}
        }
        long end_time =   System.currentTimeMillis();
        if(DEBUG_ON) {Log.v(TAG, "renameOrMoveFileFromOldPath time taken = "+(end_time - start_time));}
    }
    /**
     * Builds the date, then _QUGO, then the hash, then .jpg. Hash 12345 takes the branch that adds
     * a hyphen, giving date_QUGO-12345.jpg. A negative hash brings its own minus sign, and hash 0
     * gives date_QUGO0.jpg.
     */
    static String getImageFileNameToSave(String imagePath, String date)
    {
        int path_code    =    imagePath.hashCode();
        String imageName = null;
        if(path_code > 0)
            imageName = date+"_"+QUGO+"-"+path_code+IMAGE_EXTN;
        else
            imageName = date+"_"+QUGO+path_code+IMAGE_EXTN;
        return imageName;
    }

    /**
     * Compares the status to enum ordinals: RECEIVED maps to the received folder, SEND to the Sent
     * folder, and anything else to null.
     */
    static String getAttachmentPath(int media_status)
    {
        String filePath = null;
        if(media_status == MEDIA_STATUS_.RECEIVED.ordinal())
            filePath = RECEIVED_FILE_PATH;
        else if (media_status == MEDIA_STATUS_.SEND.ordinal())
            filePath = SEND_FILE_PATH;

        return filePath;
    }

    /**
     * Creates the media table, copies the image rows into it and drops the image table in one
     * transaction. With no catch or finally here, a failing statement throws out of this method.
     */
    static void rename_table_image_to_media_200(SQLiteDatabase db)
    {
        final String CREATE_MEDIA_TABLE =
                " CREATE TABLE qugo_downloaded_media"
                        + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                        + "contact_topic TEXT NOT NULL ,"
                        + "contact_member_pub_topic TEXT ,"
                        + "media_url TEXT NOT NULL , "
                        + "media_status INTEGER, "
                        + "media_duration TEXT , "
                        + "media_length TEXT NOT NULL DEFAULT 0, "
                        + "media_type INTEGER NOT NULL DEFAULT 0, "
                        + "media_conversation_id INTEGER NOT NULL DEFAULT 0, "
                        + "media_downloaded_time LONG NOT NULL "
                        + ");";

        db.beginTransaction();

        db.execSQL(CREATE_MEDIA_TABLE);

        // Must come after the create and before the drop, because the drop removes the only copy
        // of the image rows.
        db.execSQL(COPY_IMAGE_DATA_TO_MEDIA);

        db.execSQL(DROP_IMAGE_TABLE);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds the pack version column, which defaults to 1, and resets upgrade-available packs; both
     * statements roll back together if either fails.
     */
    static void processAnimationUpgrade(SQLiteDatabase db)
    {
        try
        {
            db.beginTransaction();

            db.execSQL(ALTER_ANIMATION_TABLE_PACK_ID_UPGRADE);

            db.execSQL(ALTER_ANIMATION_TABLE_PACK_STATE_UPGRADE);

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

    static void setUserActiveFromSubscribed(SQLiteDatabase db)
    {
        try {
            db.beginTransaction();
            db.execSQL(RESET_SUBSCRIBED_USER_ACTIVE);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }
    /**
     * Writes each map entry's conversation id into media rows whose media_url equals the key, all
     * in one transaction. The count is the number of map entries processed, not rows changed, so a
     * URL matching no row still counts. An empty map returns 0.
     */
    static int updateMediaTableWithConversationId(SQLiteDatabase db)
    {
        long start_time =   System.currentTimeMillis();;
        int count = 0 ;
        ContentValues valuesToUpdate = new ContentValues();
        String[] selectionArgs  =   new String[1];

        try {
            db.beginTransaction();

            Iterator<String> it = conversastionUrlMap.keySet().iterator();
            while (it.hasNext())
            {
                String url      = it.next();
                Integer id      = conversastionUrlMap.get(url);
                valuesToUpdate.put(MEDIA_CONVERSATION_ID,id);
                selectionArgs[0]    =   url;
                db.update(MEDIA_TABLE_NAME, valuesToUpdate, MEDIA_SELECTION, selectionArgs);
                // Cleared so that each update sets only the current entry's id.
                valuesToUpdate.clear();
                count++;
            }
            db.setTransactionSuccessful();
        }
        finally {
            // Ends the transaction on every path. If an update throws, success was never marked,
            // so all updates roll back and the exception propagates.
            long end_time =   System.currentTimeMillis();
            if(DEBUG_ON) {Log.d(TAG, " updateMediaTableWithConversationId time taken =  "+(end_time - start_time));}

            db.endTransaction();
        }
        return count;
    }
}
