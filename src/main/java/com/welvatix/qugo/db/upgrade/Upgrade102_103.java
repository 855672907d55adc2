/*
 * Fills conversation_animation_id for NORMAL conversation messages whose status is above 3 and
 * whose animation id is still NULL. It counts the matching rows and reads them in pages of 300
 * ordered by _id. From each row it extracts an id from the message blob and collects
 * _id-to-animation-id pairs. Only after every page is read does it write the pairs back in one
 * transaction and clear the collection. Static fields carry this state between steps, so the
 * methods are meant to run once, in sequence, from upgrade.
 */
package com.welvatix.qugo.db.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.util.SparseArray;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;

public class Upgrade102_103 {
		
	private static final boolean DEBUG_ON = FeatureFlags.isToggleC();
	private static final String TAG = "Upgrade102_103";
	private static final String TABLE_NAME = "qugo_conversation";
	private static final String CONVERSATION_ANIMATION_ID = "conversation_animation_id";
	private static final String CONVERSATION_MESSAGE = "conversation_message";
	
	/**
	 * The count query and the page queries share this filter, so page offsets line up with the
	 * counted total.
	 */
	private static final String selection = "conversation_status > ?  AND conversation_type = ?  AND conversation_animation_id IS NULL ";
	private static final String update_selection = "_id = ? ";
	private static final String[] selectionArgs = {"3", MESSAGE_TYPE.NORMAL.ordinal()+""};
	private static final String CONVERSATION_ID_COUNT_SORT_ORDER = "_id ASC ";
	
	/**
	 * Shared by every update; cleared before the loop and after each row so only one column is
	 * ever set.
	 */
	private static ContentValues values = new ContentValues();
	
	private final static int ANIMATION_ID_UPDATE_LIMIT = 300;
	/**
	 * The LIMIT and OFFSET travel in the sort order because query's limit argument is null, giving
	 * for example "ORDER BY _id ASC LIMIT 300 OFFSET 600".
	 */
	private static final String CONVERSATION_ANIMATION_SORT_ORDER = "_id ASC LIMIT ";
	/**
	 * Keyed by conversation _id; SparseArray.append is cheap here because pages arrive in
	 * ascending _id order.
	 */
	private static SparseArray<String> conversationIdToAnimIdArray = new SparseArray<String>();
	private static final String OFFSET_STRING = " OFFSET ";

	/**
	 * One-element argument array that is overwritten for each updated row.
	 */
	private static String[] update_selectionArgs = new String[1];

	static private final String[] ANIMATION_PROJECTION = new String[] {
		"_id", 
		CONVERSATION_MESSAGE,
	};
	
	static private final String[] ANIMATION_PROJECTION_COUNT = new String[] {
		" count(*) AS conversation_animation_row_count "	
	};
	
	static void upgrade(SQLiteDatabase db) {
		animationIdUpgrage(db);
	}
	
	private static void animationIdUpgrage(SQLiteDatabase db) {
		long start = System.currentTimeMillis();
		int animIdCount = getAnimationIdCountFromDB(db);
		
		if (DEBUG_ON) {
			Log.v(TAG," conversation id count = " + animIdCount);
		}
		
		if( animIdCount > 0 ) {
			// Rounds the number of pages up: 650 rows give a remainder of 50 and 650/300 + 1 = 3
			// iterations, while 600 rows give exactly 2.
			int remainder = animIdCount % ANIMATION_ID_UPDATE_LIMIT;
			int numberOfIterations = 0;
			int limit = 0;
			int offset = 0;
			
			if(0 == remainder) {
				numberOfIterations = animIdCount / ANIMATION_ID_UPDATE_LIMIT;
			} else {
				numberOfIterations = (animIdCount / ANIMATION_ID_UPDATE_LIMIT) + 1;
			}
			
			if (DEBUG_ON) {
				Log.v(TAG," remainder = " + remainder + " numberOfIterations = " + numberOfIterations);
			}
			
			limit = ANIMATION_ID_UPDATE_LIMIT;
			// Offsets advance by 300 per page. For 650 rows the pages read 300 at 0, 300 at 300,
			// then 50 at 600. For 200 rows a single page with limit 300 still returns all 200.
			for(int i = 0; i < numberOfIterations; i++, offset += ANIMATION_ID_UPDATE_LIMIT) {
				queryDb(db, offset, limit);
				
				// The limit switches after the query for the second-to-last page. For 350 rows,
				// i=0 gives 1 == 1, so the second query asks for 50.
				if((i+1) == (numberOfIterations - 1) && remainder != 0) { // The last iteration only fetches the remaining rows
					limit = remainder;
				}
			}
			
			// Writes start only after all pages are read, because rows filled mid-scan would leave
			// the IS NULL filter and shift later offsets past unread rows.
			updateDb(db);
			
			long end = System.currentTimeMillis();
			
			if (DEBUG_ON) {
				Log.v(TAG," Time taken to query "+ animIdCount+ " and update " + conversationIdToAnimIdArray.size() + " animationIds = " + (end - start));
			}
			// Empties the shared map so a later call starts with no leftover pairs.
			conversationIdToAnimIdArray.clear();
		}
	}
	private static void queryDb(SQLiteDatabase db, int offset, int limit) {
		if (DEBUG_ON) {
			Log.v(TAG," queryDb limit = " + limit + " offset = " +  offset);
		}
		
		long start = System.currentTimeMillis();
		
		queryAndFillConverationIdsForUpdation(db, offset, limit, conversationIdToAnimIdArray);
		
		long end = System.currentTimeMillis();
		
		if (DEBUG_ON) {
			Log.v(TAG,"queryDb Time taken for  querying "+ limit+ " ids = " + (end - start));
		}
	}
	
