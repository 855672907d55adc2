/*
 * Fills the conversation_animation_id column of qugo_conversation rows that lack it, limited to
 * conversations under the sub-topic of the first active user. upgrade finds that topic, counts the
 * matching rows, then reads them in pages of 300 ordered by _id. For each row it decodes an
 * animation id from the message blob and stores it in a shared static SparseArray keyed by row
 * _id. Only after every page is read are the collected ids written back in a single transaction,
 * and then the array is cleared. The static ContentValues, SparseArray and selection-args array
 * are reused across rows and shared by every call.
 */
package com.welvatix.qugo.db.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.util.SparseArray;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.contract.QugoUserContract;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;

/**
 * Upgrade class which fills in the animation ids of stored conversations.
 *
 */
public class Upgrade103 {
    private static final String TABLE_NAME = "qugo_conversation";
    private static final String TAG = "Upgrade103";
    private static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();
    /**
     * Reused for every row update and cleared after each put, so each update writes only the
     * animation id column.
     */
    private static ContentValues values = new ContentValues();
    /**
     * Maps row _id to decoded animation id across all pages. queryAndFillConverationIdsForUpdation
     * fills it, updateDb drains it, and animationIdUpgrage clears it at the end.
     */
    private static SparseArray<String> conversationIdToAnimIdArray = new SparseArray<String>();
    /**
     * One-slot where-argument array for update_selection, overwritten with each row's _id before
     * its update.
     */
    private static String[] update_selectionArgs = new String[1];
    private static final String USER_TABLE_NAME = "qugo_user";
    private static final String USER_ACTIVE = "user_active";
    private static final String USER_SUB_TOPIC = "user_sub_topic";

    // Number of items to push for an iteration.
    private final static int ANIMATION_ID_UPDATE_LIMIT = 300;


    // sort orders
    // sort order if the cursor is required to be sorted by
    // _id in ascending order
    private final static String CONVERSATION_ANIMATION_SORT_ORDER = "_id ASC LIMIT ";
    // sort order if the cursor is required to be sorted by
    // _id in ascending order
    private final static String CONVERSATION_ID_COUNT_SORT_ORDER = "_id ASC ";
    // string used to specify offset in the sort order
    private final static String OFFSET_STRING = " OFFSET ";


    private final static String ANIMATION_PROJECTION[] = new String[]{
            "_id",
            "conversation_message"
    };
    /**
     * Aggregate projection whose alias is the column name getAnimationIdCountFromDB reads back.
     */
    private final static String ANIMATION_PROJECTION_COUNT[] = new String[]{ " count(*) AS conversation_animation_row_count "
    };
    private static final String CONVERSATION_ANIMATION_ID = "conversation_animation_id";

    private static final String CONVERSATION_MESSAGE = "conversation_message";

    /*
     *Selection for the query
     * Below are the columns used to filter the data
     * 1. Conversation status
     * 2. ConversationType
     * 3. Conversation's animation id field.
     * 4. Conversation's topic
     */
    private static final String selection = "conversation_status > ? "
            + " AND " + "conversation_type = ? "
            + " AND " + CONVERSATION_ANIMATION_ID + " IS NULL"
            + " AND " + "conversation_topic = ? ";

    /**
     * Matches users whose active-state value is greater than the INACTIVE ordinal.
     */
    private static final String selection_user = USER_ACTIVE + " > ? ";

    /**
     * selectionArgs for the query from user DB.
     */
    private static final String[] selectionArgs_user =
    {
            Integer.toString(QugoUserContract.USER_STATE.INACTIVE.ordinal())
    };

    private final static String USER_PROJECTION[] = new String[]{
            "_id",
            USER_SUB_TOPIC,
            USER_ACTIVE
    };


    /**
     * Targets exactly one conversation row by primary key.
     */
    private static final String update_selection = "_id = ? ";


