/*
 * Serves the app's unencrypted SQLite data through Android's ContentProvider interface. Each
 * request URI is matched by the shared UriMatcher from QugoDbManagerFactory, the match code is
 * used as an index into URI_TYPE, and the table is "qugo_" plus the URI's first path segment.
 * Plain cases call SQLiteDatabase directly. Conversation, media, animation, group-admin and delete
 * cases go through private helpers that run a transaction and also stamp the matching qugo_contact
 * row with the affected conversation id, an operation ordinal and the current time. After a write
 * the provider calls notifyChange on fixed content URIs, and query registers notification URIs on
 * the cursors it returns so those observers reload. query stores the topic of
 * conversation-modification queries in lastQueriedConversationTopic, which notifyConversationList
 * reads later, and bulkInsert, delete, insert, query and update are synchronized on the provider
 * instance.
 */
package com.welvatix.qugo.db;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbMalformedUriException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FeatureFlags;
import unnamed.TimeUtils;

/**
 * Content provider offering the standard CRUD operations (bulkInsert, delete,
 * getType, insert, query and update) on the unencrypted qugo db.
 */

public class QugoDbContentProviderNormal extends ContentProvider {
	/** Tag for debugging purposes */
	private static final String TAG = "QugoDbContentProviderEncrypted";
	/** Tag for profiling purposes */
	private static final String TAG_PROFILE = "QugoDbContentProviderProfile";
	/** To toggle for profiling purposes */
	private static final boolean PROFILE_ON = false;
	/** To toggle for debugging purposes */
	static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	/** Prefix of every table name */
	private static final String TABLE_NAME = "qugo_";
	/** Database file name */
	private static final String DATABASE_NAME = "welvatix_qugo.db";
	/** Item ID Separator for selection statement */
	private static final String ROW_ID = "_ID=";
	/** Separator for selection statement */
	private static final String WHERE = "WHERE ";
	/** Id column */
	private static final String _ID = "_ID";
	/** Separator for update statement */
	private static final String _SET = " SET ";
	/** Separator for update statement */
	private static final String COMMA = " , ";
	/** Conversation count */
	private static final String CONTACT_CONV_COUNT = "conversation_count = ";
	/** Unread count */
	private static final String CONTACT_UNREAD_COUNT = "contact_unread_count = ";
	/** Contact operation column */
	private static final String CONTACT_CONV_OPERATION = "conversation_operation = ";
	/** Modified contact conv id column */
	private static final String MODIFIED_CONTACT_CONV_ID = "modified_conversation_id = ";
	/** Conversation updated time */
	private static final String CONTACT_CONV_UPDATED_TIME = "conversation_updated_time = ";
	/** Group status */
	private static final String GROUP_CONTACT_STATE = "group_contact_status = ";
	/** Group admin column */
	private static final String MODIFIED_CONTACT_GROUP_ADMIN = "contact_admin_pub_topic = ";
	/** Group admin column */
	private static final String MODIFIED_CONTACT_GROUP_ADMIN_STATE = "contact_group_status = ";
	/** Contact pub topic */
	private static final String CONTACT_TOPIC_WHERE = " WHERE contact_pub_topic = ";
	/** Contact pub topic within a group */
	private static final String AND_GROUP_CONTACT_TOPIC = " AND contact_pub_topic = ";
	/** Group topic */
	private static final String GROUP_GROUP_TOPIC_WHERE = " WHERE group_contact_topic = ";
	/** Single conversation topic query selection */
	private static final String CONVERSATION_TOPIC_SELECTION = "conversation_topic = ?";
	/** Single conversation id query selection */
	private static final String CONVERSATION_ID_SELECTION = "_id = ?";
	/** Single media conversation query selection */
	private static final String MEDIA_CONVERSATION_SELECTION = "media_conversation_id = ? ";
	/** Conversation meta data deleted topic query selection */
	private static final String CONVERSATION_DELTED_METADATA_TOPIC_SELECTION = "conversation_topic = ?";
	/** Single conversation message id query selection */
	private static final String CONVERSATION_MESSAGE_ID_SELECTION = "conversation_message_id = ?";
	/** Single contact topic query selection */
	private static final String CONTACT_PUB_TOPIC_SELECTION = "contact_pub_topic = ?";
	/** Group topic and contact topic query selection */
	private static final String GROUP_CONTACT_GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC_SELECTION = "group_contact_topic = ? AND contact_pub_topic = ? ";
	/** Animation pack query selection */
	private static final String ANIMATION_PACK_ANIMATION_TABLE_SELECTION = " pack_id = ? ";
	/** Animation pack and avatar category query selection */
	private static final String ANIMATION_PACK_ANIMATION_AVATAR_CATEGORY_TABLE_SELECTION = " pack_id = ? AND avatar_category = ? ";
	/** Where avatar cat selection */
	private static final String ANIMATION_PACK_CONFIG_AVA_CAT_WHERE = " WHERE avatar_category = ";
	/** delete animation pack selection */
	private static final String ANIMATION_PACK_CONFIG_PACK_DELETED_COLUMN = "pack_deleted = ";
	/** delete set pack selection */
	private static final int ANIMATION_PACK_CONFIG_PACK_DELETED_COLUMN_VALUE_SET= 1;
	/** Animation pack and 3d mapping query selection */
	private static final String ANIMATION_NON_GENERIC_BY_PACK_SELECTION = " pack_id = ? AND animation_3d_mapping = ? ";
	/** Default sort order, the in-sequence */
	static final String CONTACT_DEFAULT_SORT_ORDER = "_id ASC ";
	/** Default sort order, the in-sequence */
	static final String CONVERSATION_DEFAULT_SORT_ORDER = "conversation_time ASC ";
	/** Sort order by conversation id */
	static final String CONVERSATION_ID_SORT_ORDER = "_id ASC ";
	/** Animation default sort order, the in-sequence */
	static final String ANIMATION_DEFAULT_SORT_ORDER = "_id ASC ";
	/** Conversation TIME PROJECTION */
	private static final String[] CONVERSATION_METADATA_TIME_PROJECTION = new String[]{"conversation_time"};
	/** Delete conversation metadata default sort order, the in-sequence */
	static final String CONVERSATION_DELETED_METADATA_DEFAULT_SORT_ORDER = "conversation_time ASC ";
	/** Conversation message ID and topic projection */
	private static final String[] CONVERSATION_MESSAGE_ID_PROJECTION = new String[]{"_id", "conversation_topic"};
	/** Conversation message ID and latest time projection */
	private static final String[] CONVERSATION_LATEST_TIME_PROJECTION = new String[]{" MAX ( conversation_time ) AS conversation_time", "_id", "conversation_message_id", "conversation_topic"};
	/** Conversation message ID and topic projection for push notification */
	private static final String[] CONVERSATION_MESSAGE_ID_PROJECTION_FOR_PUSH = new String[]{"_id", "conversation_message_id", "conversation_topic"};
	/** Contact admin projection */
	private static final String[] CONTACT_GROUP_ADMIN_QUERY_PROJECTION = new String[]{"contact_admin_pub_topic", "contact_pub_topic"};
	/** Animation id projection */
	private static final String[] ANIMATION_ID_PROJECTION = new String[]{"_id", "animation_id"};
	/** Contact  with unread count projection */
	private static final String[] CONTACT_PUB_TOPIC_PROJECTION = new String[]{"_id", "contact_pub_topic", "contact_unread_count"};
	/** Single MEDIA ID query projection */
	private static final String MEDIA_QUERY_PROJECTION[] = new String[]{"_id"};
	/** IMAGE QUERY Selection */
	private static final String IMAGE_DOWNLOADED_CONTACT_TOPIC = "contact_topic = ? ";
	/** Group contact topic with status projection */
	private static final String[] GROUP_CONTACT_PUB_TOPIC_STATUS_PROJECTION = new String[]{"contact_pub_topic", "group_contact_status"};
	/** Promote uri_type matching onto database operation */
	private static final UriMatcher sUriMatcher = QugoDbManagerFactory.getUriMatcher();
	/** Content uri of the provider */
	public static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo");
	/** Database Reference */
	private QugoDBHelper database;
	/** Pending  task table name */
	private static final String PENDING_TASK_TABLE_NAME = "qugo_pending_task";
	/** Channel table name */
	private static final String CHANNEL_TABLE_NAME = "qugo_channel";
	/** conversation table name */
	private static final String CONVERSATION_TABLE_NAME = "qugo_conversation";
	/** user table name */
	private static final String USER_TABLE_NAME = "qugo_user";
	/** conversation meta data table name */
	private static final String DELETE_CONVERSATION_METADATA_TABLE_NAME = "qugo_conversation_deleted_metadata";
	/** contact table name */
	private static final String CONTACT_TABLE_NAME = "qugo_contact";
	/** Group contact table name */
	private static final String GROUP_CONTACT_TABLE_NAME = "qugo_group_contact";
	/** Animation table name */
	private static final String ANIMATION_TABLE_NAME = "qugo_animation";
	/** Animation pack table name */
	private static final String ANIMATION_PACK_TABLE_NAME = "qugo_animation_pack";
	/** Animation avatar table name */
	private static final String ANIMATION_AVATAR_TABLE_NAME = "qugo_animation_avatar";
	/** Image table name */
	private static final String MEDIA_TABLE_NAME = "qugo_downloaded_media";
	/** push table name */
	private static final String PUSH_NOTIFICATION_TABLE_NAME = "qugo_push_notification";
	/** ANIMATION PACK CONFIG table name */
	private static final String ANIMATION_PACKS_CONFIG_TABLE_NAME = "qugo_animation_packs_config";
	private static final String UPGRADE_101_STRING = "ALTER TABLE qugo_contact ADD COLUMN contact_notification INTEGER DEFAULT 1 ";
	/** Topic of the last conversation query, null for any topic */
	private String lastQueriedConversationTopic = null;
	
	/** Initialization of content provider */
	static {
		// DEBUG_ON is read from FeatureFlags once, when the class loads, so every debug branch in
		// this class follows that one value for the life of the process; this block only logs the
		// matcher instance.
		if (DEBUG_ON) {
			Log.v(TAG, " sUriMatcher  ============= " + sUriMatcher);
		}
	}