	private static void updateDb(SQLiteDatabase db) {
		long start = System.currentTimeMillis();
		
		int rowsUpdated = updateConversationIDsWithAnimationIds(db, conversationIdToAnimIdArray);
		
		if (DEBUG_ON) {
			Log.v(TAG," updateDb Rows updated = " + rowsUpdated);
		}

		long end = System.currentTimeMillis();
		
		if (DEBUG_ON) {
			Log.v(TAG," updateDb Time taken for  updating " + conversationIdToAnimIdArray.size()+ " = " + (end - start));
		}
	}
	
	/**
	 * Applies every pair inside one transaction. endTransaction in finally commits only if
	 * setTransactionSuccessful was reached; an exception rolls back all the updates. The returned
	 * number counts update calls issued, not the affected-row counts that update returns.
	 */
	private static int updateConversationIDsWithAnimationIds(SQLiteDatabase sqlDB, SparseArray<String> idToAnimIdMap) {
		int rowsUpdated = 0;
		values.clear();
		
		try {
			int length = idToAnimIdMap.size();
			sqlDB.beginTransaction();
			
			for(int i = 0; i < length; i++) {
				int idkey = idToAnimIdMap.keyAt(i);
				String animId = idToAnimIdMap.get(idkey);
				values.put(CONVERSATION_ANIMATION_ID, animId);
				
				update_selectionArgs[0] = idkey + "";
				sqlDB.update(TABLE_NAME, values, update_selection, update_selectionArgs);
				rowsUpdated++;
				values.clear();
			}
			
			sqlDB.setTransactionSuccessful();
		}finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertUpdateMultipleContacts ...sqlDB.endTransaction ");
			}
			
			sqlDB.endTransaction();
		}
		return rowsUpdated;
	}
	
	/**
	 * Returns 0 when the cursor is null or has no row; otherwise it reads the aliased count(*)
	 * column from the first row.
	 */
	private static int getAnimationIdCountFromDB(SQLiteDatabase db) {
		Cursor c = null;
		int count = 0;
		
		long start = System.currentTimeMillis();
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(TABLE_NAME);
			c = builder.query(db, ANIMATION_PROJECTION_COUNT, selection, selectionArgs, null, null, CONVERSATION_ID_COUNT_SORT_ORDER, null);
			
			if (c != null && c.getCount() > 0) { 
				c.moveToFirst();
				int columnNo = c.getColumnIndex("conversation_animation_row_count");
				count = c.getInt(columnNo);
			}
			long end = System.currentTimeMillis();
			if(DEBUG_ON) {
				Log.v(TAG,"queryDb Time taken for  querying id count = " + (end - start));
			}
		} finally {
			if (c != null) { 
				c.close();
			}
		}
				
		return count;
	}
	
	private static void queryAndFillConverationIdsForUpdation(
			SQLiteDatabase db, int startPos, int limit, SparseArray<String> conversationIdToAnimIdArray) {
				
		Cursor c = null;
		
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(TABLE_NAME);
			
			String LIMIT_OFFSET = CONVERSATION_ANIMATION_SORT_ORDER + limit + OFFSET_STRING + startPos;
			if (DEBUG_ON) {
				Log.d(TAG," queryAndFillConverationIdsForUpdation sortOrder = " + LIMIT_OFFSET);
			}
			
			c = builder.query(db, ANIMATION_PROJECTION, selection, selectionArgs, null, null, LIMIT_OFFSET, null);
			
			// An empty page leaves the map unchanged; the do-while is entered only once a first
			// row is known to exist.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				
				if (DEBUG_ON) {
					Log.d(TAG," queryAndFillConverationIdsForUpdation cursor count = " + c.getCount());
				}
				
				do {
					final int idIndex = c.getColumnIndex("_id");
					final int msgIndex = c.getColumnIndex(CONVERSATION_MESSAGE);
					
					int conversationId = c.getInt(idIndex);
					byte[] message = c.getBlob(msgIndex);
					
					String animId = ConvertorUtils.getAnimationId(message);
					
					// Rows whose extracted id is null or empty are left out, so they keep a NULL
					// animation id and are not counted as updated.
					if (null != animId && !animId.isEmpty()) {
						conversationIdToAnimIdArray.append(conversationId, animId);
					}
					c.moveToNext();
				} while (!c.isAfterLast());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
