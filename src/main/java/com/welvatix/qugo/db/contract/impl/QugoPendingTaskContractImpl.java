/*
 * Maps pending-task objects to and from rows of one SQLite table that is reached through a content
 * URI. A query type picks a WHERE clause, which is written into selectionClause[0], and its
 * arguments, which are returned. setQueryAllContentValues copies a task's fields into
 * ContentValues for an insert, and getDao reads cursor rows back into task objects. Updates always
 * throw, and the join hooks return null or do nothing. The nested PendingTask class holds the
 * table name, column names, projection and DDL that every method here relies on.
 */
package com.welvatix.qugo.db.contract.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoPendingTaskContractImpl extends QugoDbContractImpl {

	static final String URI_TYPE="pending_task";
	/**
	 * With AUTOINCREMENT ids, ascending _ID order is the order in which rows were inserted.
	 */
	static final String DEFAULT_SORT_ORDER=PendingTask._ID+" ASC ";
	private static final String TAG = QugoPendingTaskContractImpl.class
			.getSimpleName();

	QugoPendingTaskContractImpl() {
	}

	@Override
	protected Uri getURI(QugoDAO daoObj, QUGO_QUERY_TYPES queryType, boolean isSort,
			QUGO_UPDATE_TYPES upType, int searchIdx) {
		// Ignores every argument and always returns the whole-table URI.
		return QugoPendingTaskContractImpl.PendingTask.CONTENT_URI;
	}

	@Override
	protected String getSortOrder(QugoDAO daoObj, QUGO_QUERY_TYPES queryType) {
		return DEFAULT_SORT_ORDER;
	}

	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES queryType)
			throws QugoDbQueryUnsupportedOperationException {
		// The caller must pass this contract's own QUERY_TYPES; any other implementation fails
		// this cast with a ClassCastException.
		QUERY_TYPES qType = (QUERY_TYPES) queryType;
		switch (qType) {
		case CONTACT_PUB_TOPIC:
			return PendingTask.CONTACT_PUB_TOPIC;
		default:
			// Only CONTACT_PUB_TOPIC maps to a single column, so the other query types that
			// setQuerySelectionParams accepts throw here.
			throw new QugoDbQueryUnsupportedOperationException("Type specified for Query is not valid");
		}
	}

	@Override
	protected void setQueryAllContentValues(QugoDAO daoObj,
			ContentValues contentObj) {
		QugoPendingTask pendingObj = (QugoPendingTask) daoObj;
		contentObj.put(PendingTask.CONTACT_PUB_TOPIC, pendingObj.getContact_Pub_topic());
		contentObj.put(PendingTask.CONTACT_IS_GROUP, pendingObj.isGroup());
		contentObj.put(PendingTask.TASK_EXTRAS, pendingObj.getExtras());
		contentObj.put(PendingTask.PENDING_TASK_STATE, pendingObj.getTask_state());
		contentObj.put(PendingTask.PENDING_TASK_TYPE, pendingObj.getTask_type());
		contentObj.put(PendingTask.PENDING_MESSAGE_ID, pendingObj.getMessage_id());
	}

	@Override
	protected String[] setQuerySelectionParams(QugoDAO daoObj,
			String[] selectionClause, QUGO_QUERY_TYPES queryType) throws QugoDbException {
		// selectionClause works as an out-parameter: the caller passes an array of length at least
		// one and reads the clause back from index 0.
		String selectionArgs[] = null;
		QUERY_TYPES qType=(QUERY_TYPES)queryType;
		QugoPendingTask pendingObj = (QugoPendingTask) daoObj;
		switch (qType) {
		case PENDING_ALL:
			// Selects rows whose id is above the task's id. For example, id 0 matches every row
			// because AUTOINCREMENT ids start at 1, and id 5 returns rows 6 onward.
			selectionClause[0] = PendingTask._ID + " > ? ";
			selectionArgs = new String[] { pendingObj.get_id() + "" };
			break;
		case CONTACT_PUB_TOPIC:
			if (pendingObj.getContact_Pub_topic() == null) {
				// no topic given: match every row
				selectionClause[0] = PendingTask.CONTACT_PUB_TOPIC
						+ " LIKE ?";
				// The topic column is NOT NULL, so a LIKE with "%" skips no row.
				selectionArgs = new String[] { "%" };
			} else {
				selectionClause[0] = PendingTask.CONTACT_PUB_TOPIC
						+ " = ?" + " ";
				selectionArgs = new String[] { pendingObj
						.getContact_Pub_topic() + "" };
			}
			break;
		case CONTACT_SYNC_STATE:
			selectionClause[0] =PendingTask.PENDING_TASK_STATE +" = ?";
			// The int state is sent as text (state 2 becomes "2"), and SQLite converts it because
			// the column has INTEGER affinity.
			selectionArgs = new String[]{pendingObj.getTask_state()+""};
			break;
		case CONTACT_PUB_TOPIC_STATE:
			selectionClause[0] = PendingTask.CONTACT_PUB_TOPIC
					+ " = ? " + " AND " +PendingTask.PENDING_TASK_STATE + " = ?" ;
			// The arguments follow the placeholder order: the topic first, then the state.
			selectionArgs = new String[] { pendingObj
					.getContact_Pub_topic() + "" , pendingObj.getTask_state()+ "" };
			break;
		default:
			throw new QugoDbException("Type not supported for Query ");
		}
		return selectionArgs;
	}

	@Override
	protected String[] getProjection(QugoQueryTypes qType2) {
		return PendingTask.PROJECTION;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor c) {
		// Column indexes are resolved once by name, so the order of the projection does not
		// matter.
		int samleStateIdx = c.getColumnIndex(PendingTask._ID);
		int contactPubTopicIdx = c
				.getColumnIndex(PendingTask.CONTACT_PUB_TOPIC);
		int contactIsGroup = c.getColumnIndex(PendingTask.CONTACT_IS_GROUP);
		int taskExtraIndex = c.getColumnIndex(PendingTask.TASK_EXTRAS);
		int taskState = c.getColumnIndex(PendingTask.PENDING_TASK_STATE);
		int taskType = c.getColumnIndex(PendingTask.PENDING_TASK_TYPE);
		int pendingMessageId = c.getColumnIndex(PendingTask.PENDING_MESSAGE_ID);

		List<QugoDAO> listDaoObj = new ArrayList<QugoDAO>();
		// Reads the current row and then advances, giving one task per row until the cursor passes
		// the last row.
		c.moveToFirst();
		do {
			QugoPendingTask pendingTaskObj = new QugoPendingTask();
			pendingTaskObj.set_id(c.getInt(samleStateIdx));
			pendingTaskObj.setContact_Pub_topic(c.getString(contactPubTopicIdx));
			pendingTaskObj.setExtras(c.getString(taskExtraIndex));
			// Any positive stored value reads as true, and 0 reads as false.
			pendingTaskObj.setGroup((c.getInt(contactIsGroup) > 0));
			pendingTaskObj.setTask_state(c.getInt(taskState));
			pendingTaskObj.setTask_type(c.getInt(taskType));
			pendingTaskObj.setMessage_id(c.getString(pendingMessageId));
			listDaoObj.add(pendingTaskObj);
			c.moveToNext();
		} while (!c.isAfterLast());
		return listDaoObj;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor c, QUGO_JOIN_TYPES joinType) {
		// This contract builds no join results.
		return null;
	}

	@Override
	protected void constructJoinQuery(QugoDAO daoObj,
			QUGO_JOIN_TYPES joinType, QugoJoinQueryImpl sqlJoinObj) {
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES qyeryType) {
		// The query type is ignored, so every query type gets the same full-row mapping.
		return getDao(cursor);
	}

	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(
			QugoDAO daoObj, ContentValues uv, QUGO_UPDATE_TYPES upType) throws QugoDbException {
		// Pending tasks cannot be updated through this contract, whatever the update type.
		throw new QugoDbException("Updationg not supported ");
	}

	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES qType,QugoDAO daoObj) throws QugoDbException {
		QUERY_TYPES localType=(QUERY_TYPES)qType;
		QugoPendingTask pendingTask=(QugoPendingTask)daoObj;
		switch (localType) {
		case CONTACT_PUB_TOPIC:
			// Returns the raw topic, which may be null.
			return pendingTask.getContact_Pub_topic();
		default:
			throw new QugoDbException("Type not supported for updation ");
		}
	}

	public static class PendingTask implements BaseColumns {
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + URI_TYPE);
		/**
		 * "#" is the UriMatcher placeholder for a numeric path segment, such as a row id.
		 */
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/" + URI_TYPE + "/#");

		public final static String TABLE_NAME = "qugo_pending_task";
		public final static String CONTACT_PUB_TOPIC = "contact_pub_topic";
		public final static String CONTACT_IS_GROUP = "contact_is_group";
		public final static String TASK_EXTRAS = "task_extras";
		public final static String PENDING_TASK_STATE = "pending_task_state";
		public final static String PENDING_TASK_TYPE = "pending_task_type";
		public final static String PENDING_MESSAGE_ID = "pending_message_id";

		static final String[] PROJECTION = { _ID, CONTACT_PUB_TOPIC,
			CONTACT_IS_GROUP, TASK_EXTRAS, PENDING_TASK_STATE,
			PENDING_TASK_TYPE, PENDING_MESSAGE_ID };

		/**
		 * The UNIQUE constraint on the topic allows only one pending task per topic, so inserting
		 * a second task with the same topic violates the constraint. Besides _ID, only the extras
		 * and the message id may be null, and the task type defaults to 0.
		 */
		public final static String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME+ " ("
				+ _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ CONTACT_PUB_TOPIC + " TEXT NOT NULL UNIQUE ,"
				+ CONTACT_IS_GROUP + " BOOL NOT NULL ," + TASK_EXTRAS + " TEXT ,"
				+ PENDING_TASK_TYPE + " INTEGER NOT NULL DEFAULT 0 ,"
				+ PENDING_TASK_STATE + " INTEGER NOT NULL , " + PENDING_MESSAGE_ID
				+ " TEXT NULL );";

	}

}