	/**
	 * Inserts a batch, choosing the helper from the URI type, and returns the count that helper
	 * reports; contact and animation-pack batches also send list refresh notifications.
	 * QugoDbMalformedUriException and QugoDbException are caught and only printed when DEBUG_ON is
	 * set, so returnVal keeps whatever it held at that point. An unknown URI type escapes as
	 * IllegalArgumentException, and ID_BASED URIs are accepted but insert nothing.
	 */
	@Override
	public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
		SystemClock.currentThreadTimeMillis();
		int returnVal = 0;
		try {
			String uriLastSegment = getTableName(uri);
			if (DEBUG_ON) {
				Log.d(TAG, " bulkInsert ... tableName = " + uriLastSegment);
			}
			// The matcher code is used directly as an index into URI_TYPE.values(), so the codes
			// registered by QugoDbManagerFactory must equal the enum ordinals; delete, getType,
			// insert, query and update rely on the same rule.
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE
					.values()[sUriMatcher.match(uri)];
			switch (uriType) {
				case ALL:
					returnVal = insertMultiple(values, uriLastSegment, uri);
					// For contact batches only the first element is inspected, so the batch must
					// hold at least one element here, and the whole batch is treated either as a
					// channel batch or as a plain-contact batch.
					if (uriLastSegment.equals(CONTACT_TABLE_NAME)) {
						ContentValues cv = values[0];
						if (cv != null) {
							Integer stateVal = (Integer) cv.get("contact_group_status");
							if (stateVal != null) {
								// A channel batch announces only the channel list and leaves the
								// switch at this break, which skips the contact-list notifications
								// and the debug log below.
								if(stateVal.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()) {
									getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
									break;
								}
							}
						}
						/**To notify contact list  data set change.*/
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#"), null);
						// CONTACT_INSERT_ goes out only when at least one row was counted, while
						// the name list above is refreshed even for a batch that stored nothing.
						if (returnVal > 0) {
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_"), null);
						}
					}
					if (DEBUG_ON) {
						Log.d(TAG, " bulkInsert ... insertMultiple over id = " + returnVal);
					}
					break;
				// Channel messages go through the unread-counting helper inside one outer
				// transaction; the per-row calls skip notifyConversationList, so the single JOIN_
				// notification here stands in for them.
				case CONVERSATION_MULTIPLE_INSERT_CHANNEL:
					returnVal = insertMultipleConversationsForChannels(values, uriLastSegment, uri);
					if (returnVal > 0) {
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
					}
					break;
				// Outgoing messages: each row stamps its contact with NEW_MESSAGE_READY_TO_SEND,
				// and one INSERT_SEND_ notification covers the whole batch once any row was
				// counted.
				case CONVERSATION_MULTIPLE_INSERT_CONTACT:
					returnVal = insertMultipleConversationUpdateContact(values, uriLastSegment, uri);
					if (returnVal > 0) {
						/** To notify send conversation data set change to the conversation.*/
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#"), null);
					}
					break;
				// Three URI types share the insert-or-replace helper. It writes to whichever table
				// the URI names, and the follow-up notifications depend on that table name rather
				// than on the URI type.
				case ANIMATION_MULTIPLE_INSERT_UPDATE:
				case ANIMATION_PACK_MULTIPLE_INSERT_UPDATE:
				case CONTACT_MULTIPLE_INSERT_UPDATE:
					returnVal = insertUpdateMultipleContacts(values, uriLastSegment, uri);
					if (uriLastSegment.equals(CONTACT_TABLE_NAME)) {
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#"), null);
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_"), null);
					}
					if (uriLastSegment.equals(ANIMATION_PACK_TABLE_NAME)) {
						notifyDownloadList();
					}
					break;
				// For batches, ID_BASED is a no-op that returns 0.
				case ID_BASED:
					break;
				default:
					throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			if (DEBUG_ON) {
				Log.d(TAG, " bulkInsert ... finished so returning");
			}
		} catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		} catch (QugoDbException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		}
		// The result is the count from the chosen helper, or 0 for ID_BASED or when the URI could
		// not be resolved.
		return returnVal;
	}

	/**
	 * Inserts incoming channel messages in one transaction, each through
	 * insertConversationAndUpdateContactWithUnread with singleton false, so that helper neither
	 * opens nor ends a transaction and skips notifyConversationList. The helper still runs its
	 * push broadcast check for each row. rowsInserted counts calls that returned without an
	 * SQLException; the helper catches its own insert failures and returns 0 for them, so those
	 * rows are counted as well.
	 */
	private int insertMultipleConversationsForChannels(ContentValues [] values,
			String uriLastSegment, Uri uri) {
		final SQLiteDatabase sqlDB = database.getWritableDatabase();
		sqlDB.beginTransaction();
		int rowsInserted = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " insertMultipleConversationsForChannels values " + values.toString());
			Log.d(TAG, " insertMultipleConversationsForChannels tableName " + uriLastSegment);
			Log.d(TAG, " insertMultipleConversationsForChannels uri " + uri);
		}

		try {
			// A failing row is logged and skipped, so the rest of the batch still goes in within
			// the same transaction.
			for (ContentValues channelMessage: values) {
				try {
					// singleton false makes the helper join this transaction and leaves the commit
					// and the notification to this method and bulkInsert.
					insertConversationAndUpdateContactWithUnread(sqlDB, uriLastSegment, channelMessage, QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED.ordinal(),false);
					rowsInserted++;
				} catch (SQLException sqlEx) {
					if (DEBUG_ON) {
						sqlEx.printStackTrace();
					}
				}
			} 
			// The batch is committed only when at least one row was counted; with rowsInserted at
			// 0, for example on an empty array, endTransaction rolls back whatever the helpers
			// wrote.
			if (rowsInserted > 0) { 
				sqlDB.setTransactionSuccessful();
			}
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultipleConversationsForChannels ...setTransactionSuccessful ");
			}
		} finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultipleConversationsForChannels ...sqlDB.endTransaction ");
			}
			// endTransaction in finally also runs when a helper throws something other than
			// SQLException; that exception then leaves bulkInsert uncaught.
			sqlDB.endTransaction();
		}
		return rowsInserted;
	}


	/**
	 * Inserts outgoing messages in one transaction through insertConversationAndUpdateContact with
	 * singleton false, stamping each topic's contact with NEW_MESSAGE_READY_TO_SEND.
	 * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and the helper
	 * then skips the contact update, yet such a row is still counted here. A row drops out of the
	 * count only when the contact UPDATE throws SQLException.
	 */
	private int insertMultipleConversationUpdateContact(ContentValues [] values,
			String uriLastSegment, Uri uri) {
		final SQLiteDatabase sqlDB = database.getWritableDatabase();
		sqlDB.beginTransaction();
		int rowsInserted = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " insertMultipleConversationUpdateContact values " + values.toString());
			Log.d(TAG, " insertMultipleConversationUpdateContact tableName " + uriLastSegment);
			Log.d(TAG, " insertMultipleConversationUpdateContact uri " + uri);
		}

		try {
			for (ContentValues channelMessage: values) {
				try {
					insertConversationAndUpdateContact(sqlDB, uriLastSegment, channelMessage, QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND.ordinal(),false);
					rowsInserted++;
				} catch (SQLException sqlEx) {
					if (DEBUG_ON) {
						sqlEx.printStackTrace();
					}
				}
			} 
			// Same commit rule as the channel batch: when no row was counted, the transaction is
			// rolled back.
			if (rowsInserted > 0) { 
				sqlDB.setTransactionSuccessful();
			}
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultipleConversationsForChannels ...setTransactionSuccessful ");
			}
		} finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultipleConversationsForChannels ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return rowsInserted;
	}


	/**
	 * Deletes rows chosen by the URI type and returns the count from the delete statement or
	 * helper. Afterwards, the conversation, user and contact tables each trigger a fixed refresh
	 * notification. A malformed URI is caught and yields 0, and a type not handled in the switch
	 * falls into default and deletes nothing.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SystemClock.currentThreadTimeMillis();
		if (DEBUG_ON) {
			Log.d(TAG, " delete ...  ");
		}
		int rowsDeleted = 0;
		String uriLastSegment = null;
		try {
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE
					.values()[sUriMatcher.match(uri)];
			final SQLiteDatabase sqlDB = database.getWritableDatabase();
			// The table name is resolved before the switch, so a URI without a path segment throws
			// here and skips both the delete and the notifications below.
			uriLastSegment = getTableName(uri);
			if (DEBUG_ON) {
				Log.d(TAG, " delete ... uri " + uri);
				Log.d(TAG, " delete ... match " + uriType);
			}
			switch (uriType) {
				// With a non-blank selection, the caller's clause wins and the id in the URI is
				// ignored. Otherwise the last path segment is appended to "_ID=", so
				// .../contact/42 deletes where _ID=42.
				case ID_BASED:
					if (DEBUG_ON) {
						Log.d(TAG, " delete  ID Based ....!!!");
					}
					String id = uri.getLastPathSegment();
					if (selection != null && selection.trim().length() != 0) {
						rowsDeleted = sqlDB.delete(uriLastSegment, selection,
								selectionArgs);
					} else {
						rowsDeleted = sqlDB.delete(uriLastSegment, ROW_ID
								+ id, null);
					}
					break;
				case ALL:
					if (DEBUG_ON) {
						Log.d(TAG, " delete ALL Based ....!!! selection = " + selection);
						Log.d(TAG, " delete ALL Based ....!!! selectionArgs = " + selectionArgs);
					}
					rowsDeleted = sqlDB
					.delete(uriLastSegment, selection, selectionArgs);
					break;
				// Account wipe: the selection is ignored, and selectionArgs[0] must hold the
				// previous user state as an integer string.
				case USER_DELETE_ALL:
					rowsDeleted = deleteAllTables(sqlDB, selection, selectionArgs);					
					break;
				// Removes a whole topic's conversation. The helper resets the contact's unread
				// count, so the total-unread URI is refreshed as well.
				case CONVERSATION_DELETE_TOPIC_ALL:
					rowsDeleted = deleteConversationUpdateContactBasedOnTopic(sqlDB,uriLastSegment,selection,selectionArgs);
					/**To notify contact list  data set change.*/
					ContentResolver resolver1 = getContext().getContentResolver();
					resolver1.notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#"), null);
					break;
				// selectionArgs must be [topic, conversationId] in that order, and the same array
				// is bound to the caller's selection.
				case CONVERSATION_DELETE_TOPIC_ID:
					rowsDeleted = deleteConversationUpdateContactBasedOnID(sqlDB,uriLastSegment,selection,selectionArgs);
					break;
				// selectionArgs must be [conversationId, topic, ids...], and only the elements
				// from index 2 on are bound to the selection.
				case DELETE_MULTIPLE_ID:
					rowsDeleted = deleteConversationUpdateContactBasedOnMultipleID(sqlDB,uriLastSegment,selection,selectionArgs);
					break;
				// selectionArgs[0] is the pack id, and a second element narrows the delete to one
				// avatar category.
				case DELETE_ANIMATION_PACK_ID:
					rowsDeleted = deleteAnimationPack(sqlDB,selection,selectionArgs);
					ContentResolver resolverPack = getContext().getContentResolver();
					resolverPack.notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/ANIMATION_PACK_DELETED_/#"), null);
					break;
				default:
					break;
			}
			/**To notify contact list  data set change.*/
			if (uriLastSegment.equals(CONVERSATION_TABLE_NAME)) {
				// JOIN_ is refreshed for the conversation table on top of what the helpers
				// announced, so a topic delete notifies JOIN_ more than once.
				ContentResolver resolver = getContext().getContentResolver();
				resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
			}
			// A delete whose table resolves to qugo_user notifies USER_STATE_CHANGED_, however
			// many rows went.
			if (uriLastSegment.equals(USER_TABLE_NAME)) {
				if (DEBUG_ON) {
					Log.d(TAG, " user table deletion = " + uriLastSegment);
				}
				ContentResolver resolver = getContext().getContentResolver();
				resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_/#"), null);
			}
			if (uriLastSegment.equals(CONTACT_TABLE_NAME)) {
				ContentResolver resolver = getContext().getContentResolver();
				resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
			}
		} catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		}
		return rowsDeleted;
	}

	/**
	 * Removes an animation pack and its dependent rows in one transaction. These are the pack row
	 * chosen by the caller's selection, the avatar rows of the pack's non-generic animations, and
	 * the pack's animations; a category-scoped delete also flags that category in the packs config
	 * table. selectionArgs[0] must be the pack id, and with two or more elements the second is the
	 * avatar category. It returns the number of pack rows deleted; an exception rolls everything
	 * back and skips notifyDownloadList.
	 */
	private int deleteAnimationPack(SQLiteDatabase sqlDB,
			String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " deleteAnimationPack ...");
		}
		sqlDB.beginTransaction();
		try {
			// The caller's selection must fit the same selectionArgs, since they are passed
			// unchanged to the pack table delete.
			rowsDeleted = sqlDB.delete(ANIMATION_PACK_TABLE_NAME, selection, selectionArgs);
			if (DEBUG_ON) {
				Log.d(TAG, " deleteAnimationPack animation_pack table ...delete successful");
			}
			// The non-generic animation ids are read before the qugo_animation rows are deleted
			// below, because the lookup reads that table. The lookup filters by pack id only,
			// whatever the second argument holds.
			List<String> animationIds = queryAndGetNonGenericAnimationsForPack(sqlDB,selectionArgs[0]);
			if(animationIds != null && animationIds.size() > 0) {
				// One placeholder is built per id so the ids are bound rather than inlined; three
				// ids give " animation_id  in ( ?,?,?)".
				StringBuffer selectionFinalBuffer = new StringBuffer();
				selectionFinalBuffer.append(" animation_id  in ( ");
				for (int i=0;i<animationIds.size();i++) {
					if (i != 0) {
						selectionFinalBuffer.append(',');
					}
					selectionFinalBuffer.append('?');
				}
				selectionFinalBuffer.append(')');
				// toArray fills the pre-sized array in list order, which matches the placeholders
				// one to one.
				String[] selArgs = new String[animationIds.size()];
				animationIds.toArray(selArgs);
				int avatarRowsDeleted = sqlDB.delete(ANIMATION_AVATAR_TABLE_NAME, selectionFinalBuffer.toString(), selArgs);
				if (DEBUG_ON) {
					Log.d(TAG, " deleteAnimationPack animation_avatra table ...delete successful = " + avatarRowsDeleted);
				}
			}
			// One argument deletes all of the pack's animations. The category form has two
			// placeholders, so selectionArgs must then hold two elements to match them.
			if (selectionArgs.length == 1) {
				int animationsDeleted = sqlDB.delete(ANIMATION_TABLE_NAME, ANIMATION_PACK_ANIMATION_TABLE_SELECTION, selectionArgs);
				if (DEBUG_ON) {
					Log.d(TAG, " deleteAnimationPack animation table ...delete successful = " + animationsDeleted);
				}
			} else if (selectionArgs.length > 1) {
				int animationsDeleted = sqlDB.delete(ANIMATION_TABLE_NAME, ANIMATION_PACK_ANIMATION_AVATAR_CATEGORY_TABLE_SELECTION, selectionArgs);
				if (DEBUG_ON) {
					Log.d(TAG, " deleteAnimationPack animation table ...delete successful = " + animationsDeleted);
				}
				// update the pack config delete status
				String avatarCategory = selectionArgs[1];
				if (DEBUG_ON) {
					Log.d(TAG, " deleteAnimationPack avatar_cat = " + avatarCategory);
				}
				// Produces "UPDATE qugo_animation_packs_config SET pack_deleted = 1  WHERE
				// avatar_category = ?" with the category bound, which marks that category's pack
				// as deleted in the config.
				StringBuffer selQuery = new StringBuffer();
				selQuery.append("UPDATE ").append(ANIMATION_PACKS_CONFIG_TABLE_NAME).append(_SET).append(ANIMATION_PACK_CONFIG_PACK_DELETED_COLUMN).
				append(ANIMATION_PACK_CONFIG_PACK_DELETED_COLUMN_VALUE_SET).append(" ")
				.append(ANIMATION_PACK_CONFIG_AVA_CAT_WHERE).append('?');
				if (DEBUG_ON) {
					Log.d(TAG, " deleteAnimationPack updating pack_config table query = " + selQuery.toString());
				}
				sqlDB.execSQL(selQuery.toString(), new Object[]{avatarCategory});   
			}
			// The commit comes after every step has succeeded. An exception skips it, and
			// endTransaction then rolls back the pack, avatar, animation and config changes
			// together.
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		// notifyDownloadList runs after the transaction ends, so observers reload committed data.
		notifyDownloadList();
		return rowsDeleted;
	}

	/**
	 * Returns the animation_id values of the pack's animations whose 3D mapping is NON_GENERIC,
	 * ordered by _id. When there are none it returns null rather than an empty list, and the
	 * caller checks for null.
	 */
	private List<String> queryAndGetNonGenericAnimationsForPack(SQLiteDatabase sqlDB, String packId) {
		List<String> animationIds = null;
		// The mapping ordinal is turned into its decimal string because query arguments are bound
		// as strings.
		String[] selectionArgs = new String[]{packId, "" + QugoAnimationContract.ANIMANTION_3D_MAPPING_TYPES.NON_GENERIC.ordinal()};
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(ANIMATION_TABLE_NAME);
		Cursor cursor = builder.query(database.getReadableDatabase(), ANIMATION_ID_PROJECTION,
				ANIMATION_NON_GENERIC_BY_PACK_SELECTION, selectionArgs, null, null, ANIMATION_DEFAULT_SORT_ORDER, null);
		// The count check makes moveToFirst land on a row before the do-while reads the first
		// value.
		if (cursor != null && cursor.getCount() > 0) {
			animationIds = new ArrayList<>(cursor.getCount());
			int animationIdIndex = cursor.getColumnIndex("animation_id");
			cursor.moveToFirst();
			do {
				animationIds.add(cursor.getString(animationIdIndex));
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
		}
		if (DEBUG_ON) {
			if (animationIds != null) {
				Log.v(TAG, " queryAndGetNonGenericAnimationsForPack size = " + animationIds.size());
			} else {
				Log.v(TAG, " queryAndGetNonGenericAnimationsForPack No anims ");
			}
		}
		return animationIds;
	}

	/**
	 * Maps the URI type to a MIME type: "dir" for ALL and JOIN_BASED, "item" for
	 * USER_STATUS_UPDATE, UPDATE_SET and ID_BASED, followed by the table name, as in
	 * vnd.android.cursor.dir/qugo_contact. Other types throw QugoDbMalformedUriException, which is
	 * caught here like a bad path, so the result is null. Unlike the write methods, it is not
	 * synchronized.
	 */
	@Override
	public String getType(Uri uri) {
		String returnVal = null;
		try {
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE.values()[sUriMatcher.match(uri)];
			switch (uriType) {
				case ALL:
					returnVal = "vnd.android.cursor.dir/" + getTableName(uri);
					break;
				case USER_STATUS_UPDATE:
					returnVal = "vnd.android.cursor.item/" + getTableName(uri);
					break;
				case UPDATE_SET:
					returnVal = "vnd.android.cursor.item/" + getTableName(uri);
					break;
				case ID_BASED:
					returnVal = "vnd.android.cursor.item/" + getTableName(uri);
					break;
				case JOIN_BASED:
					returnVal = "vnd.android.cursor.dir/" + getTableName(uri);
					break;
				default:
					throw new QugoDbMalformedUriException("Unknown URL " + uri);
			}
		}  catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		}
		return returnVal;
	}

	/**
	 * Inserts one row, or runs a composite insert helper chosen by the URI type, sends that case's
	 * notifications, and returns a URI made of the first path segment and the new row id, such as
	 * "contact/12", with no scheme or authority. A SQLiteConstraintException thrown by a
	 * CONFLICT_FAIL insert gives "<segment>/-100". A malformed URI gives null, and an unknown URI
	 * type escapes as IllegalArgumentException.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri retVal = null;
		SystemClock.currentThreadTimeMillis();
		try {
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE.values()[sUriMatcher.match(uri)];
			final SQLiteDatabase sqlDB = database.getWritableDatabase();
			long id = 0;
			String uriLastSegment = getTableName(uri);
			if (DEBUG_ON) {
				Log.v(TAG, " values = " + values);
			}
			switch (uriType) {
				case ALL:
					// Pending tasks use CONFLICT_IGNORE, so a duplicate is skipped and
					// insertWithOnConflict returns -1 instead of throwing.
					if (uriLastSegment.equals(PENDING_TASK_TABLE_NAME)) {
						id = sqlDB.insertWithOnConflict(uriLastSegment, null, values, SQLiteDatabase.CONFLICT_IGNORE);
						String pubTopicVal = values.getAsString("contact_pub_topic");
						Integer pendingTaskVal = values.getAsInteger("pending_task_state");
						// PENDING_TASK_VERSION_SEND is announced when both the marker topic string
						// and the matching pending-task state ordinal are present. The notice goes
						// out even when the insert was ignored as a duplicate.
						if (pubTopicVal != null && pendingTaskVal != null) {
							if (pubTopicVal.equals("SEND_VERSION_TO_SERVER") && pendingTaskVal.intValue() == QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal()) {
							if (DEBUG_ON) {
							  Log.v(TAG, " sending notification to service for pending task version");
							}								
							ContentResolver resolver = getContext().getContentResolver();
		                    resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/pending_task/PENDING_TASK_VERSION_SEND/#"), null);
							}
						}
						break;
					}
					// Plain insert for the remaining tables. SQLiteDatabase.insert returns -1 on
					// failure rather than throwing, so a constraint failure here yields
					// "<segment>/-1", not "/-100".
					id = sqlDB.insert(uriLastSegment, null, values);
					// Conversation rows inserted through this plain path send no notification.
					if (uriLastSegment.equals(CONVERSATION_TABLE_NAME)) {
						break;
					}	
					if (uriLastSegment.equals(USER_TABLE_NAME)) {
						ContentResolver resolver = getContext().getContentResolver();
	                    resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_/#"), null);
	                    break;
					} 
					// Group membership inserts refresh the group conversation, the group_contact
					// list and the group profile join. Tables other than the ones checked above
					// get no notification from this case.
					if (uriLastSegment.equals(GROUP_CONTACT_TABLE_NAME)) {
						if (DEBUG_ON) {
							Log.v(TAG, " Group contact table has insertion");
						}
						ContentResolver resolver = getContext().getContentResolver();
	                    resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#"), null);
	                    resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/group_contact"), null);
	                    resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_"), null);
					}
					break;
				// ID_BASED inserts nothing and returns "<segment>/0".
				case ID_BASED:
					break;
				case CONTACT_INSERT:
					if (DEBUG_ON) {
						Log.v(TAG, "QugoDbManagerFactory.CONTACT_INSERT..  uri = " + uri);
					}
					// With CONFLICT_FAIL, a duplicate contact throws SQLiteConstraintException.
					// The catch at the end turns that into the -100 result, and every notification
					// in this case is skipped.
					id = sqlDB.insertWithOnConflict(uriLastSegment, null, values, SQLiteDatabase.CONFLICT_FAIL);
					if (values != null) {
						Integer stateVal = (Integer) values.get("contact_group_status");
						if (stateVal != null) {
							// A channel contact announces only the channel list and leaves the
							// switch here. A regular contact refreshes the name list, the join,
							// the insert observers and the total unread count.
							if(stateVal.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()) {
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
								break;
							}
						}
					}
					/**To notify contact list  data set change.*/
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);

					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#"), null);
					break;
				// A received message stored without touching the unread count. The helper stamps
				// the contact with NEW_MESSAGE_RECEIVED and commits its own transaction because
				// singleton is true.
				case CONVERSATION_INSERT_RECEIVED_UPDATE_CONTACT:
					id = insertConversationAndUpdateContact(sqlDB,uriLastSegment,values,QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED.ordinal(),true);
					/**To notify contact list  data set change.*/
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
					break;
				case CONVERSATION_INSERT_RECEIVED:
					if (DEBUG_ON) {
						Log.v(TAG, "QugoDbManagerFactory.CONVERSATION_INSERT_RECEIVED..  uri = " + uri);
					}
					// This helper catches its own exceptions, so a failed insert here leaves id at
					// 0 and the result is "<segment>/0" rather than -100.
					id = insertConversationAndUpdateContactWithUnread(sqlDB,uriLastSegment,values,QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED.ordinal(),true);
					/**To notify contact list  data set change.*/
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#"), null);
					break;
				case CONVERSATION_INSERT_SEND:
					if (DEBUG_ON) {
						Log.v(TAG, "QugoDbManagerFactory.CONVERSATION_INSERT_SEND..  uri = " + uri);
					}
					// The helper stamps NEW_MESSAGE_READY_TO_SEND on the contact, and INSERT_SEND_
					// is sent only when values carries conversation_status 1.
					id = insertConversationAndUpdateContact(sqlDB,uriLastSegment,values,QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND.ordinal(),true);
					if (values != null) {
						Integer statusVal = (Integer) values.get("conversation_status");
						if (statusVal != null) {
							if(statusVal.intValue() == 1) {
								if (DEBUG_ON) {
									Log.d(TAG, " Message inserted status is MESSAGE_STATUS_READY_TO_SEND ");
									Log.d(TAG, " notifyChange content://com.welvatix.qugo/conversation/INSERT_SEND_/# to service content observer ");
								}
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#"), null);
							}
						}
					}
					break;
				// Attachment messages are stamped NEW_MESSAGE_CREATED, and nothing is sent beyond
				// the helper's conversation-list notification.
				case CONVERSATION_INSERT_SEND_ATTACH:
					id = insertConversationAndUpdateContact(sqlDB,uriLastSegment,values,QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_CREATED.ordinal(),true);
					break;
				// Returns -1 when the message id is already in a conversation row; otherwise it
				// returns the new push notification row id.
				case INSERT_PUSH_NOT_PRESENT_IN_CONV:
					id = insertPushNotPresentInConversationByMessageId(sqlDB,uriLastSegment,values);
					break;
				case ANIMATION_INSERT:
					if (DEBUG_ON) {
						Log.v(TAG, "ANIMATION_INSERT..  uri = " + uri);
					}
					// Only animations with usage state RECEIVE are stored. Any other state, or a
					// missing state, sets id to 0 and inserts nothing, and a null values object
					// skips the whole block and returns "<segment>/0".
					if (values != null) {
						Integer animationState = (Integer) values.get("animation_usage_state");
						if (DEBUG_ON) {
							Log.v(TAG, "ANIMATION_INSERT..  ANIMATION_USUAGE_STATE val = " + animationState);
						}
						if (animationState != null && animationState.intValue() == QugoAnimationContract.ANIMANTION_USAGE_STATES.RECEIVE.ordinal()) {
							// The topic and conversation id are read before being removed from
							// values, and the removal changes the caller's ContentValues object
							// too. When the topic is present, animation_conversation_id must be
							// present as well, because it is unboxed.
							String contactTopic = (String) values.get("animation_contact_topic");
							Integer conversationID = (Integer) values.get("animation_conversation_id");
							// remove the topic and id, they are not stored in the animation table
							values.remove("animation_contact_topic");
							values.remove("animation_conversation_id");
							if (DEBUG_ON) {
								Log.v(TAG, "ANIMATION_INSERT..  topic  = " + contactTopic + " conv_id ");
							}
							// With a topic and a positive conversation id, the animation row and
							// the contact stamp go in one transaction. Otherwise the animation
							// alone is inserted with CONFLICT_FAIL, and a constraint failure there
							// leads to the -100 result.
							if (contactTopic != null && conversationID.intValue() > 0 ) {
								// animation received for a conversation, the contact is updated too
								id = insertAnimationAndUpdateContact(sqlDB,values,contactTopic,conversationID);
							} else {
								id = sqlDB.insertWithOnConflict(uriLastSegment, null, values, SQLiteDatabase.CONFLICT_FAIL);
							}
							// Notifications go out only for a stored row; a positive id refreshes
							// the download list and the conversation modification join.
							if (id > 0) {
								notifyDownloadList();
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_/#"), null);
							}
						} else {
							id = 0;
						}
					}
					break;
				case MEDIA_INSERT:
					if (DEBUG_ON) {
						Log.v(TAG, "MEDIA_INSERT..  uri = " + uri);
					}
					if (values != null) {
						// media_status and media_conversation_id must both be present, since
						// media_status is unboxed here and the conversation id is unboxed when
						// passed to the helpers.
						Integer mediaStatus = (Integer) values.get("media_status");
						Integer conversationID = (Integer) values.get("media_conversation_id");
						String contactTopic = (String) values.get("contact_topic");
						if (DEBUG_ON) {
							Log.v(TAG, "MEDIA_INSERT..  media status  = " + mediaStatus + " conv_id = " + conversationID);
						}
						// RECEIVED media replaces the conversation's previous media row and stamps
						// the contact with MESSAGE_READ. Any other status replaces the media row
						// without touching the contact.
						if (mediaStatus.intValue() == QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal()) {
							id = insertMediaAndUpdateContact(sqlDB,values,contactTopic,conversationID);
						} else {
							id = insertMediaAfterDelete(sqlDB,values,contactTopic,conversationID);
						}
						if (id > 0) {
							notifyDownloadList();
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_/#"), null);
						}
					}
					break;

				default:
					throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			if (DEBUG_ON) {
				Log.v(TAG, " insert uri = " + getBasePath(uri) + "/" + id);
			}
			retVal = Uri.parse(getBasePath(uri) + "/" + id);
		} catch (SQLiteConstraintException sqlConstraintEx ) {
			// This stack trace is printed whether or not DEBUG_ON is set, unlike the other
			// handlers in this class.
			sqlConstraintEx.printStackTrace();
			try {
				// -100 tells the caller that a constraint failed. Resolving the base path can
				// throw again, in which case retVal stays null.
				retVal = Uri.parse(getBasePath(uri) + "/-100");
			} catch (QugoDbMalformedUriException ex) {
				if (DEBUG_ON) {
					ex.printStackTrace();
				}
			}
		} 	catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		}
		return retVal;
	}


	/**
	 * Inserts or replaces every row in one transaction using CONFLICT_REPLACE, so a row colliding
	 * on a unique key overwrites the stored one. A row that throws SQLException is skipped and not
	 * counted. The transaction is committed even when no row was counted, so an empty array
	 * returns 0 after an empty commit.
	 */
	private int insertUpdateMultipleContacts(ContentValues[] values,
			String uriLastSegment, Uri uri) {
		int rowsUpdatedCount = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " insertUpdateMultipleContacts ... values length = " + values.length);
		}
		SystemClock.currentThreadTimeMillis();
		final SQLiteDatabase sqlDB = database.getWritableDatabase();
		sqlDB.beginTransaction();
		try {
			for (int i = 0; i < values.length; i++) {
				ContentValues cv = values[i];
				if (DEBUG_ON) {
					Log.d(TAG, " insertUpdateMultipleContacts ... inserting cv = " + cv);
				}
				try {
					// Insert or replace, a failing row is skipped
					sqlDB.insertWithOnConflict(uriLastSegment, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
					rowsUpdatedCount++;
				} catch (SQLException sqlEx) {
					if (DEBUG_ON) {
						sqlEx.printStackTrace();
					}
				}
			}
			sqlDB.setTransactionSuccessful();
			if (DEBUG_ON) {
				Log.d(TAG, " insertUpdateMultipleContacts ...setTransactionSuccessful ");
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertUpdateMultipleContacts ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return rowsUpdatedCount; 
	}


	/**
	 * Inserts a batch in one transaction and commits regardless of per-row failures. Contact rows
	 * use CONFLICT_FAIL, so a duplicate throws, is skipped and is not counted. Other tables use
	 * CONFLICT_IGNORE, where a duplicate returns -1 without throwing and is still counted. Three
	 * contacts with a duplicate second row give 2, while three pending rows with one duplicate
	 * give 3.
	 */
	private int insertMultiple(ContentValues[] values, String uriLastSegment, Uri uri) {
		int rowsUpdatedCount = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " insertMultiple ... values length = " + values.length);
		}
		SystemClock.currentThreadTimeMillis();
		final SQLiteDatabase sqlDB = database.getWritableDatabase();
		sqlDB.beginTransaction();
		try {
			for (int i = 0; i < values.length; i++) {
				ContentValues cv = values[i];
				if (DEBUG_ON) {
					Log.d(TAG, " insertMultiple ... inserting cv = " + cv);
				}
				try {
					if (uriLastSegment.equals(CONTACT_TABLE_NAME)) {
						sqlDB.insertWithOnConflict(uriLastSegment, null, cv, SQLiteDatabase.CONFLICT_FAIL);
					} else {
						sqlDB.insertWithOnConflict(uriLastSegment, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
					}
					rowsUpdatedCount++;
				} catch (SQLException sqlEx) {
					if (DEBUG_ON) {
						sqlEx.printStackTrace();
					}
				}
			}
			sqlDB.setTransactionSuccessful();
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultiple ...setTransactionSuccessful ");
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertMultiple ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return rowsUpdatedCount; 
	}


	/**
	 * Creates the database helper. The result is true whenever the constructor returns, since a
	 * newly created object is not null.
	 */
	@Override
	public boolean onCreate() {
		// Regular Content Provider not encrypted
		boolean returnVal = false;
		if (DEBUG_ON) {
			Log.d(TAG, "  onCreate ...  " + this);
		}
		Context context = getContext();
		database = new QugoDBHelper(context);
		if (DEBUG_ON) {
			Log.d(TAG, "  onCreate ...  " + this + " context = " + context + " database = " + database);
		}
		returnVal = (database != null);
		return returnVal;
	}

	@Override
	public void onLowMemory() {
	}

	/**
	 * Runs a SELECT through SQLiteQueryBuilder, either on the table chosen by the URI type or, for
	 * join types, on a table expression supplied by the caller. It attaches notification URIs so
	 * the cursor reloads when matching notifyChange calls arrive. Unknown types escape as
	 * IllegalArgumentException, and a malformed URI yields null.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SystemClock.currentThreadTimeMillis();
		Cursor cursor = null;
		boolean needsConversationTableExtraField = false;
		if (DEBUG_ON) {
			Log.d(TAG, " query ...   = " + uri + " content provider = " + this);
		}
		String groupBy = null;
		try {
			int id = sUriMatcher.match(uri);
			if (DEBUG_ON) {
				Log.d(TAG, " query ...   = " + uri + " match = " + id);
			}
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE.values()[sUriMatcher.match(uri)];
			// The caller's sort order, selection and arguments are copied so the join types and
			// the empty-selection rule can replace them while the originals stay available for
			// logging.
			String finalSortOrder = sortOrder;
			String finalSelection = selection;
			String finalSelectionArgs[] = selectionArgs;
			String tableNameStr = "";
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			switch (uriType) {
				case NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI:
					tableNameStr = getTableName(uri);
					// Rows are grouped by notification_conversation_topic, giving one result row
					// per topic.
					groupBy = "notification_conversation_topic";
					if (DEBUG_ON) {
						Log.d(TAG, " Query NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI  " + tableNameStr);
					}
					break;
				case ID_BASED:
					if (DEBUG_ON) {
						Log.d(TAG, " ID_BASED ");
					}
					tableNameStr = getTableName(uri);
					// appendWhere adds "_ID=" plus the last path segment, and SQLiteQueryBuilder
					// combines it with the caller's selection using AND; .../conversation/42
					// restricts the result to _ID=42.
					builder.appendWhere(ROW_ID + uri.getLastPathSegment());
					break;
				case ALL:
					if (DEBUG_ON) {
						Log.d(TAG, " ALL_BASED ");
					}
					tableNameStr = getTableName(uri);
					break;
				case CONTACT_TOTAL_UNREAD_URI:
					tableNameStr = getTableName(uri);
					break;
				case CONVERSATION_TOPIC_COUNT:
					tableNameStr = getTableName(uri);
					break;
				case CONTACT_QUERY_NAME_ALL:
					tableNameStr = getTableName(uri);
					break;
				// No break: after the topic is recorded for notifyConversationList, this case
				// continues into the join handling below.
				case CONTACT_CONVERSATION_MODIFICATION_JOIN:
					setLastQueriedConversationTopic(selectionArgs);
				case CHANNEL_CONTACT_QUERY_ALL:
				case CONVERSATION_TOPIC_CONTACT_NAME_JOIN:
				case GROUP_PROFILE_JOIN:
				case JOIN_BASED:
					// Join types carry the table expression in the sort order as "order#tables";
					// "conversation_time ASC#qugo_contact JOIN qugo_conversation ON ..." splits
					// into a sort order and a FROM clause. Without a '#', the whole string is the
					// table expression and no sort order is used, so sortOrder must not be null
					// for these types.
					needsConversationTableExtraField = true;
					tableNameStr = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, " JOIN_BASED =  sortOrder recieved =  " + sortOrder);
					}
					// the sort order carries "order#tables" for join queries
					String [] sortTempString = TextUtils.split(sortOrder, "#");
					if (sortTempString.length > 1) {
						finalSortOrder = sortTempString[0];
						tableNameStr = sortTempString[1];
					} else {
						finalSortOrder = null;
						tableNameStr = sortTempString[0];
					}
					if (DEBUG_ON) {
						Log.d(TAG, " tableName =   " + tableNameStr);
					}
					break;
				// A plain table query that also records a one-argument selection as the topic
				// whose changes notifyConversationList should announce.
				case CONTACT_CONVERSATION_MODIFICATION:
					tableNameStr = getTableName(uri);
					setLastQueriedConversationTopic(selectionArgs);
					break;
				case CONVERSATION_QUERY_LIST:
					tableNameStr = getTableName(uri);
					break;
				default:
					throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			// The table expression is trimmed because the text taken from a join sort order may
			// carry surrounding spaces.
			builder.setTables(tableNameStr.trim());
			builder.toString();
			if (DEBUG_ON) {
				if (selection != null && selectionArgs != null) {
					Log.d(TAG, "tables = " + tableNameStr + " selection = " + selection
							+ " selectionARgs length = " + selectionArgs.length
							+ " sortOrder = " + finalSortOrder);
				}
			}
			if (DEBUG_ON) {
				if(projection != null) {
					if(projection.length > 1) {
						Log.d(TAG, "projection[0] = " + projection[0] + " projection[1] = " + projection[1]);
					}
				}
				if( selectionArgs != null && selectionArgs.length == 3) {
					Log.d(TAG, " query selection = " + selection + " selectionARgs 0 = " + selectionArgs[0] + " selectionARgs 1 = " + selectionArgs[1]
					                                                                                                                              + "selectionARgs 2 ="
					                                                                                                                              + selectionArgs[2]);
				}
				if( selectionArgs != null && selectionArgs.length == 2) {
					Log.d(TAG, " query selection = " + selection + " selectionARgs 0 = " + selectionArgs[0] + " selectionARgs 1 = " + selectionArgs[1]);
				}
			}
			// An empty selection string drops both the selection and its arguments, so the builder
			// adds no WHERE beyond an ID_BASED appendWhere; a null selection is passed on as null.
			if (selection != null) {
				if (selection.length() == 0) {
					finalSelection = null;
					finalSelectionArgs = null;
				}

			}

			if (DEBUG_ON) {
				Log.d(TAG, " Query builder " + builder.getTables());
			}
			if (DEBUG_ON) {
				Log.d(TAG, " Query GROUP BY = " + groupBy);
			}
			// groupBy is set only for the notification count type, and having and limit are not
			// used.
			cursor = builder.query(database.getReadableDatabase(), projection,
					finalSelection, finalSelectionArgs, groupBy, null, finalSortOrder, null);
			if (DEBUG_ON) {
				Log.d(TAG, " query success cursor=  ...  " + cursor.toString());
				Log.d(TAG, " query success cursor count =  ...  " + cursor.getCount());
			}
			// Notification URIs follow the table. The exact contact, user, group contact and
			// animation pack tables get the request URI. A join expression that mentions
			// qugo_contact gets it only for the join types that set
			// needsConversationTableExtraField.
			if (tableNameStr.equals(CONTACT_TABLE_NAME)) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			} else if (tableNameStr.contains(CONTACT_TABLE_NAME)) {
				if (needsConversationTableExtraField) {
					cursor.setNotificationUri(getContext().getContentResolver(), uri);
				}
			}
			if (tableNameStr.equals(USER_TABLE_NAME)) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			} 
			if (tableNameStr.equals(GROUP_CONTACT_TABLE_NAME)) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
			if (tableNameStr.equals(ANIMATION_PACK_TABLE_NAME)) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
			// These five URI types also register the request URI, whatever table they read.
			if (uriType.ordinal() == QugoDbManagerFactory.URI_TYPE.CONTACT_QUERY_NAME_ALL.ordinal()) {
				if (cursor != null) {
					cursor.setNotificationUri(getContext().getContentResolver(), uri);
				}
			}
			if (uriType.ordinal() == QugoDbManagerFactory.URI_TYPE.CHANNEL_CONTACT_QUERY_ALL.ordinal()) {
				if (cursor != null) {
					cursor.setNotificationUri(getContext().getContentResolver(),uri);
				}				
			}
			if (uriType.ordinal() == QugoDbManagerFactory.URI_TYPE.CONTACT_TOTAL_UNREAD_URI.ordinal()) {
				if (cursor != null) {
					cursor.setNotificationUri(getContext().getContentResolver(),uri);
				}				
			}
			if (uriType.ordinal() == QugoDbManagerFactory.URI_TYPE.CONTACT_CONVERSATION_MODIFICATION.ordinal()) {
				if (cursor != null) {
					if (DEBUG_ON) {
						Log.d(TAG, " uriType == QugoDbManagerFactory.CONTACT_CONVERSATION_MODIFICATION ");
					}
					cursor.setNotificationUri(getContext().getContentResolver(),uri);
				}				
			}
			if (uriType.ordinal() == QugoDbManagerFactory.URI_TYPE.CONTACT_CONVERSATION_MODIFICATION_JOIN.ordinal()) {
				if (cursor != null) {
					if (DEBUG_ON) {
						Log.d(TAG, " uriType == QugoDbManagerFactory.CONTACT_CONVERSATION_MODIFICATION_JOIN ");
					}
					cursor.setNotificationUri(getContext().getContentResolver(),uri);
				}				
			}
			if (DEBUG_ON) {
				Log.d(TAG, " query success returing cursor" + cursor);
			}
		} catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
			if (DEBUG_ON) {
				Log.d(TAG, " query  returing cursor null");
			}
			// A malformed URI makes query return null, which callers must handle.
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Updates rows chosen by the URI type, usually followed by type-specific notifications, and
	 * returns the row count or -1. It returns -1 for UPDATE_SET, for UPDATE_CONVERSATION_STATUS
	 * unless conversation_status is 1, and when the URI is malformed. After the switch, an update
	 * resolved to qugo_contact also refreshes the join, the group conversation and the name list.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (DEBUG_ON) {
			Log.d(TAG, " update ...  uri = " + uri);
		}
		SystemClock.currentThreadTimeMillis();
		// Starting at -1 means paths that never assign a count, such as UPDATE_SET, report -1.
		int rowsUpdated = -1;
		String tableName = null;
		try {
			int match = sUriMatcher.match(uri);
			if (DEBUG_ON) {
				Log.d(TAG, " update ...  match = " + match);
			}
			final QugoDbManagerFactory.URI_TYPE uriType = QugoDbManagerFactory.URI_TYPE.values()[match];
			final SQLiteDatabase sqlDB = database.getWritableDatabase();
			switch (uriType) {
				case ALL:
					tableName = getTableName(uri);
					// As in query, an empty selection becomes null with null arguments, so the
					// update then applies to every row of the table.
					if (selection != null) {
						if (selection.length() == 0) {
							if (DEBUG_ON) {
								Log.d(TAG, "update selection = " + selection
										+ " selection.length() = "
										+ selection.length());
							}
							selection = null;
							selectionArgs = null;
						}
					}
					if (DEBUG_ON) {
						Log.d(TAG, "update tableName = " + tableName
								+ " values = " + values + "rowsUpdated = "
								+ rowsUpdated);
					}
					if(selectionArgs != null && selectionArgs.length == 3) {
						if (DEBUG_ON) {
							Log.d(TAG, " update selection = " + selection + " selectionARgs 0 = " + selectionArgs[0] + " selectionARgs 1 = " + selectionArgs[1]
							                                                                                                       + "selectionARgs 2 ="
							                                                                                                       + selectionArgs[2]);
						}
					}
					rowsUpdated = sqlDB.update(tableName, values, selection,
							selectionArgs);
					if (DEBUG_ON) {
						Log.d(TAG, "update rowsUpdated ALL = " + rowsUpdated);
					}
					break;
				case ID_BASED:
					tableName = getTableName(uri);
					// The id comes from the last path segment, and the caller's selection and
					// arguments are ignored; .../user/3 updates where _ID=3.
					rowsUpdated = sqlDB.update(tableName, values, ROW_ID
							+ uri.getLastPathSegment(), null);
					if (DEBUG_ON) {
						Log.d(TAG, "update rowsUpdated ID  = " + rowsUpdated);
					}
					break;
				// selectionArgs[0] is passed to notifyConversationList as the topic, so the first
				// selection argument must be the conversation topic.
				case CONTACT_CONVERSATION_MODIFICATION:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					if (selectionArgs != null) {
						notifyConversationList(selectionArgs[0]);
					}
					break;
					// raw statement: the SET part comes from the values, the last selection argument is bound
				case UPDATE_SET:
					// Under the key " SET ", values must hold the text that follows UPDATE,
					// meaning the table and its SET clause, because it is appended verbatim. A
					// non-empty selection loses its last two characters and gains a '?', and only
					// selectionArgs[0] is bound; "conversation_topic = ?" becomes
					// "conversation_topic =?". The resolved table name is used only by the
					// notifications after the switch.
					tableName = getTableName(uri);
					StringBuffer sqlString = new StringBuffer("UPDATE ");
					sqlString.append(values.getAsString(_SET));
					Object[] updateSetArgs = new Object[0];
					if (selection != null) {
						if (selection.length() > 0) {
							sqlString.append(" WHERE " + selection.substring(0,(selection.length() - 2)) + '?');
							// selectionArgs must be non-null when the selection is non-empty,
							// since its first element is read.
							updateSetArgs = new Object[]{selectionArgs[0]};
						}
					}
					if (DEBUG_ON) {
						Log.d(TAG, " UPDATE_SET query = " + sqlString);
					}
					sqlDB.execSQL(sqlString.toString(), updateSetArgs);										
					// values is cleared after the statement, so the caller's ContentValues comes
					// back empty.
					values.clear();
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
					break;
				// Unread count changes refresh the total-unread observers, independent of how many
				// rows matched.
				case CONTACT_UNREAD_MODIFIED_URI:
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact status CONTACT_UNREAD_MODIFIED_URI ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#"), null);
					break;
				// NAME_UPDATE_CONTACT is sent only when contact_updated equals
				// CONTACT_NAME_UPDATED. The group conversation and admin-change URIs are refreshed
				// for any non-null values.
				case CONTACT_UPDATE_GROUP_NAME:
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact name values = " + values);
					}
					tableName = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact name values tableName = " + tableName);
					}
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					if (DEBUG_ON) {
						Log.d(TAG, " updated after  group contact name values = " + values);
					}
					if (values != null) {
						Integer valToSend = (Integer) values.get("contact_updated");
						if (DEBUG_ON) {
							Log.d(TAG, " updated group contact val = " + valToSend.intValue());
						}
						if (valToSend != null) {
							if(valToSend.intValue() == QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NAME_UPDATED.ordinal()) {
								if (DEBUG_ON) {
									Log.d(TAG, " updated group contact name");
									Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/# to service content observer ");
								}
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/#"), null);
							}
						}
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#"), null);
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					}
					break;
				// Follows the name-update pattern, keyed on CONTACT_NOTIFICATION_UPDATED, but here
				// the group and admin refreshes run even when values is null.
				case CONTACT_UPDATE_NOTIFICATION:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					if (values != null) {
						Integer valToSend = (Integer) values.get("contact_updated");
						if (valToSend != null) {
							if(valToSend.intValue() == QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOTIFICATION_UPDATED.ordinal()) {
								if (DEBUG_ON) {
									Log.d(TAG, " updated contact notification");
									Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/# to service content observer ");
								}
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/#"), null);
							}
						}
					}
					if (DEBUG_ON) {
						Log.v(TAG, "updated group contact image   ");
					}
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					break;
				// The image counterpart, keyed on CONTACT_IMAGE_UPDATED, with the same
				// unconditional group and admin refreshes.
				case CONTACT_UPDATE_GROUP_IMAGE:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					if (values != null) {
						Integer valToSend = (Integer) values.get("contact_updated");
						if (valToSend != null) {
							if(valToSend.intValue() == QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_IMAGE_UPDATED.ordinal()) {
								if (DEBUG_ON) {
									Log.d(TAG, " updated group contact image");
									Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/# to service content observer ");
								}
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/#"), null);
							}
						}
					}
					if (DEBUG_ON) {
						Log.v(TAG, "updated group contact image   ");
					}
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					break;
				// Avatar image changes refresh four contact URIs so lists, admin views and
				// image-status observers reload.
				case CONTACT_UPDATE_AVATAR_IMAGE:
					if (DEBUG_ON) {
						Log.d(TAG, " updated contact image to CONTACT_UPDATE_AVATAR_IMAGE ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_IMAGE_STATUS_CHANGED_/#"), null);
					break;
				case CONTACT_GROUP_ADMIN_CHANGE:
					if (DEBUG_ON) {
						Log.d(TAG, " updated contact admin pub topic ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					break;
				// The helper reads the group topic, the new admin topic and the status from values
				// rather than from selection. It returns 1 whenever it completes, so the three
				// refreshes below follow every completed call.
				case GROUP_ADMIN_UPDATE_STATE:
					tableName = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, " updated GROUP_ADMIN_UPDATE_STATE =  " + tableName + " selection = " + selection);
					}
					rowsUpdated = updateContactAdminForGroupAndSetAdminInGroupContact(sqlDB, tableName,values,selection,selectionArgs);
					if (rowsUpdated > 0) {
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/group_contact"), null);
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_"), null);
					}
					break;
				// Online status changes refresh USER_STATUS_UPDATE_ONLINE_.
				case STATUS_UPDATE_ONLINE_CHANGED:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATUS_UPDATE_ONLINE_"), null);
					break;
				case USER_AVATAR_STRING_CHANGED:
					if (DEBUG_ON) {
						Log.d(TAG, " USER_AVATAR_STRING_CHANGED  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_"), null);
					// STATUS_UPDATE_ is sent when contact_no or user_customized_avatar is
					// non-empty in values, so it goes out twice when both are.
					if (values != null) {
						String contactNo = (String) values.get("contact_no");
						if (contactNo != null && contactNo.length() > 0) {
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_"), null);
						}
					}
					if (values != null) {
						String customizedAvatar = (String) values.get("user_customized_avatar");
						if (customizedAvatar != null && customizedAvatar.length() > 0) {
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_"), null);
						}
					}
					break;
				case USER_AVATAR_IMAGE_UPDATE:
					if (DEBUG_ON) {
						Log.d(TAG, " USER_AVATAR_IMAGE_UPDATE  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_"), null);
					break;
				// Pack config changes refresh ANIMATION_CONFIG_PACK_UPDATED_.
				case ANIMATION_PACK_CONFIG_UPDATE:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					if (DEBUG_ON) {
						Log.d(TAG, " updated animation config by server ");
					}
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/animation_packs_config/ANIMATION_CONFIG_PACK_UPDATED_/#"), null);
					break;
				// conversation_status picks the path. A value of 1 updates directly and notifies
				// INSERT_SEND_, 3 goes through the delivered helper, 2 goes through the sent
				// helper, and any other value updates nothing. The helpers' counts are not
				// assigned, so rowsUpdated stays -1 for every value except 1.
				case UPDATE_CONVERSATION_STATUS:
					tableName = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, "  QugoDbManagerFactory.UPDATE_CONVERSATION_STATUS tableName = " + tableName + " row updated = " + rowsUpdated);
					}
					if (values != null) {
						Integer valToSend = (Integer) values.get("conversation_status");
						if (valToSend != null) {
							if(valToSend.intValue() == 1) {
								if (DEBUG_ON) {
									Log.d(TAG, " updated status to MESSAGE_STATUS_READY_TO_SEND ");
									Log.d(TAG, " notifyChange content://com.welvatix.qugo/conversation/INSERT_SEND_/# to service content observer ");
								}
								rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
								getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#"), null);
							}
						}
						valToSend = (Integer) values.get("conversation_status");
						if (valToSend != null) {
							if(valToSend.intValue() == 3) {
								// The delivered helper expects selectionArgs[0] to be the
								// conversation_message_id.
								updateConversationDeliveredAndContact(sqlDB,tableName,values,selection, selectionArgs);
							}
						}
						valToSend = (Integer) values.get("conversation_status");
						if (valToSend != null) {
							if(valToSend.intValue() == 2) {
								// The sent helper expects selectionArgs[0] to be the conversation
								// _id.
								updateConversationSendAndContact(sqlDB,tableName,values,selection, selectionArgs);
							}
						}
						break;
					}
					// Reached only when values is null, in which case nothing is updated.
					rowsUpdated = -1;
					break;
				// The row is updated first, then contact_state selects the notification.
				// CONTACT_TO_BLOCK, CONTACT_TO_DELETE and CONTACT_TO_UNREGISTER each send their
				// own contact URI. CONTACT_BLOCKED, CONTACT_ADDED and CONTACT_SUBSCRIBED refresh
				// the channel list when contact_group_status marks a channel.
				case CONTACT_UPDATE_STATE:
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					if (values != null) {
						Integer valToSend = (Integer) values.get("contact_state");
						if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_TO_BLOCK ");
								Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/BLOCK_CONTACT/# to service content observer ");
							}
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/BLOCK_CONTACT/#"), null);
						} else if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_BLOCKED ");
							}
							// contact_group_status must be sent along with contact_state for the
							// channel list to be refreshed here.
							Integer groupStatusState = (Integer) values.get("contact_group_status");
							if (groupStatusState != null) {
								if(groupStatusState.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()) {
									getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
								}
							}
						} else if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_TO_DELETE ");
								Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/DELETE_CONTACT/# to service content observer ");
							}
							Integer groupStatusState = (Integer) values.get("contact_group_status");
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
							if (groupStatusState != null) {
								// DELETE_CONTACT is sent for a contact that is neither IS_GROUP
								// nor GROUP_ADMIN, and only when contact_group_status is present
								// in values; the JOIN_ above goes out regardless.
								if( !(groupStatusState.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal()
										||  groupStatusState.intValue() == QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal())) {
									getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/DELETE_CONTACT/#"), null);
								}
							}
						} else if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_ADDED ");
							}
							// Added and subscribed contacts both refresh the channel list for
							// channel contacts and send CONTACT_INSERT_.
							Integer groupStatusState = (Integer) values.get("contact_group_status");
							if (groupStatusState != null) {
								if(groupStatusState.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()) {
									getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
								}
							}
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_"), null);
						} else if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_ADDED ");
							}
							Integer groupStatusState = (Integer) values.get("contact_group_status");
							if (groupStatusState != null) {
								if(groupStatusState.intValue() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()) {
									getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
								}
							}
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_"), null);
						} else if (valToSend != null && valToSend.intValue() == QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal()) {
							if (DEBUG_ON) {
								Log.d(TAG, " updated contact state to CONTACT_TO_UNREGISTER ");
								Log.d(TAG, " notifyChange content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/# to service content observer ");
							}
							getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/#"), null);
						}
						// CONTACT_GROUP_ADMIN_CHANGE_ is sent for any non-null values, whatever
						// the state.
						getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					}
					break;
				case USER_STATE_CHANGED:
					if (DEBUG_ON) {
						Log.d(TAG, " USER_STATE_CHANGED  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_"), null);
					break;
				case USER_STATUS_UPDATE:
					if (DEBUG_ON) {
						Log.d(TAG, " USER_STATUS_UPDATE  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_"), null);
					// The request URI itself is notified too, so cursors registered on it reload.
					getContext().getContentResolver().notifyChange(uri, null);
					break;
				// Group membership status changes refresh the group contact list, the admin change
				// and the group profile join, even when no row matched.
				case GROUP_CONTACT_UPDATE_STATE:
					if (DEBUG_ON) {

						Log.d(TAG, " updated group contact status GROUP_CONTACT_UPDATE_STATE ");
					}
					tableName = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact status table name =  " + tableName + " selection = " + selection);
					}
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact status values =  " + values);
					}
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					if (DEBUG_ON) {
						Log.d(TAG, " updated group contact status rowsUpdated = " + rowsUpdated);
					}
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/group_contact"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_"), null);
					break;
				// Sends the same refreshes as the case above, but the helper first marks the
				// member as ADMIN in qugo_group_contact and records it as the group's admin in
				// qugo_contact; selectionArgs must be [groupTopic, contactTopic].
				case GROUP_CONTACT_ADMIN_UPDATE_STATE:
					if (DEBUG_ON) {
						Log.d(TAG, " GROUP_CONTACT_ADMIN_UPDATE_STATE updated group contact status GROUP_CONTACT_UPDATE_STATE ");
					}
					tableName = getTableName(uri);
					if (DEBUG_ON) {
						Log.d(TAG, " GROUP_CONTACT_ADMIN_UPDATE_STATE updated group contact status table name =  " + tableName + " selection = " + selection);
					}
					if (DEBUG_ON) {
						Log.d(TAG, " GROUP_CONTACT_ADMIN_UPDATE_STATE updated group contact status values =  " + values);
					}
					rowsUpdated = updateGroupContactStateAndContactAdmin(sqlDB,tableName,values,selection, selectionArgs);
					if (DEBUG_ON) {
						Log.d(TAG, " GROUP_CONTACT_ADMIN_UPDATE_STATE updated group contact status rowsUpdated = " + rowsUpdated);
					}
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/group_contact"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#"), null);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_"), null);
					break;
				// The URI's table supplies channel_sub_topic values through the selection. The
				// helper sets matching contacts to CONTACT_ADDED and refreshes the channel list
				// itself.
				case UPDATE_CONTACT_STATE_CHANNEL_COUNTRY:
					tableName = getTableName(uri);
					rowsUpdated = updateContactStateForChannel(sqlDB,tableName,selection, selectionArgs);
					break;
				case USER_CHANNEL_CHANGED:
					if (DEBUG_ON) {
						Log.d(TAG, " USER_STATE_CHANGED  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_"), null);
					break;
				// Pack state changes refresh the download list and the ANIMATION_PACK_HIDDEN_
				// observers.
				case ANIMATION_PACK_STATE:
					if (DEBUG_ON) {
						Log.d(TAG, " ANIMATION PACK STATE CHANGED  ");
					}
					tableName = getTableName(uri);
					rowsUpdated = sqlDB.update(tableName, values,selection, selectionArgs);
					notifyDownloadList();
					getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/ANIMATION_PACK_HIDDEN_/#"), null);
					break;
				default:
					throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		} catch (QugoDbMalformedUriException ex) {
			if (DEBUG_ON) {
				ex.printStackTrace();
			}
		}
		if (DEBUG_ON) {
			Log.d(TAG, "update tables = " + tableName
					+ " selection = " + selection);
		}
		// tableName is still null when the URI failed to resolve, which skips these refreshes. For
		// qugo_contact they repeat some URIs already sent inside the switch.
		if (tableName != null) {
			if (tableName.equals(CONTACT_TABLE_NAME)) {
				getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
				getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#"), null);
				getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#"), null);
			}
		}

		return rowsUpdated;
	}

	/**
	 * Logs each selection argument with its index when DEBUG_ON is set, and args must not be null
	 * then.
	 */
	void printString(String[] args) {
		if (DEBUG_ON) {
			for (int i = 0; i < args.length; i++) {
				Log.d(TAG, "selection arg [ " + i + " ] = " + args[i]);
			}
		}
	}

	private String getBasePath(Uri uri) throws QugoDbMalformedUriException {
		List<String> pathSegments = uri.getPathSegments();
		if (DEBUG_ON) {
			Log.d(TAG, " getBasePath Uri : " + uri);
			Log.d(TAG, " getBasePath Uri : segments size "
					+ pathSegments.size());
		}
		if (pathSegments.size() < 1) {
			throw new QugoDbMalformedUriException(
					"Uri string is not set correctly....Pls check the URI_TYPE!!");
		}
		String lastSegment = pathSegments.get(0);
		return lastSegment;
	}

	/**
	 * Prefixes the first path segment with "qugo_", turning "animation_pack" into
	 * qugo_animation_pack.
	 */
	private String getTableName(Uri uri) throws QugoDbMalformedUriException {
		String baseString = getBasePath(uri);
		if (DEBUG_ON) {
			Log.d(TAG, " getTableName Base Path : " + baseString);
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(TABLE_NAME).append(baseString);
		return strBuf.toString();
	}

	/**
	 * Builds an IN clause with each element quoted inline as a literal. ["a","b"] with
	 * contact_sub_topic gives "contact_sub_topic in ( 'a' , 'b' ) ", and an empty array gives "in
	 * (  ) ".
	 */
	public String getSelectionString(String arr[], String columnName) {
		int len = arr.length;
		StringBuffer sb = new StringBuffer();
		sb.append( columnName + " in ( ");

		for (int k = 0; k < len; k++) {
			sb.append("'" + arr[k] + "'");
			if (k != len - 1) {
				sb.append(" , ");
			}
		}
		sb.append(" ) ");
		return sb.toString();
	}

	/**
	 * Records the topic from a one-argument selection, or null for any other argument count. A
	 * null topic makes later notifyConversationList calls announce changes for every topic.
	 */
	private void setLastQueriedConversationTopic(String[] selectionArgs) {
		if(selectionArgs != null && selectionArgs.length == 1) {
			lastQueriedConversationTopic = selectionArgs[0];
		} else {
			lastQueriedConversationTopic = null;
		}
	}
	
	/**
	 * Sends CONTACT_CONVERSATION_MODIFICATION_JOIN_ when no topic is recorded or when the given
	 * topic matches the recorded one, and sends JOIN_ in every case. When a topic is recorded,
	 * topic must not be null, since equals is called on it. With "t1" recorded, a change on "t2"
	 * refreshes only JOIN_.
	 */
	void notifyConversationList(String topic) { 
		if (DEBUG_ON) {
			Log.d("QugoDBHelper", " notifyConversationList " + " topic = " + topic + " lastQueriedConversationTopic = " + lastQueriedConversationTopic);
		}
		if (lastQueriedConversationTopic == null || (lastQueriedConversationTopic != null && topic.equals(lastQueriedConversationTopic))) {
			getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_/#"), null);
			if (DEBUG_ON) {
				Log.d("QugoDBHelper", " notifyConversationList notification done");
			}
		}
		getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/contact/JOIN_"), null);
	}

	void notifyDownloadList() {
		getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/animation_pack"), null);
	}


	/**
	 * Deletes one conversation message. In the same transaction it stamps the topic's contact with
	 * the deleted id, MESSAGE_DELETED and the current time, and it keeps the newest message from
	 * before the delete in the deleted-metadata table. selectionArgs must be [topic,
	 * conversationId], and they are bound unchanged to the caller's selection. After commit it
	 * notifies the conversation list and re-runs the push notification flow; an exception rolls
	 * back and skips both.
	 */
	private synchronized int deleteConversationUpdateContactBasedOnID(SQLiteDatabase sqlDB, String uriLastSegment, String selection, String[] selectionArgs) {
		int rowsUpdated = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " deleteConversationUpdateContactBasedOnID ...tableName " + uriLastSegment);
		}
		String contactTopic = null;
		DeletedConversation conv=  null;
		StringBuffer sb = null;
		sqlDB.beginTransaction();
		String conversationId = null;
		try {
			contactTopic = selectionArgs[0];
			conversationId = selectionArgs[1];
			// Latest conversation of the topic, kept in the conversation meta data table
			conv = getConversationWithLatestTime(sqlDB,contactTopic);
			// The latest message was captured just before this delete, so the metadata records
			// what was newest before the removal, even when the deleted row was that newest one.
			rowsUpdated = sqlDB.delete(uriLastSegment, selection, selectionArgs);
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnID ...delete successful");
			}
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnID ...topic " + contactTopic + " id = " + conversationId);
			}
			// Builds "UPDATE qugo_contact SET modified_conversation_id = 7 ,
			// conversation_operation = <MESSAGE_DELETED ordinal> , conversation_updated_time =
			// <now millis>  WHERE contact_pub_topic = ?". The id is appended as text, and only the
			// topic is bound.
			sb = new StringBuffer("UPDATE ");
			sb.append(CONTACT_TABLE_NAME).append(_SET)
			.append(MODIFIED_CONTACT_CONV_ID).append(  "" +conversationId).append(COMMA).append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED.ordinal()).
			append(COMMA).append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE).append('?');
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnID ... update query = " + sb.toString());
			}
			sqlDB.execSQL(sb.toString(), new Object[]{contactTopic});
			// insert the data in conversation metadata table
			if (conv != null) {
				// Unlike the topic delete, this path checks only that conv exists, not whether its
				// mid and topic fields are set.
				insertConversationDeletedMetadata(sqlDB,conv);
			}
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnID ...update successful");
			}
			// The commit follows the metadata insert, so the delete, the contact stamp and the
			// metadata are stored together.
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnID ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		// These calls run after endTransaction, so observers and the re-sent notification see the
		// committed state.
		notifyConversationList(contactTopic);
		cancelAndResendNotification();
		return rowsUpdated;
	}


	/**
	 * Deletes several messages of one topic. selectionArgs[0] is the conversation id stamped on
	 * the contact, [1] is the topic, and the remaining elements are bound to the caller's
	 * selection. The contact stamp, the metadata and the commit happen only when at least one row
	 * was deleted; with none, the transaction ends unsuccessful and no notification is sent.
	 */
	private synchronized int deleteConversationUpdateContactBasedOnMultipleID(SQLiteDatabase sqlDB, String uriLastSegment, String selection, String[] selectionArgs) {
		int rowsUpdated = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ...tableName " + uriLastSegment + " selection = " + selection);
		}
		String contactTopic = null;
		DeletedConversation conv=  null;
		StringBuffer sb = null;
		sqlDB.beginTransaction();
		String conversationId = null;
		try {
			// Here the order is [conversationId, topic], the reverse of the single-id delete.
			conversationId = selectionArgs[0];
			contactTopic = selectionArgs[1];
			// Latest conversation of the topic, kept in the conversation meta data table
			conv = getConversationWithLatestTime(sqlDB,contactTopic);
			// ["12", "t1", "12", "13"] binds ["12", "13"] to a selection such as "_id IN (?,?)"
			// and stamps conversation id 12 on topic t1's contact.
			rowsUpdated = sqlDB.delete(uriLastSegment, selection, Arrays.copyOfRange(selectionArgs, 2, selectionArgs.length));
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ...delete successful rowsDeleted = " + rowsUpdated);
			}
			if (rowsUpdated > 0) {
				if (DEBUG_ON) {
					Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ...topic " + contactTopic + " id = " + conversationId);
				}
				sb = new StringBuffer("UPDATE ");
				sb.append(CONTACT_TABLE_NAME).append(_SET)
				.append(MODIFIED_CONTACT_CONV_ID).append(  "" +conversationId).append(COMMA).append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED.ordinal()).
				append(COMMA).append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE).append('?');
				if (DEBUG_ON) {
					Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ... update query = " + sb.toString());
				}
				sqlDB.execSQL(sb.toString(), new Object[]{contactTopic});
				// insert the data in conversation metadata table
				if (conv != null) {
					insertConversationDeletedMetadata(sqlDB,conv);
				}
				if (DEBUG_ON) {
					Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ...update successful");
				}
				sqlDB.setTransactionSuccessful();
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnMultipleID ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		if (rowsUpdated > 0) {
			notifyConversationList(contactTopic);
			cancelAndResendNotification();
		}
		return rowsUpdated;
	}


	/**
	 * Cancels the notification posted with id 11115 and broadcasts an intent carrying only the
	 * push RECEIVE action. Unlike the broadcast in insertConversationAndUpdateContactWithUnread,
	 * it has no id or topic extras.
	 */
	private void cancelAndResendNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(11115);
		Intent notifIntent = new Intent();
		notifIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		getContext().sendBroadcast(notifIntent);
	}


	/**
	 * Clears a topic's conversation in one transaction: the push notification rows for its
	 * messages, the conversation rows, and the downloaded media for the topic. It also sets the
	 * contact's unread count, modified id, operation and update time to 0. The newest message from
	 * before the delete is kept in the deleted-metadata table when it has a topic and a message
	 * id. selectionArgs must hold exactly the topic, since the same array is bound to the media
	 * delete, which has one placeholder.
	 */
	private synchronized int deleteConversationUpdateContactBasedOnTopic(SQLiteDatabase sqlDB, String uriLastSegment, String selection, String[] selectionArgs) {
		int rowsUpdated = 0;
		int notificationRowsDeleted = 0;
		int imageRowsDeleted = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...tableName " + uriLastSegment);
		}
		String contactTopic = null;
		DeletedConversation conv=  null;
		StringBuffer sb = null;
		sqlDB.beginTransaction();
		try {
			// selectionArgs[0] is the topic, used for the metadata lookup, the push subquery and
			// the contact update.
			contactTopic = selectionArgs[0];
			// Latest conversation of the topic, kept in the conversation meta data table
			conv = getConversationWithLatestTime(sqlDB,contactTopic);
			// First delete the push notifications of the topic's conversations
			notificationRowsDeleted = sqlDB.delete(PUSH_NOTIFICATION_TABLE_NAME, " notification_message_id IN ( select c.conversation_message_id from qugo_conversation c inner join qugo_push_notification pn on c.conversation_message_id = pn.notification_message_id where c.conversation_topic = ? ) ", new String[]{""+contactTopic});
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic notification_rows_deleted = " + notificationRowsDeleted);
			}
			// Push rows were deleted first because their subquery finds them by joining
			// qugo_conversation; once the conversation rows are gone, that join would match
			// nothing.
			rowsUpdated = sqlDB.delete(uriLastSegment, selection, selectionArgs);
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...delete successful");
			}
			// downloaded media of the topic, if any
			imageRowsDeleted = sqlDB.delete(MEDIA_TABLE_NAME, IMAGE_DOWNLOADED_CONTACT_TOPIC, selectionArgs);
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...image_rows_deleted " + imageRowsDeleted);
			}
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...topic " + contactTopic);
			}
			// Produces "UPDATE qugo_contact SET contact_unread_count = 0 ,
			// modified_conversation_id = 0 , conversation_operation = 0 ,
			// conversation_updated_time = 0 WHERE contact_pub_topic = ?" with the topic bound.
			sb = new StringBuffer("UPDATE ");
			sb.append(CONTACT_TABLE_NAME).append(_SET)
			.append(CONTACT_UNREAD_COUNT).append(0).append(COMMA).
			append(MODIFIED_CONTACT_CONV_ID).append(0).append(COMMA).
			append(CONTACT_CONV_OPERATION).append(0).append(COMMA).
			append(CONTACT_CONV_UPDATED_TIME).append(0).append(CONTACT_TOPIC_WHERE).append('?');
			sqlDB.execSQL(sb.toString(), new Object[]{contactTopic});
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ... update query = " + sb.toString());
			}
			// insert the data in conversation metadata table
			if (conv != null && conv.topic != null && conv.mid != null) {
				// The topic and mid checks matter because getConversationWithLatestTime returns an
				// object with null fields when the topic has no messages.
				if (DEBUG_ON) {
					Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ... conversation_ query = " + conv.toString());
				}
				insertConversationDeletedMetadata(sqlDB,conv);
			}
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		/** To notify contact list  data set change.*/
		notifyConversationList(contactTopic);
		cancelAndResendNotification();
		return rowsUpdated;
	}


	/**
	 * Wipes the account by emptying the listed tables in one transaction. The user table is
	 * deleted with the where clause "1", which makes SQLiteDatabase.delete remove every row and
	 * still report the count. The result is the number of user rows removed. selectionArgs[0] is
	 * parsed before the transaction, so a non-numeric value throws NumberFormatException with
	 * nothing deleted.
	 */
	private int deleteAllTables(SQLiteDatabase sqlDB, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " deleteAllTables selectionArgs [ 0 ] = " + selectionArgs[0]);
		}
		int initialUserState = Integer.parseInt(selectionArgs[0]);
		sqlDB.beginTransaction();
		try {
			// A null where clause removes every row of each table, and those counts are discarded.
			sqlDB.delete(PENDING_TASK_TABLE_NAME, null, null);
			sqlDB.delete("qugo_server_info", null, null);
			sqlDB.delete(MEDIA_TABLE_NAME, null, null);
			sqlDB.delete(GROUP_CONTACT_TABLE_NAME, null, null);
			sqlDB.delete(CONVERSATION_TABLE_NAME, null, null);
			sqlDB.delete(CONTACT_TABLE_NAME, null, null);
			sqlDB.delete(ANIMATION_PACKS_CONFIG_TABLE_NAME, null, null);
			sqlDB.delete(ANIMATION_TABLE_NAME, null, null);
			sqlDB.delete(ANIMATION_PACK_TABLE_NAME, null, null);
			sqlDB.delete("qugo_avatar", null, null);
			sqlDB.delete(ANIMATION_AVATAR_TABLE_NAME, null, null);
			sqlDB.delete(MEDIA_TABLE_NAME, null, null);
			sqlDB.delete(DELETE_CONVERSATION_METADATA_TABLE_NAME, null, null);
			sqlDB.delete(PUSH_NOTIFICATION_TABLE_NAME, null, null);
			rowsDeleted = sqlDB.delete(USER_TABLE_NAME, "1", null);
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " deleteConversationUpdateContactBasedOnTopic ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		// Only a wipe that started from the ACTIVE state tells the USER_STATE_CHANGED_ observers,
		// and the notice goes out after the commit.
		if(initialUserState == QugoUserContract.USER_STATE.ACTIVE.ordinal()) {
			ContentResolver resolver = getContext().getContentResolver();
            resolver.notifyChange(Uri.parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_/#"), null);
		}
		return rowsDeleted;
	}

	/**
	 * Collects the channel_sub_topic values of the rows in the given table that match the where
	 * clause, then sets contact_state to CONTACT_ADDED on each qugo_contact row whose
	 * contact_sub_topic is among them. The transaction is committed even when nothing matched, and
	 * the channel list is refreshed afterwards either way. Two channel rows with sub topics s1 and
	 * s2 update the contacts matching contact_sub_topic in ( 's1' , 's2' ).
	 */
	public int updateContactStateForChannel(SQLiteDatabase sqlDB,
			String tableName, String whereClause, String[] whereArgs) {
		int rowsUpdated = 0;
		if (DEBUG_ON) {
			Log.d(TAG, " updateContactState ...tableName " + tableName);
		}
		if (DEBUG_ON) {
			if (whereArgs != null) {
				Log.d(TAG, " updateContactState ...selectionArgs " + whereArgs[0]);
			}
		}

		sqlDB.beginTransaction();
		try {
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(tableName);
			int subTopicIndex;
			String subTopic;
			String[] arr = null;
			String[] column = {"_id", "channel_sub_topic"};
			// The read goes through database.getReadableDatabase() while the write transaction is
			// open on sqlDB, and the cursor is read to the end before the UPDATE runs.
			Cursor cursor = builder.query(database.getReadableDatabase(), column ,whereClause,whereArgs, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				subTopicIndex = cursor.getColumnIndex("channel_sub_topic");
				arr = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				do {
					subTopic = cursor.getString(subTopicIndex);
					arr[i] = subTopic;
					i++;
					cursor.moveToNext();
				}
				while (cursor.isAfterLast() == false);
				if (arr != null) {
					if (arr.length > 0) {
						ContentValues cv = new ContentValues();
						cv.put("contact_state",QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
						// The IN clause carries the sub topics as quoted literals, so no arguments
						// are bound.
						rowsUpdated = sqlDB.update(CONTACT_TABLE_NAME , cv, getSelectionString(arr, "contact_sub_topic"), null);
					} 
				}
				if (DEBUG_ON) {
					Log.d(TAG, " updateContactState ...rowsUpdated " + rowsUpdated);
				}
			}
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " updateContactState ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		getContext().getContentResolver().notifyChange(Uri.parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#"), null);
		return rowsUpdated;
	}


	/**
	 * Marks one member as ADMIN in qugo_group_contact and writes that member as the admin in the
	 * group's qugo_contact row, in one transaction. whereArgs must be [groupTopic, contactTopic];
	 * any other length returns 0 before an update, and the finally block ends the transaction
	 * unsuccessful. On success it returns 1, whatever number of rows changed.
	 */
	private int updateGroupContactStateAndContactAdmin(SQLiteDatabase sqlDB,
			String tableName, ContentValues cv, String whereClause,
			String[] whereArgs) {
		int rowsUpdated = 0;
		sqlDB.beginTransaction();
		try {
			if (whereArgs.length != 2) {
				return rowsUpdated;
			}
			String groupTopicVal= whereArgs[0];
			String contactTopicVal = whereArgs[1];
			// Builds "UPDATE qugo_group_contact SET group_contact_status = <ADMIN ordinal> WHERE
			// group_contact_topic = ? AND contact_pub_topic = ?", bound to the group topic and the
			// contact topic.
			StringBuffer updateStatement = new StringBuffer("UPDATE ");
			updateStatement.append(GROUP_CONTACT_TABLE_NAME).append(_SET)
			.append(GROUP_CONTACT_STATE).append(GroupMemberStatus.ADMIN.ordinal()).append(GROUP_GROUP_TOPIC_WHERE).append('?').append(AND_GROUP_CONTACT_TOPIC).append('?');
			sqlDB.execSQL(updateStatement.toString(), new Object[]{groupTopicVal, contactTopicVal});
			// The second statement is "UPDATE qugo_contact SET contact_admin_pub_topic = ? WHERE
			// contact_pub_topic = ?". It binds the member topic first and the group topic second,
			// matching the placeholder order.
			StringBuffer updateStatement1 = new StringBuffer("UPDATE ");
			updateStatement1.append(CONTACT_TABLE_NAME).append(_SET)
			.append(MODIFIED_CONTACT_GROUP_ADMIN).append('?').append(CONTACT_TOPIC_WHERE).append('?');
			sqlDB.execSQL(updateStatement1.toString(), new Object[]{contactTopicVal, groupTopicVal});
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " updateGroupContactStateAndContactAdmin ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		rowsUpdated = 1;
		return rowsUpdated;
	}


	/**
	 * Moves a group's admin role. It reads the current admin from the group's qugo_contact row,
	 * sets that row's contact_group_status to GROUP_ADMIN and its admin topic to the new admin,
	 * and then, if the old admin is a JOINED member in qugo_group_contact, sets the old admin's
	 * group_contact_status to the status passed in values. The group topic, new admin topic and
	 * status come from values, and group_contact_status must be present because it is unboxed. It
	 * returns 1 whenever it completes.
	 */
	private int updateContactAdminForGroupAndSetAdminInGroupContact(SQLiteDatabase sqlDB, String tableName, ContentValues updatedCV,
			String whereClause, String[] whereArgs) {
		int rowsUpdated = 0;
		String oldAdminContactTopic = null;
		if (DEBUG_ON) {
			Log.v(TAG, " updateContactAdminForGroupAndSetAdminInGroupContact tableName = " + tableName);
		}
		sqlDB.beginTransaction();
		Cursor cursor = null;
		try {
			String groupTopicVal = updatedCV.getAsString("group_contact_topic");
			String newAdminContactTopic = updatedCV.getAsString("contact_pub_topic");
			int newAdminStatus = updatedCV.getAsInteger("group_contact_status");
			// The old admin is read before the UPDATE below overwrites contact_admin_pub_topic;
			// read afterwards, it would be lost.
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(CONTACT_TABLE_NAME);
			cursor = builder.query(database.getReadableDatabase(),CONTACT_GROUP_ADMIN_QUERY_PROJECTION,CONTACT_PUB_TOPIC_SELECTION,
					new String[]{groupTopicVal}, null, null, CONTACT_DEFAULT_SORT_ORDER, null);
			// The old admin is taken only when exactly one contact row carries the group topic.
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					int oldAdminContactTopicIndex = cursor.getColumnIndex("contact_admin_pub_topic");
					cursor.moveToFirst();
					oldAdminContactTopic = cursor.getString(oldAdminContactTopicIndex);
					if (DEBUG_ON) {
						Log.v(TAG, " updateContactAdminForGroupAndSetAdminInGroupContact query succcessful old_admin_topic = " + oldAdminContactTopic );
					}
				}
			}
			StringBuffer updateStatement = new StringBuffer("UPDATE ");
			updateStatement.append(CONTACT_TABLE_NAME).append(_SET)
			.append(MODIFIED_CONTACT_GROUP_ADMIN_STATE).append(QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal()).append(COMMA).
			append(MODIFIED_CONTACT_GROUP_ADMIN).append('?')
			.append(CONTACT_TOPIC_WHERE).append('?');
			// Binds the new admin topic to the SET placeholder and the group topic to the WHERE
			// placeholder.
			sqlDB.execSQL(updateStatement.toString(), new Object[]{newAdminContactTopic, groupTopicVal});
			if (DEBUG_ON) {
				Log.v(TAG, " updateContactAdminForGroupAndSetAdminInGroupContact updated new admin = " + newAdminContactTopic + " to group group_topic = " + groupTopicVal);
			}
			final SQLiteQueryBuilder builder1 = new SQLiteQueryBuilder();
			builder1.setTables(GROUP_CONTACT_TABLE_NAME);
			// Looks up the old admin's membership. statusVal stays -1 when no single row matches,
			// which skips the status change.
			Cursor groupCursor = builder1.query(database.getReadableDatabase(),GROUP_CONTACT_PUB_TOPIC_STATUS_PROJECTION,
					GROUP_CONTACT_GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC_SELECTION, 
					new String[]{groupTopicVal,oldAdminContactTopic}, null, null, null, null);
			int statusVal = -1;
			if (groupCursor != null) {
				if (groupCursor.getCount() == 1) {
					int oldAdminContactTopicIndex = groupCursor.getColumnIndex("contact_pub_topic");
					int statusIndex = groupCursor.getColumnIndex("group_contact_status");
					groupCursor.moveToFirst();
					oldAdminContactTopic = groupCursor.getString(oldAdminContactTopicIndex);
					statusVal = groupCursor.getInt(statusIndex);
					if (DEBUG_ON) {
						Log.v(TAG, " updateContactAdminForGroupAndSetAdminInGroupContact query succcessful old_admin_topic = " + oldAdminContactTopic + " status = " + statusVal );
					}
				}
			}
			if (groupCursor != null) {
				groupCursor.close();
			}
			if (statusVal ==  GroupMemberStatus.JOINED.ordinal()) {
				updateStatement = new StringBuffer("UPDATE ");
				updateStatement.append(GROUP_CONTACT_TABLE_NAME).append(_SET)
				.append(GROUP_CONTACT_STATE).append(newAdminStatus).append(GROUP_GROUP_TOPIC_WHERE).append('?')
				.append(AND_GROUP_CONTACT_TOPIC).append('?');
				sqlDB.execSQL(updateStatement.toString(), new Object[]{groupTopicVal, oldAdminContactTopic});
				if (DEBUG_ON) {
					Log.v(TAG, " updateContactAdminForGroupAndSetAdminInGroupContact updated old admin = " + oldAdminContactTopic
							+ " to group_topic = " + groupTopicVal + " as admin ");
				}
			}
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " updateConversationSendAndContact ...sqlDB.endTransaction ");
			}
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.endTransaction();
		}
		rowsUpdated = 1;
		return rowsUpdated;
	}

	/**
	 * Applies the caller's update to the conversation row, treats whereArgs[0] as the conversation
	 * _id, looks up its topic, and stamps that topic's contact with the id, MESSAGE_SEND_STATUS
	 * and the current time. The commit happens only when a single row with a non-empty topic is
	 * found; otherwise endTransaction also rolls back the conversation update, although the
	 * returned count still reflects it. notifyConversationList runs only after a committed update.
	 */
	private int updateConversationSendAndContact(SQLiteDatabase sqlDB,
			String tableName, ContentValues updatedCV, String whereClause,
			String[] whereArgs) {
		if (DEBUG_ON) {
			Log.v(TAG, " updateConversationSendAndContact tableName = " + tableName);
		}
		int rowsUpdated = 0;
		sqlDB.beginTransaction();
		boolean update = false;
		Cursor cursor = null;
		String topic = null ;

		try {
			rowsUpdated = sqlDB.update(tableName, updatedCV,whereClause, whereArgs);
			if (DEBUG_ON) {
				Log.v(TAG, " updateConversationSendAndContact update successful rows = " + rowsUpdated);

			}
			// whereArgs[0] must be the conversation _id because it is reused for the topic lookup.
			String id = whereArgs[0];
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(tableName.trim());
			cursor = builder.query(database.getReadableDatabase(),CONVERSATION_MESSAGE_ID_PROJECTION,CONVERSATION_ID_SELECTION,
					new String[]{id}, null, null, CONVERSATION_DEFAULT_SORT_ORDER, null);
			if (DEBUG_ON) {
				Log.v(TAG, " updateConversationSendAndContact query succcessful");
			}
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					int topicIndex = cursor.getColumnIndex("conversation_topic");
					cursor.moveToFirst();
					topic = cursor.getString(topicIndex);
					if (DEBUG_ON) {
						Log.v(TAG, " updateConversationSendAndContact query succcessful topic = " + topic );

					}
				}
			}
			if (id != null && topic != null) {
				if (topic.length() > 0) {
					StringBuffer updateStatement = new StringBuffer("UPDATE ");
					updateStatement.append(CONTACT_TABLE_NAME).append(_SET).append(MODIFIED_CONTACT_CONV_ID).append(id).append(COMMA)
					.append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS.ordinal()).
					append(COMMA).append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE).append('?');
					if (DEBUG_ON) {
						Log.v(TAG, " updateConversationSendAndContact update query = " + updateStatement.toString());
					}
					sqlDB.execSQL(updateStatement.toString(), new Object[]{topic});
					sqlDB.setTransactionSuccessful();
					update = true;
				}
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " updateConversationSendAndContact ...sqlDB.endTransaction ");
			}
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.endTransaction();
		}
		if (update) {
			notifyConversationList(topic);
		}
		return rowsUpdated;
	}

	
	/**
	 * The delivered counterpart. whereArgs[0] is a conversation_message_id, used to find the row's
	 * _id and topic, and the contact is stamped with that _id and MESSAGE_DELIVERED_STATUS. The
	 * same commit rule applies: without a positive _id and a non-empty topic, the status update is
	 * rolled back as well.
	 */
	private int updateConversationDeliveredAndContact(SQLiteDatabase sqlDB,
			String tableName, ContentValues updatedCV, String whereClause,
			String[] whereArgs) {
		if (DEBUG_ON) {
			Log.v(TAG, " updateConversationDeliveredAndContact tableName = " + tableName);
		}
		int rowsUpdated = 0;
		sqlDB.beginTransaction();
		boolean update = false;
		Cursor cursor = null;
		String topic = null;

		try {
			rowsUpdated = sqlDB.update(tableName, updatedCV,whereClause, whereArgs);
			if (DEBUG_ON) {
				Log.v(TAG, " updateConversationDeliveredAndContact update success rowsUpdated = " + rowsUpdated );
			}
			// whereArgs[0] must be the conversation_message_id because it is reused for the
			// lookup.
			String deliveredMessageId = whereArgs[0];
			if (DEBUG_ON) {
				Log.v(TAG, " updateConversationDeliveredAndContact message_id = " + deliveredMessageId );
			}
			// Starting at -1 makes the id check below fail unless a single matching row with a
			// positive _id is found.
			int conversationID = -1;
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(tableName.trim());
			cursor = builder.query(database.getReadableDatabase(),CONVERSATION_MESSAGE_ID_PROJECTION,CONVERSATION_MESSAGE_ID_SELECTION,
					new String[]{"" + deliveredMessageId}, null, null, CONVERSATION_DEFAULT_SORT_ORDER, null);
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					int idIndex = cursor.getColumnIndex("_id");
					int topicIndex = cursor.getColumnIndex("conversation_topic");
					cursor.moveToFirst();
					conversationID = cursor.getInt(idIndex);
					topic = cursor.getString(topicIndex);
					if (DEBUG_ON) {
						Log.v(TAG, " updateConversationDeliveredAndContact query success id = "
								+ conversationID + " topic = " + topic);
					}

				}
			}
			if (conversationID > 0 && topic != null) {
				if (topic.length() > 0) {
					StringBuffer deliveredStatement = new StringBuffer("UPDATE ");
					deliveredStatement.append(CONTACT_TABLE_NAME).append(_SET).append(MODIFIED_CONTACT_CONV_ID).append(conversationID).append(COMMA)
					.append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS.ordinal()).
					append(COMMA).append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE).append('?');
					if (DEBUG_ON) {
						Log.v(TAG, " updateConversationDeliveredAndContact update query = " + deliveredStatement.toString());
					}
					sqlDB.execSQL(deliveredStatement.toString(), new Object[]{topic});
					sqlDB.setTransactionSuccessful();
					update = true;
				}
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " updateConversationDeliveredAndContact ...sqlDB.endTransaction ");
			}
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.endTransaction();
		}
		if (update) {
			notifyConversationList(topic);
		}
		return rowsUpdated;
	}


	/**
	 * Stores a received message and updates its contact's unread count. With singleton true it
	 * runs its own transaction, commits when the insert returned a positive id, and notifies the
	 * conversation list; with singleton false the caller owns the transaction and the
	 * notification. Exceptions in the database steps are caught and logged, so it returns the
	 * insert id, or 0 when the insert itself threw. When the contact existed, no pending push row
	 * carried the message id, and the topic is not the app's current topic, it broadcasts a push
	 * RECEIVE intent with the message id and topic.
	 */
	private synchronized long insertConversationAndUpdateContactWithUnread(
			SQLiteDatabase sqlDB, String tableName, ContentValues values,
			int operationVal,boolean singleton) {
		long id = 0;
		Cursor cursor = null;
		boolean update = false;
		boolean pushDeleted = true;

		if (DEBUG_ON) {
			Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...tableName " + tableName);
		}
		// singleton is true for single inserts from insert() and false for batches, where
		// insertMultipleConversationsForChannels owns the transaction.
		if (singleton) {
			sqlDB.beginTransaction();
		}
		String topic = null;
		try {
			// CONFLICT_FAIL throws on a constraint conflict; the catch below swallows it, and id
			// stays 0.
			id = sqlDB.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_FAIL);
			if (DEBUG_ON) {
				Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...insert successful ");
			}
			topic = values.getAsString("conversation_topic");
			if (DEBUG_ON) {
				Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...topic = " + topic);
			}
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(CONTACT_TABLE_NAME);
			// The contact is found by a pub topic equal to the message topic, and a null topic is
			// bound as the string "null".
			cursor = builder.query(database.getReadableDatabase(),CONTACT_PUB_TOPIC_PROJECTION,CONTACT_PUB_TOPIC_SELECTION,
					new String[]{"" + topic}, null, null, CONTACT_DEFAULT_SORT_ORDER, null);
			// the unread count and the pending push are only handled for a known contact
			if (cursor != null && cursor.getCount() == 1) {
				if (DEBUG_ON) {
					Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...query successful");
				}
				int unreadIndex = cursor.getColumnIndex("contact_unread_count");
				cursor.moveToFirst();
				// The unread count is read and written back incremented within one transaction and
				// under the provider lock, so a stored 4 is written as 5.
				int unread = cursor.getInt(unreadIndex);
				unread++;
				if (DEBUG_ON) {
					Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...unread = " + unread);
				}
				// Builds "UPDATE qugo_contact SET contact_unread_count = 5 ,
				// modified_conversation_id = <new id> , conversation_operation = <operationVal> ,
				// conversation_updated_time = <now>  WHERE contact_pub_topic = ?" with only the
				// topic bound.
				StringBuffer contactUpdateStatement = new StringBuffer("UPDATE ");
				contactUpdateStatement.append(CONTACT_TABLE_NAME).append(_SET)
				.append(CONTACT_UNREAD_COUNT).append(unread).append(COMMA)
				.append(MODIFIED_CONTACT_CONV_ID).append(id).append(COMMA)
				.append(CONTACT_CONV_OPERATION).append(operationVal).append(COMMA)
				.append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE)
				.append('?');
				if (DEBUG_ON) {
					Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...update query = " + contactUpdateStatement.toString());
				}
				sqlDB.execSQL(contactUpdateStatement.toString(), new Object[]{topic});
				update = true;
				String messageId = values.getAsString("conversation_message_id");
				String[] whereArgs = new String[]{messageId};
				if (DEBUG_ON) {
					Log.e(TAG, "insertConversationAndUpdateContactWithUnread deletSelect " + messageId);
					Log.e(TAG, "insertConversationAndUpdateContactWithUnread sel notification_message_id = ?");
				}
				// Removes the pending push row for this message. A count of 0 means no push was
				// pending, and that later triggers the broadcast.
				int rowsDeleted = sqlDB.delete(PUSH_NOTIFICATION_TABLE_NAME, "notification_message_id = ?", whereArgs);
				if (rowsDeleted == 0) {
					pushDeleted = false;
				} else {
					pushDeleted = true;
				}
				if (DEBUG_ON) {
					Log.e(TAG, "insertConversationAndUpdateContactWithUnread rowsDeleted " + rowsDeleted);
				}
			}
			// The commit needs a positive id and applies only when this call owns the transaction.
			if (id > 0) {
				if (singleton) {
					sqlDB.setTransactionSuccessful();
				}
			}
		} catch (Exception ex) {
			// The exception is dropped. With singleton true the transaction then ends
			// unsuccessful, and the caller sees only the id reached so far.
			if (DEBUG_ON) {
				Log.e(TAG, "insertConversationAndUpdateContactWithUnread rowsDeleted ");
			}
		} finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertConversationAndUpdateContactWithUnread ...sqlDB.endTransaction ");
			}
			if (singleton) {
				sqlDB.endTransaction();
			}
		}
		// The notification follows endTransaction and is skipped for batch calls, whose caller
		// sends JOIN_ itself.
		if (update && singleton) {
			notifyConversationList(topic);
		}
		if (DEBUG_ON) {
			Log.e(TAG, "insertConversationAndUpdateContactWithUnread isDeleted " + pushDeleted);
		}
		// The skip check compares the topic with QugoApplication.getCurrentTopic(); a null current
		// topic or a null topic leaves toNotify true.
		QugoApplication app = (QugoApplication) getContext().getApplicationContext();
		boolean toNotify = true;
		if(app != null) {
			if(app.getCurrentTopic() != null && topic != null) {
				if(topic.equals(app.getCurrentTopic())) {
					/** Not to resend notification */
					toNotify = false;
				}
			}
		}
		// pushDeleted starts true and becomes false only when a contact was found and no push row
		// was deleted, so a message for an unknown contact never causes the broadcast.
		if (!pushDeleted &&  toNotify) {
			// The broadcast carries the message id under "id", the topic under "ct", and
			// fromMessagingService set to true.
			Intent notifIntent = new Intent();
			notifIntent.putExtra("id",values.getAsString("conversation_message_id"));
			notifIntent.putExtra("ct",topic);
			notifIntent.putExtra("fromMessagingService",true);
			notifIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
			getContext().sendBroadcast(notifIntent);
		}
		return id;
	}

	/**
	 * Stores a message and stamps the topic's contact with the new id, operationVal and the
	 * current time, without touching the unread count. SQLiteDatabase.insert returns -1 instead of
	 * throwing, so a failed insert skips the contact update and, with singleton true, ends the
	 * transaction unsuccessful. An exception from the UPDATE reaches the caller after the
	 * rollback. When singleton is false, the caller owns the transaction and
	 * notifyConversationList is skipped.
	 */
	private long insertConversationAndUpdateContact(SQLiteDatabase sqlDB, String tableName, ContentValues values, 
			int operationVal,boolean singleton) {
		String topic = null;
		if (DEBUG_ON) {
			Log.v(TAG, " insertConversationAndUpdateContact tableName = " + tableName + " operation = " + operationVal);
		}
		long id = 0;
		boolean update = false;
		if (singleton) {
			sqlDB.beginTransaction();
		}
		try {
			id = sqlDB.insert(tableName, null, values);
			if (id > 0) {
				topic = values.getAsString("conversation_topic");
				if (DEBUG_ON) {
					Log.v(TAG, " insertConversationAndUpdateContact topic = " + topic);
				}
				StringBuffer sqlString = new StringBuffer("UPDATE ");
				sqlString.append(CONTACT_TABLE_NAME).append(_SET)
				.append(MODIFIED_CONTACT_CONV_ID).append(""+id).append(COMMA)
				.append(CONTACT_CONV_OPERATION).append(operationVal).append(COMMA)
				.append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE)
				.append('?');
				if (DEBUG_ON) {
					Log.v(TAG, " insertConversationAndUpdateContact query = " + sqlString.toString());
				}
				sqlDB.execSQL(sqlString.toString(), new Object[]{topic});
				// A topic with no contact row matches nothing in the UPDATE, and the inserted
				// message is still committed.
				if (singleton) {
					sqlDB.setTransactionSuccessful();
				}
				update = true;
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertConversationAndUpdateContact ...sqlDB.endTransaction ");
			}
			if (singleton) {
				sqlDB.endTransaction();
			}
		}
		if (update && singleton) {
			notifyConversationList(topic);
		}
		return id;
	}


	/**
	 * Replaces the media row of one conversation and stamps the topic's contact with the
	 * conversation id and MESSAGE_READ. Old rows for the conversation are deleted first, so
	 * afterwards the conversation has only the new row. The commit needs a positive insert id, so
	 * a failed insert also restores the deleted rows. A constraint failure throws out of this
	 * method and reaches the -100 handling in insert.
	 */
	private long insertMediaAndUpdateContact(SQLiteDatabase sqlDB,
			ContentValues values, String topic, int conversationId) {
		long id = 0;
		if (DEBUG_ON) {
			Log.v(TAG, "insertMediaAndUpdateContact..  conversation_id  = " + conversationId);
		}
		sqlDB.beginTransaction();
		try {
			// The conversation id is bound as its decimal string, so 31 becomes "31".
			int imageRowsDeleted = sqlDB.delete(MEDIA_TABLE_NAME, MEDIA_CONVERSATION_SELECTION, new String[]{""+conversationId});
			if (DEBUG_ON) {
				Log.v(TAG, "insertMediaAndUpdateContact.. delete conversation_id  image_rows_deleted = " + imageRowsDeleted);
			}
			id = sqlDB.insertWithOnConflict(MEDIA_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
			if (id > 0) {
				StringBuffer sqlString = new StringBuffer("UPDATE ");
				sqlString.append(CONTACT_TABLE_NAME).append(_SET)
				.append(MODIFIED_CONTACT_CONV_ID).append(conversationId).append(COMMA)
				.append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_READ.ordinal()).append(COMMA)
				.append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE)
				.append('?');
				if (DEBUG_ON) {
					Log.v(TAG, " updateConversationSendAndContact update query = " + sqlString.toString());

				}
				sqlDB.execSQL(sqlString.toString(), new Object[]{topic});

				sqlDB.setTransactionSuccessful();
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertMediaAndUpdateContact ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return id;
	}
	
	/**
	 * Uses the same delete-then-insert and commit rule as insertMediaAndUpdateContact, without
	 * touching qugo_contact.
	 */
	private long insertMediaAfterDelete(SQLiteDatabase sqlDB,
			ContentValues values, String topic, int conversationId) {
		long id = 0;
		if (DEBUG_ON) {
			Log.v(TAG, "insertMediaAndUpdateContact..  conversation_id  = " + conversationId);
		}
		sqlDB.beginTransaction();
		try {
			int imageRowsDeleted = sqlDB.delete(MEDIA_TABLE_NAME, MEDIA_CONVERSATION_SELECTION, new String[]{""+conversationId});
			if (DEBUG_ON) {
				Log.v(TAG, "insertMediaAndUpdateContact.. delete conversation_id  image_rows_deleted = " + imageRowsDeleted);
			}
			id = sqlDB.insertWithOnConflict(MEDIA_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
			if (id > 0) {
					sqlDB.setTransactionSuccessful();
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertMediaAndUpdateContact ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return id;
	}


	/**
	 * Inserts a received animation and stamps the topic's contact with the conversation id and
	 * ANIMATION_MESSAGE_DOWNLOADED. The commit needs both a positive id and a non-empty topic;
	 * with an empty topic the animation insert is rolled back, yet the id is still returned. A
	 * constraint failure throws out of this method to the -100 handling in insert.
	 */
	private long insertAnimationAndUpdateContact(SQLiteDatabase sqlDB,
			ContentValues values, String topic, int conversationId) {
		long id = 0;
		if (DEBUG_ON) {
			Log.v(TAG, "insertAnimationAndUpdateContact..  topic  = " + topic);
		}
		sqlDB.beginTransaction();
		try {
			id = sqlDB.insertWithOnConflict(ANIMATION_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
			if (DEBUG_ON) {
				Log.v(TAG, "insertAnimationAndUpdateContact..  id  = " + id);
			}
			if (id > 0)  {
				if (topic != null) {
					if (topic.length() > 0) {
						StringBuffer sqlString = new StringBuffer("UPDATE ");
						sqlString.append(CONTACT_TABLE_NAME).append(_SET)
						.append(MODIFIED_CONTACT_CONV_ID).append(conversationId).append(COMMA)
						.append(CONTACT_CONV_OPERATION).append(QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.ANIMATION_MESSAGE_DOWNLOADED.ordinal()).
						append(COMMA).append(CONTACT_CONV_UPDATED_TIME).append(System.currentTimeMillis()).append(" " + CONTACT_TOPIC_WHERE).append('?');
						if (DEBUG_ON) {
							Log.v(TAG, " updateConversationSendAndContact update query = " + sqlString.toString());
						}
						sqlDB.execSQL(sqlString.toString(), new Object[]{topic});
						sqlDB.setTransactionSuccessful();
					}
				}
			}
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertConversationAndUpdateContact ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return id;
	}

	/**
	 * Stores a push notification row unless its message id is already in qugo_conversation, and
	 * returns the new row id, or -1 when it skips. A DLA_MESSAGE notification first removes stored
	 * rows of the same type, so one such row remains. The transaction is committed in both cases.
	 */
	private long insertPushNotPresentInConversationByMessageId(SQLiteDatabase sqlDB, String tableName, ContentValues values) {
		long id = 0;
		sqlDB.beginTransaction();
		try { 
			// The notification_message_id from values is the key compared against
			// conversation_message_id.
			String mId = values.getAsString("notification_message_id");
			if (DEBUG_ON) {
				Log.v(TAG, " insertPushNotPresentInConversationByMessageId mId = " + mId);
			}
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(CONVERSATION_TABLE_NAME);
			Cursor convCursor = builder.query(database.getReadableDatabase(),CONVERSATION_MESSAGE_ID_PROJECTION_FOR_PUSH, 
					CONVERSATION_MESSAGE_ID_SELECTION, new String[]{mId}, null, null, CONVERSATION_ID_SORT_ORDER, null);
			// conversationIndex first holds the column index of _id and then the _id value read
			// through it.
			int conversationIndex = -1;
			boolean insert = true;
			if (convCursor != null) {
				// The skip applies only when exactly one conversation row has the message id and
				// its _id is positive; with several matches, the push row is still inserted.
				if (convCursor.getCount() == 1) {
					conversationIndex = convCursor.getColumnIndex("_id");
					convCursor.moveToFirst();
					conversationIndex = convCursor.getInt(conversationIndex);
					if (DEBUG_ON) {
						Log.v(TAG, " insertPushNotPresentInConversationByMessageId query succcessful conversation Id = " + conversationIndex);
					}
					if (conversationIndex > 0) {
						// The given message id in the push already exists
						insert = false;
					}
				}
			}
			if (insert) { 
				/** Only the latest DLA notification is kept */
				String messageType = values.getAsString("notification_type");
				// notification_type is compared as the decimal string of the DLA_MESSAGE ordinal,
				// which is how the value is looked up in the table.
				if (messageType != null && messageType.equals(String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()))) {
					sqlDB.delete(tableName, "notification_type = ? ", new String[] {messageType});
				}
				// A plain insert returns -1 on failure rather than throwing.
				id = sqlDB.insert(tableName, null, values);
				if (DEBUG_ON) {
					Log.v(TAG, " insertPushNotPresentInConversationByMessageId inserted into Push notification table Id = " + id);
				}
			} else {
				id = -1;
			}
			sqlDB.setTransactionSuccessful();
		}  finally {
			if (DEBUG_ON) {
				Log.d(TAG, " insertPushNotPresentInConversationByMessageId ...sqlDB.endTransaction ");
			}
			sqlDB.endTransaction();
		}
		return id;
	}

	/**
	 * Writes the deleted-message metadata for a topic inside the caller's transaction. An existing
	 * single row is kept when its time is later than conv.time. Otherwise the new mid, time and
	 * topic are written with CONFLICT_REPLACE, which replaces a row only when a table constraint
	 * reports a conflict. A stored 2000 with conv.time 1500 keeps the row, a stored 1500 with
	 * conv.time 2000 writes the new one, and equal times write too.
	 */
	private void insertConversationDeletedMetadata(SQLiteDatabase sqlDB,
			DeletedConversation conv) {
		long id = 0;
		boolean insert = true;
		if (DEBUG_ON) {
			Log.d(TAG, " insertConversationDeletedMetadata ...conv_ =  " + conv);
		}
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(DELETE_CONVERSATION_METADATA_TABLE_NAME);
		// conv.topic is bound through string concatenation, so a null topic becomes the string
		// "null".
		Cursor cursor = builder.query(database.getReadableDatabase(),CONVERSATION_METADATA_TIME_PROJECTION, 
				CONVERSATION_DELTED_METADATA_TOPIC_SELECTION, new String[]{"" + conv.topic}, null, null, CONVERSATION_DELETED_METADATA_DEFAULT_SORT_ORDER, null);
		if (cursor != null) {
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				int timeIndex = cursor.getColumnIndex("conversation_time");
				long timeFromData = cursor.getLong(timeIndex);
				if (DEBUG_ON) {
					Log.d(TAG, " insertConversationDeletedMetadata querried time  =  " + timeFromData);
				}
				if (timeFromData <= conv.time) {
					insert = true;
				} else {
					insert = false;
				}
			}
		}
		if (insert) { 
			ContentValues cv = new ContentValues();
			cv.put("conversation_message_id", conv.mid);
			cv.put("conversation_time", conv.time);
			cv.put("conversation_topic", conv.topic);
			id = sqlDB.insertWithOnConflict(DELETE_CONVERSATION_METADATA_TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE); 
		}
		if (DEBUG_ON) {
			Log.d(TAG, " insertConversationDeletedMetadata ...id =  " + id);
		}
	}

	/**
	 * Returns the latest message of a topic as mid, topic and time. MAX(conversation_time) with no
	 * GROUP BY makes SQLite return one row, and its bare columns come from the row holding the
	 * maximum. With no messages, SQLite still returns one row of nulls, so the result is a
	 * non-null object with null mid and topic, and callers must check those fields.
	 */
	private DeletedConversation getConversationWithLatestTime(SQLiteDatabase sqlDB,
			String contactTopic) {
		if (DEBUG_ON) {
			Log.d(TAG, " getConversationWithLatestTime topic =  " + contactTopic);
		}
		Cursor convCursor = null;
		DeletedConversation conv = null;
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(CONVERSATION_TABLE_NAME);
		convCursor = builder.query(database.getReadableDatabase(), CONVERSATION_LATEST_TIME_PROJECTION,
				CONVERSATION_TOPIC_SELECTION, new String[]{"" + contactTopic}, null,null, 
				CONVERSATION_DEFAULT_SORT_ORDER, null);
		int conversationMessageIdindex = -1;
		if (convCursor != null) {
			if (convCursor.getCount() > 0) {
				int conversationTopicIdindex = convCursor.getColumnIndex("conversation_topic");
				int conversationTimeIdindex = convCursor.getColumnIndex("conversation_time");
				conversationMessageIdindex = convCursor.getColumnIndex("conversation_message_id");
				convCursor.moveToFirst();
				conv = new DeletedConversation();
				conv.mid = convCursor.getString(conversationMessageIdindex);
				conv.topic = convCursor.getString(conversationTopicIdindex);
				// The stored time goes through TimeUtils.getUTCForCurrentTimeZone, and
				// insertConversationDeletedMetadata compares that value with the stored metadata
				// time.
				conv.time = TimeUtils.getUTCForCurrentTimeZone(convCursor.getLong(conversationTimeIdindex));
			}
		}
		if (conv != null) {
			if (DEBUG_ON) {
				Log.d(TAG, " getConversationWithLatestTime ...conv =  " + conv);
			}
		} else {
			if (DEBUG_ON) {
				Log.d(TAG, " getConversationWithLatestTime ...conv = null ");
			}
		}
		return conv;
	} 
}