    /**
     * Runs the whole pass: topic lookup, count, paged reads into the shared array, then one
     * batched update.
     */
    private static void animationIdUpgrage(SQLiteDatabase sqLiteDatabase) {

        // number of iterations required to fetch the ids, update db
        int numberOfIterations = 0;
        int offset = 0;
        int limit = ANIMATION_ID_UPDATE_LIMIT;


        long time_to_send = System.currentTimeMillis();
        String topic = null;
        int num_conversationId = 0;
        int remainder = 0;

        //Get the topic
        topic = getActiveUserSubtopic(sqLiteDatabase);

        if (DEBUG_ON) {
            Log.v(TAG, " user_sub_topic = " + topic);
        }

        // A null topic means no user matched or the first user's sub-topic is null, so nothing is
        // upgraded.
        if(topic == null)
            return;


        num_conversationId = getAnimationIdCountFromDB(sqLiteDatabase, topic);


        if (DEBUG_ON) {
            Log.v(TAG, " conversation id count = " + num_conversationId);
        }

        // With no rows missing an animation id there is nothing to page through or update.
        if (num_conversationId <= 0) {
            return;
        }


        // Get the no of iterations
        remainder = num_conversationId % ANIMATION_ID_UPDATE_LIMIT;

        // Ceiling division by the page size. For example, 650 rows give remainder 50 and 3
        // iterations, while 600 rows give remainder 0 and 2 iterations.
        if (remainder == 0) {
            numberOfIterations = (num_conversationId / ANIMATION_ID_UPDATE_LIMIT);
        } else {
            numberOfIterations = (num_conversationId / ANIMATION_ID_UPDATE_LIMIT) + 1;
        }

        if (DEBUG_ON) {
            Log.v(TAG, " remainder = " + remainder + " numberOfIterations = " + numberOfIterations);
        }

        // Query the db
        for (int i = 0; i < numberOfIterations; i++) {

            queryDb(sqLiteDatabase, offset, limit, topic);

            offset += ANIMATION_ID_UPDATE_LIMIT;

           // the last page only holds the remainder
           if (remainder != 0 && ((i + 1) == (numberOfIterations - 1))) {
                // Trace for 650 rows: i=0 reads offset 0 limit 300, and i=1 reads offset 300 limit
                // 300, then sets limit to 50. i=2 then reads offset 600 limit 50. With only one
                // iteration, limit stays 300, which still covers the fewer rows.
                limit = remainder;
           }
        }

        // Writing is deferred until all pages are read because the selection requires the
        // animation id IS NULL. Updating between pages would drop rows out of the result set and
        // shift later offsets past unread rows.
        updateDb(sqLiteDatabase);

        long totalTimeSpent = (System.currentTimeMillis() - time_to_send);

        if (DEBUG_ON) {
            Log.v(TAG, " Time taken to query " + num_conversationId + " and update " + conversationIdToAnimIdArray.size() + " animationIds = " + totalTimeSpent);
        }

        // Empties the static map so a later call starts without this run's entries.
        conversationIdToAnimIdArray.clear();


    }




    /**
     * Package-level entry point for this upgrade step; it only delegates to the paged upgrade.
     */
    static void upgrade(SQLiteDatabase db) {

        animationIdUpgrage(db);

    }


    /**
     * Returns the sub-topic of the active user with the lowest _id, or null when no user matches.
     */
    private static String getActiveUserSubtopic(SQLiteDatabase database)
    {
        String returnValue = null;
        long before = System.currentTimeMillis();
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(USER_TABLE_NAME);

        try
        {

            cursor = queryBuilder.query( database,
                    USER_PROJECTION,                            // projection
                    selection_user,                         // selection - where
                    selectionArgs_user,
                    null,                         // group by
                    null,                         // having
                    CONVERSATION_ID_COUNT_SORT_ORDER,                     // order by
                    null);                          // limit

            if( cursor != null )
            {
                if( cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // Only the first row is read, so with several active users the rest are
                    // ignored.
                    returnValue = cursor.getString( cursor.getColumnIndex( USER_SUB_TOPIC ));
                }
            }
            long after = System.currentTimeMillis();

            if( DEBUG_ON )
                Log.v(TAG, "queryDb Time taken for  querying id count = "+ (after - before));


        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return returnValue;

    }

    /**
     * utility method to query the db to get number of rows returned as per the selection criteria
     * in which the query is being made
     */
    private static int getAnimationIdCountFromDB(SQLiteDatabase sqLiteDatabase, String topic) {

        int count = 0;
        long before = System.currentTimeMillis();
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_NAME);
        // Status must exceed 3, type must equal the NORMAL ordinal, and topic must match. These
        // are the same arguments the page query uses, so the count and the pages cover the same
        // rows.
        String[] selectionArgs = {"3", "" + MESSAGE_TYPE.NORMAL.ordinal(), topic};

        try {

            cursor = queryBuilder.query(
                    sqLiteDatabase,
                    ANIMATION_PROJECTION_COUNT,                            // projection
                    selection,                         // selection - where
                    selectionArgs,
                    null,                         // group by
                    null,                         // having
                    CONVERSATION_ID_COUNT_SORT_ORDER,                     // order by
                    null);                          // limit

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Reads the aliased count. The count stays 0 if the cursor is null or empty.
                    count = cursor.getInt(cursor.getColumnIndex("conversation_animation_row_count"));
                }
            }
            long after = System.currentTimeMillis();

