/*
 * Maps records of deleted conversations between QugoConversationDeletedMetadata objects and one
 * content-provider table, through protected hooks overridden from QugoDbContractImpl. Every query
 * uses the same URI, projection and newest-first sort order. Inserts come from
 * setQueryAllContentValues, and cursor rows are turned back into objects by the getDao overloads.
 * The only special query type is DELETED_CONVERSATION_TOPIC: it selects rows by topic, and its
 * read path fills in just the topic.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoConversationDeletedMetadataContract;
import com.welvatix.qugo.db.dao.QugoConversationDeletedMetadata;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoConversationDeletedMetadataContractImpl extends
		QugoDbContractImpl 
{
	/**
	 * Newest deletions come first. getSortOrder returns this for every DAO and query type.
	 */
	static final String DEFAULT_SORT_ORDER = "conversation_time DESC";
	static final String URI_TYPE = "conversation_deleted_metadata";

	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES query_Type) {
		return DEFAULT_SORT_ORDER;
	}

	@Override
	protected Uri getURI(QugoDAO metaDataDao, QUGO_QUERY_TYPES query_Type,
			boolean isGroupMetaData, QUGO_UPDATE_TYPES update_type,
			int priority) {
		// Every argument is ignored, so all query, update and priority variants go to the same
		// table URI.
		return QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.CONTENT_URI;
	}

	@Override
	protected void setQueryAllContentValues(QugoDAO meta,
			ContentValues contentValues) {
		
		// The caller must pass a QugoConversationDeletedMetadata, or the cast throws
		// ClassCastException. _ID is left out, so the table's AUTOINCREMENT key assigns it on
		// insert.
		QugoConversationDeletedMetadata qugoConversationDeletedMetadata = (QugoConversationDeletedMetadata) meta;
		contentValues.put(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_MESSAGE_ID,
				qugoConversationDeletedMetadata.get_message_id());
		contentValues.put(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TIME,
					qugoConversationDeletedMetadata.get_last_conversation_time());
		contentValues.put(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TOPIC,
				qugoConversationDeletedMetadata.get_conversation_topic());
	}

	@Override
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES join_type,
			QugoJoinQueryImpl joinQueryImpl) {
	}

	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dao,
			ContentValues contentValues, QUGO_UPDATE_TYPES update_type) {
	}

	@Override
	protected String[] getProjection(QugoQueryTypes query_Type) {
		return QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.PROJECTION;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor) 
	{
		// Columns are looked up by name, not by position, so the order of PROJECTION does not
		// affect this mapping.
		int rowIdIndex = cursor.getColumnIndex(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata._ID);
		int deletedMessageIdIndex = cursor.getColumnIndex(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_MESSAGE_ID);
		int deletedConversationTopicIndex = cursor.getColumnIndex(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TOPIC);
		int deletedConversationTimeIndex = cursor.getColumnIndex(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TIME);
		List<QugoDAO> conversationDeletedMetaDataList = new ArrayList<QugoDAO>();
		// The cursor is positioned on its first row before the loop. The do-while runs the body
		// once before it first checks isAfterLast.
		cursor.moveToFirst();
		do
		{
			QugoConversationDeletedMetadata qugoConversationDeletedMetadata = new QugoConversationDeletedMetadata();
			qugoConversationDeletedMetadata.set_id(cursor.getInt(rowIdIndex));
			qugoConversationDeletedMetadata.set_message_id(cursor.getString(deletedMessageIdIndex));
			qugoConversationDeletedMetadata.set_conversation_topic(cursor.getString(deletedConversationTopicIndex));
			// The time is read as a long to match DELETED_CONVERSATION_TIME, which the DAO getter
			// also supplies on insert.
			qugoConversationDeletedMetadata.set_last_conversation_time(cursor.getLong(deletedConversationTimeIndex));
			conversationDeletedMetaDataList.add(qugoConversationDeletedMetadata);
			cursor.moveToNext();
		}while(!cursor.isAfterLast());
		return conversationDeletedMetaDataList;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES query_Type) 
	{
		//for special queries only
		QugoConversationDeletedMetadataContract.QUERY_TYPES queryType  = (QugoConversationDeletedMetadataContract.QUERY_TYPES) query_Type;
		List<QugoDAO> conversationDeletedMetaDataList = new ArrayList<QugoDAO>();
		int deletedConversationTopicIndex;
		switch (queryType) 
		{
		case DELETED_CONVERSATION_TOPIC:
			// This branch reads only the topic column. Each DAO it builds carries a topic, while
			// the id, message id and time keep their defaults.
			deletedConversationTopicIndex= cursor.getColumnIndex(QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TOPIC);
			cursor.moveToFirst();
			do
			{
				QugoConversationDeletedMetadata qugoConversationDeletedMetadata = new QugoConversationDeletedMetadata();
				qugoConversationDeletedMetadata.set_conversation_topic(cursor.getString(deletedConversationTopicIndex));
				if(DEBUG_ON)
					Log.v(TAG," printing returned cursor QugoConversationDeletedMetadata = "+qugoConversationDeletedMetadata);
				conversationDeletedMetaDataList.add(qugoConversationDeletedMetadata);
				cursor.moveToNext();
			}while(!cursor.isAfterLast());
			break;
		default:
			// Any other query type falls back to the full four-column mapping in getDao(Cursor).
			conversationDeletedMetaDataList= getDao(cursor);
		}
		return conversationDeletedMetaDataList;
	}
	
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES query_Type) 
	{
		return null;
	}


	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES query_Type)throws QugoDbQueryUnsupportedOperationException 
	{
		// Only DELETED_CONVERSATION_TOPIC maps to a column name. Every other type throws
		// QugoDbQueryUnsupportedOperationException.
		QugoConversationDeletedMetadataContract.QUERY_TYPES queryType = (QugoConversationDeletedMetadataContract.QUERY_TYPES) query_Type;
		switch (queryType) 
		{
		case DELETED_CONVERSATION_TOPIC: return QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TOPIC;
		default:
			throw new QugoDbQueryUnsupportedOperationException(
					"Type specified for Query is not valid");
		}
	}
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES query_Type, QugoDAO dao)
			throws QugoDbException 
	{
		QugoConversationDeletedMetadata qugoConversationDeletedMetadata = (QugoConversationDeletedMetadata) dao;
		QUGO_QUERY_TYPES queryType = (QUGO_QUERY_TYPES)query_Type;
		// The value is narrowed twice to reach this contract's enum. The first cast only restates
		// the parameter's declared type.
		QugoConversationDeletedMetadataContract.QUERY_TYPES localQueryType = (QugoConversationDeletedMetadataContract.QUERY_TYPES)queryType;
		switch (localQueryType)
		{
		// The value returned for a topic query is the DAO's topic, which pairs with the column
		// name from getColumnnName.
		case DELETED_CONVERSATION_TOPIC: return qugoConversationDeletedMetadata.get_conversation_topic();
		default:
			throw new QugoDbException(
					"Type not supported for Query ");
		}
	}
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao,
			String[] selectionClause, QUGO_QUERY_TYPES query_Type)
			throws QugoDbException 
	{
		
		QugoConversationDeletedMetadata qugoConversationDeletedMetadata = (QugoConversationDeletedMetadata) dao;
		QugoConversationDeletedMetadataContract.QUERY_TYPES queryType = (QugoConversationDeletedMetadataContract.QUERY_TYPES)query_Type;
		switch (queryType) 
		{
		case DELETED_CONVERSATION_TOPIC:
			// A topic is required. Failing early here stops a null from being bound as the
			// selection argument.
			if(qugoConversationDeletedMetadata.get_conversation_topic() == null)
				throw new QugoDbException("Value for topic is not set");
			// The clause is written into slot 0 of the caller's array, so that array must have at
			// least one element. For example, topic "sports" gives the selection
			// "conversation_topic = ?" and the argument array {"sports"}.
			selectionClause[0] = QugoConversationDeletedMetadataContractImpl.ConversationDeletedMetadata.DELETED_CONVERSATION_TOPIC + " = ?";
			return new String[]{qugoConversationDeletedMetadata.get_conversation_topic()};
		default:
			// Selection is built only for topic queries, so any other type is rejected.
			throw new QugoDbException(
					"Type not supported for Selection ");
		}
	}
	private static final String TAG = "QugoConversationDeletedMetadataContractImpl";

	/**
	 * Holds the table name, URIs, column names, DDL and projection. BaseColumns supplies _ID.
	 */
	public static class ConversationDeletedMetadata implements BaseColumns
	{
		public static final String TABLE_NAME = "qugo_conversation_deleted_metadata";
	
		/**
		 * The path segment comes from URI_TYPE, which ties this URI to the constant in the outer
		 * class.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + QugoConversationDeletedMetadataContractImpl.URI_TYPE);
		/**
		 * The path is the same as CONTENT_URI, with an extra trailing # segment.
		 */
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/conversation_deleted_metadata/#");

		public static final String DELETED_CONVERSATION_MESSAGE_ID = "conversation_message_id";
		public static final String DELETED_CONVERSATION_TOPIC = "conversation_topic";
		public static final String DELETED_CONVERSATION_TIME = "conversation_time";

	
		/**
		 * Because the topic is UNIQUE, each topic has at most one row. All columns are NOT NULL,
		 * so an insert with a null message id or topic is refused by the database.
		 */
		public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("
		+_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+DELETED_CONVERSATION_MESSAGE_ID+" TEXT NOT NULL ,"+DELETED_CONVERSATION_TOPIC+" TEXT NOT NULL UNIQUE, "+
		DELETED_CONVERSATION_TIME+" LONG NOT NULL  )";
			
		/**
		 * The four columns here are exactly the ones getDao(Cursor) reads, so every query through
		 * getProjection returns what that mapping needs.
		 */
		static final String[] PROJECTION = new String[] 
				{ 
					_ID,
					DELETED_CONVERSATION_MESSAGE_ID,
					DELETED_CONVERSATION_TOPIC,
					DELETED_CONVERSATION_TIME
				};
	}
}