            if (DEBUG_ON)
                Log.v(TAG, "queryDb Time taken for  querying id count = " + (after - before));


        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }


    /**
     * Utility method to query the db and the fill conversationIDs (primary key columns of DB)
     */
    private static void queryAndFillConverationIdsForUpdation(SQLiteDatabase sqLiteDatabase, int offset, int limit, SparseArray<String> conversationIdToAnimIdArray, String topic) {

        Cursor cursor = null;
        try {

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

            //set the tables
            queryBuilder.setTables(TABLE_NAME);

            // sort order carrying the limit and offset of this page
            StringBuilder str = new StringBuilder();
            // LIMIT and OFFSET travel inside the order-by text because the builder's limit
            // argument is null. For example, limit 300 and offset 600 give "_id ASC LIMIT 300
            // OFFSET 600". Ordering by _id keeps the pages disjoint and in a stable order.
            str.append(CONVERSATION_ANIMATION_SORT_ORDER);
            str.append(limit);
            str.append(OFFSET_STRING);
            str.append(offset);

            String conversationIdsSortOrder = str.toString();

            if (DEBUG_ON) {
                Log.d(TAG, " queryAndFillConverationIdsForUpdation sortOrder = " + conversationIdsSortOrder);
            }

            String[] selectionArgs = {"3", "" + MESSAGE_TYPE.NORMAL.ordinal(), topic};

            cursor = queryBuilder.query(
                    sqLiteDatabase,
                    ANIMATION_PROJECTION,                            // projection
                    selection,                         // selection - where
                    selectionArgs,
                    null,                         // group by
                    null,                         // having
                    conversationIdsSortOrder,                     // order by
                    null);                          // limit

            // if the cursor has results
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    // iterate through the cursor
                    cursor.moveToFirst();

                    if (DEBUG_ON) {
                        Log.d(TAG, " queryAndFillConverationIdsForUpdation cursor count = " + cursor.getCount());
                    }

                    // Runs at least once after moveToFirst; the count check above guarantees there
                    // is a first row.
                    do {



                        int conversationIdIndex;
                        int conversationMessageIndex;

                        conversationIdIndex = cursor.getColumnIndex("_id");
                        conversationMessageIndex = cursor.getColumnIndex(CONVERSATION_MESSAGE);

                        int conversationId = cursor.getInt(conversationIdIndex);

                        // Decodes the animation id from the raw message blob of this row.
                        String animationId = ConvertorUtils.getAnimationId( cursor.getBlob(conversationMessageIndex));

                        // Rows that decode to a null or empty id are skipped, so their column
                        // stays NULL.
                        if (animationId != null && !animationId.isEmpty()) {
                            // append is cheapest when each key is larger than all existing keys,
                            // which the ascending _id order provides.
                            conversationIdToAnimIdArray.append(conversationId, animationId);
                        }
                        cursor.moveToNext();
                    }
                    while (!cursor.isAfterLast());
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * utility method to query db and fill the data
     */
    private static void queryDb( SQLiteDatabase sqLiteDatabase, int offset, int limit, String topic) {

        if (DEBUG_ON) {
            Log.v(TAG, " queryDb limit = " + limit + " offset = " + offset);
        }

        long before = System.currentTimeMillis();
        // Fills the shared static array rather than returning results, so each page adds to what
        // earlier pages collected.
        queryAndFillConverationIdsForUpdation(sqLiteDatabase, offset, limit, conversationIdToAnimIdArray, topic);

        long after = System.currentTimeMillis();
        if (DEBUG_ON)
            Log.v(TAG, "queryDb Time taken for  querying " + limit + " ids = " + (after - before));
    }


    /**
     * utility method to update DB rows
     */
    private static int updateConversationIDsWithAnimationIds(SQLiteDatabase sqlDB, SparseArray<String> conversationIdToAnimIdArray) {

        int rowsUpdated = 0;

        values.clear();
        int updateArraySize = 0;

        try {
            // Size is taken once; the array is not changed during the loop.
            updateArraySize = conversationIdToAnimIdArray.size();


            // One transaction wraps all updates. If any update throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every update in the batch.
            sqlDB.beginTransaction();

            for (int i = 0; i < updateArraySize; i++) {
                int conversationId;
                String animationId;
                conversationId = conversationIdToAnimIdArray.keyAt(i);


                // Looks the value up by the key just read at index i, which yields that entry's
                // animation id.
                animationId = conversationIdToAnimIdArray.get(conversationId);


                values.put(CONVERSATION_ANIMATION_ID, animationId);


                // Set the where clause
                update_selectionArgs[0] = "" + conversationId;

                // Writes the animation id to the single row whose _id is in update_selectionArgs.
                sqlDB.update(TABLE_NAME, values, update_selection, update_selectionArgs);

                // Counts update calls, not the affected-row count that update returns.
                rowsUpdated++;
                values.clear();

            }
            sqlDB.setTransactionSuccessful();
        } finally {
            if(DEBUG_ON)
                Log.d(TAG, " insertUpdateMultipleContacts ...sqlDB.endTransaction ");
            sqlDB.endTransaction();
        }

        return rowsUpdated;
    }


    /**
     * utility method to update data into db
     */
    private static void updateDb(SQLiteDatabase sqLiteDatabase) {


        long before = System.currentTimeMillis();

        // Passes the shared array, so the rows written are whatever the paged reads collected.
        int numRows = updateConversationIDsWithAnimationIds(sqLiteDatabase, conversationIdToAnimIdArray);
        if (DEBUG_ON) {
            Log.v(TAG, " updateDb Rows updated = " + numRows);
        }
        long after = System.currentTimeMillis();
        // The size logged here is still the full batch, because the array is only cleared
        // afterwards in animationIdUpgrage.
        if (DEBUG_ON)
            Log.v(TAG, " updateDb Time taken for  updating " + conversationIdToAnimIdArray.size() + " = " + (after - before));


    }


}
