/*
 * Maps channel rows, and channel rows joined with contact rows, between a content provider and
 * QugoChannel objects. The base contract calls the hooks here to get the URI, selection,
 * projection and sort order for a query, then turns each result cursor back into channel objects.
 * For join queries, constructJoinQuery fills a QugoJoinQueryImpl and carries the join clause
 * inside the sort order string. Single-row join reads share one QugoChannel instance across calls.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoChannelContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Every DAO and query-type argument is cast straight to QugoChannel or to the QugoChannelContract
 * enums, so passing another contract's types throws ClassCastException.
 */
public class QugoChannelContractImpl extends QugoDbContractImpl{

	/**
	 * Returned by getSortOrder for every plain query type, so plain reads come back in ascending
	 * row id order.
	 */
	static final  String DEFAULT_SORT_ORDER = "_id ASC";
	
	/**
	 * Join code that getURI recognises as the request for the channel-contact join URI.
	 */
	static final int CHANNEL_CONTACT_JOIN = 10;
	
	static final String URI_TYPE = "channel";
	
	
	private static final String TAG="QugoChannelContractImpl ";
	
	/**
	 * Reused by getDaoFromCursor, which clears and refills it on each call, so callers that keep
	 * the returned object see it change on the next row.
	 */
	QugoChannel channelJoin= new QugoChannel();
	
	/**
	 * Fill the QugoChannel Dao with values from the database
	 */
	private QugoChannel fillDao(Cursor cursor,QugoChannel channel) {
		
		
		
		// Looks up columns by the aliases in CHANNEL_CONTACT_JOIN_PROJECTION, so the cursor must
		// come from that projection; the contact lookups rely on the alias names matching the AS
		// names there.
		final int indexChannelId = cursor.getColumnIndex(QugoChannelContractImpl.Channel._ID);
		final int indexchannelCategory = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_CATEGORY);
		final int indexchannelCountry = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_COUNTRY);
		final int indexchannelSubTopic = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC);
		//contact
		final int indexcontactName = cursor.getColumnIndex("contact_name");
		final int indexcontactAddTime = cursor.getColumnIndex("contact_add_time");
		final int indexcontactImage = cursor.getColumnIndex("contact_image");
		final int indexcontactState = cursor.getColumnIndex("contact_state");
		final int indexStatusMessage = cursor.getColumnIndex("contact_status_message");
		final int indexContactId = cursor.getColumnIndex("contact_id");
		
		
		// Contact columns fill channel fields: the contact's status message becomes the
		// description, the contact name becomes the channel name, and the contact add time becomes
		// the creation time.
		channel.set_id(cursor.getInt(indexChannelId));									
		channel.set_channel_category(cursor.getString(indexchannelCategory));				
		channel.set_channel_country(cursor.getString(indexchannelCountry));
		channel.set_channel_desc(cursor.getString(indexStatusMessage));
		channel.set_channel_contact_sub_topic(cursor.getString(indexchannelSubTopic));
		channel.set_channel_name(cursor.getString(indexcontactName));
		channel.set_channel_creation_time(cursor.getLong(indexcontactAddTime));
		channel.set_channel_image(cursor.getBlob(indexcontactImage));
		channel.set_channel_state(cursor.getInt(indexcontactState));
		channel.set_contact_id(cursor.getInt(indexContactId));
		
		return channel;
		
		
	}



	/**
	 * Each join type gets its own join clause, WHERE clause with bound arguments, projection, sort
	 * order and URI; an unlisted type gets null selection, arguments and projection, and a null
	 * sort order.
	 */
	@Override
	protected void constructJoinQuery(QugoDAO dao,QUGO_JOIN_TYPES joinType,QugoJoinQueryImpl queryService) {
		String sortOrder=null;
		
		
		String selection="";
		String selectionArgs[];
		
		String projection[];
		String joinString=null;
		Uri	 queryUri=null;
		
		// Ordinals are sent as strings, so each argument compares against the stored integer
		// state's decimal text.
		QugoChannelContract.JOIN_TYPES type = (QugoChannelContract.JOIN_TYPES) joinType;
		QugoChannel channel=(QugoChannel) dao;
		
		
		switch(type)
		{
		case CHANNEL_CATEGORY_SEARCH:
			joinString=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_ALL_JOIN_STRING;
			selectionArgs=new String[]{
					QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()+"",
					QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal()+"",
					channel.get_channel_category()+""
					};
			projection= QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_PROJECTION;
			// The three placeholders bind in array order: group status, then exact contact state,
			// then category.
			selection="qc.contact_group_status = ?  AND " +
					" qc.contact_state = ? "+
					" AND  qch.channel_category = ? ";
			sortOrder=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_SEARCH_JOIN_SORT_ORDER;
			break;
			
		case CHANNEL_CONTACT_ALL:
			 joinString=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_ALL_JOIN_STRING;
			 selectionArgs=new String[]{
					 	QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()+"",
					 	QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal()+""
					 	};
			 projection= QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_PROJECTION;
			 // Unlike the category search, the state test is <= the subscribed ordinal, so every
			 // contact state whose ordinal is at most that one is included.
			 selection="qc.contact_group_status = ?  AND " +
			 		" qc.contact_state <= ? ";
			 sortOrder=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_SORT_ORDER;
			break;
		case CHANNEL_CONTACT_TOPIC:
			joinString=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_ALL_JOIN_STRING;
			selectionArgs=new String[]{QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()+"",channel.get_channel_contact_sub_topic() 
						};
			projection= QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_PROJECTION;
			selection= " qc.contact_group_status = ?  AND " +
			 " qch.channel_sub_topic = ? ";
			sortOrder=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_SORT_ORDER;
			break;
		case CHANNEL_NAME_SEARCH:
			joinString=QugoChannelContractImpl.Channel.CHANNEL_CONTACT_ALL_JOIN_STRING;
			
			// Wrapping the name in % makes LIKE match it anywhere; a name of news becomes %news%.
			// The arguments come in the same order as the placeholders below.
			selectionArgs=new String[]{
					"%"+channel.get_channel_name()+"%",
					QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal()+""
							
					};
			projection= QugoChannelContractImpl.Channel.CHANNEL_CONTACT_JOIN_PROJECTION;
			
			// COLLATE NOCASE in the sort order below sorts names regardless of letter case.
			selection=" qc.contact_name LIKE ? AND qc.contact_group_status = ?";
			
			sortOrder="qc.contact_name COLLATE NOCASE ";
			
			break;
		default:
			
			selectionArgs=null;
			selection=null;
			projection=null;
			
		}
		
		// The join clause is left empty here because it is packed into the sort order string
		// further down.
		queryService.setJoinQueryString("");
		queryService.setSelection(selection);
		queryService.setSelectionArgs(selectionArgs);
		queryService.setProjection(projection);
		
		// Each of the three types gets its URI from getURI; CHANNEL_NAME_SEARCH and unlisted types
		// set none here.
		if(type == QugoChannelContract.JOIN_TYPES.CHANNEL_CONTACT_TOPIC)
		{
			queryUri=getURI(dao,null,true,null,QugoChannelContractImpl.JOIN_TYPE_QUERY);
			queryService.setUri(queryUri);
			
		}else if(type == QugoChannelContract.JOIN_TYPES.CHANNEL_CATEGORY_SEARCH)
		{
			queryUri=getURI(dao,null,true,null,QugoChannelContractImpl.CHANNEL_CONTACT_JOIN);
			queryService.setUri(queryUri);
			
		}else if(type == QugoChannelContract.JOIN_TYPES.CHANNEL_CONTACT_ALL)
		{
			queryUri=getURI(dao,null,true,null,QugoChannelContractImpl.CHANNEL_CONTACT_JOIN);
			queryService.setUri(queryUri);
			
		}
		
		// The sort order and the join string are passed together, separated by '#'
		final String[] sortOrderArray=new String[]{sortOrder,joinString};
		// With a sort order the result is sort#join, for example " qc.contact_add_time
		// DESC#qugo_channel qch LEFT OUTER JOIN ..."; with none, only the join string (null in the
		// default case) is passed.
		if(sortOrder!=null)
		{
			joinString=TextUtils.join("#", sortOrderArray);
		}
		
		
		if (DEBUG_ON) {
			Log.v(TAG, " sortOrder = "+joinString+" uri = " + queryUri);
		}
		
		// The combined string takes the place of the sort order; the receiving side must split it
		// on '#' to recover both parts.
		queryService.setSortOrder(joinString);
		
		
		
	}
	

	/**
	 * Only CHANNEL_TOPIC is mapped to a column; every other query type throws, so callers get a
	 * column name only for topic queries.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES queryType) throws QugoDbQueryUnsupportedOperationException {
		String columnName = null;
		final QugoChannelContract.QUERY_TYPES type=(QugoChannelContract.QUERY_TYPES) queryType;
		switch(type)
		{
		case CHANNEL_TOPIC:
			columnName=QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC;
			break;
		default:
			throw new QugoDbQueryUnsupportedOperationException
			("Type specified for Query is not valid");	
			
		}
				
		
		return columnName;
	}

	/**
	 * Pairs with getColumnnName: for CHANNEL_TOPIC it returns the channel's sub topic as text, and
	 * every other type throws QugoDbException.
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES queryType,QugoDAO dao) throws QugoDbException {
		
		
		String columnValue = null;
		QugoChannel channel=(QugoChannel) dao;
		final QugoChannelContract.QUERY_TYPES type=(QugoChannelContract.QUERY_TYPES) queryType;
		switch(type)
		{
		case CHANNEL_TOPIC:
			// String concatenation turns a null sub topic into the text "null" rather than null.
			columnValue =  channel.get_channel_contact_sub_topic()+"";
			break;
		default:
			throw new QugoDbException("Type not supported for updation ");
			
		}
		
		
		return columnValue;
	}

	

	/**
	 * Reads only the four channel-table columns, so it matches cursors built with PROJECTION;
	 * contact fields stay unset on the channel objects it returns.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		 
		
		final int indexChannelId = cursor.getColumnIndex(QugoChannelContractImpl.Channel._ID);
		final int indexchannelCategory = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_CATEGORY);
		final int indexchannelCountry = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_COUNTRY);
		final int indexchannelSubTopic = cursor.getColumnIndex(QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC);
		
		List<QugoDAO> daoArrayList = new ArrayList<QugoDAO>();
		
		cursor.moveToFirst();
		// The loop keeps going while moveToNext succeeds and the cursor is not past the end, so
		// each row from the first onward adds one new channel.
		do{
			QugoChannel channel=new QugoChannel();
					
			channel.set_id(cursor.getInt(indexChannelId));									
			channel.set_channel_category(cursor.getString(indexchannelCategory));				
			channel.set_channel_country(cursor.getString(indexchannelCountry));
			channel.set_channel_contact_sub_topic(cursor.getString(indexchannelSubTopic));
			daoArrayList.add(channel);
			
		}
		while(cursor.moveToNext()?!cursor.isAfterLast():false);
		
		
		return daoArrayList;
	}


	


	/**
	 * Builds a fresh QugoChannel per row through fillDao, unlike getDaoFromCursor, which reuses
	 * one instance.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES joinType) {
		final QugoChannelContract.JOIN_TYPES type = (QugoChannelContract.JOIN_TYPES) joinType;
		
		List<QugoDAO>  daoList=new ArrayList<QugoDAO>();
		// An empty cursor returns the empty list before moveToFirst is reached.
		if(cursor.getCount() == 0)
		{
			return daoList;
		}
		
		
		
		// CHANNEL_NAME_SEARCH is not listed here and falls to default, so this method returns an
		// empty list for it even when rows exist.
		switch(type)
		{
		case CHANNEL_CONTACT_ALL:
		case CHANNEL_CONTACT_TOPIC:
		case CHANNEL_CATEGORY_SEARCH:
			
			cursor.moveToFirst();
			
			  do
				{	
				  QugoChannel channel= new QugoChannel();									
				  channel = fillDao(cursor, channel);				  
				  daoList.add(channel);  
				} while (cursor.moveToNext()?!cursor.isAfterLast():false);
			break;
		default:
			
		}
		return daoList;
	}


	/**
	 * The query type is ignored; every plain query is read with the channel-only column layout.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES queryType) {
		return getDao(cursor);
	}


	/**
	 * Reads only the cursor's current row and does not move the cursor, so the caller positions it
	 * first.
	 */
	@Override
	protected QugoDAO getDaoFromCursor(Cursor cursor,QUGO_JOIN_TYPES joinType) {
		final QugoChannelContract.JOIN_TYPES type = (QugoChannelContract.JOIN_TYPES) joinType;
		// Clearing first means an unhandled join type returns an emptied object instead of the
		// previous row's values.
		channelJoin.clear();
		
		switch(type)
		{
		
		case CHANNEL_CONTACT_ALL:
		case CHANNEL_CONTACT_TOPIC:
		case CHANNEL_CATEGORY_SEARCH:
		case CHANNEL_NAME_SEARCH:
			channelJoin = fillDao(cursor, channelJoin);
		    break;
		default:
				
		}
		return channelJoin;
	}


	@Override
	protected String[] getProjection(QugoQueryTypes queryTypes) {
		return QugoChannelContractImpl.Channel.PROJECTION;
	}


	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES queryType) {
		String sortOrder=QugoChannelContractImpl.DEFAULT_SORT_ORDER;
		
		return sortOrder;
	}


	/**
	 * Returns the join URI only when isQuery is set and the code equals CHANNEL_CONTACT_JOIN;
	 * otherwise it returns the update URI for REMOVE_CHANNEL_COUNTRY_CODE, or falls back to
	 * CONTENT_URI.
	 */
	@Override
	protected Uri getURI(QugoDAO dao, QUGO_QUERY_TYPES queryType,
			boolean isQuery,QUGO_UPDATE_TYPES updateType,int joinType) {
		Uri queryUri=null;
		// A query with any other join code, including JOIN_TYPE_QUERY from the topic join, is left
		// null here and ends on CONTENT_URI.
		if(isQuery==true)
		{
			if(joinType == CHANNEL_CONTACT_JOIN)
			{
				queryUri = QugoChannelContractImpl.Channel.CONTENT_CHANNEL_CONTACT_QUERY_ALL;
				
			}
		}
		else if(joinType == QugoChannelContractImpl.UPDATE_TYPE_QUERY)
		{
			// The branch depends on queryType being non-null, but the switch below reads
			// updateType, which is then cast to the channel update enum.
			if(queryType==null)
			{
				queryUri=QugoChannelContractImpl.Channel.CONTENT_URI;	
			}
			else
			{
				// If updateType is null, switching on it throws NullPointerException.
				final QugoChannelContract.UPDATE_TYPES type = (QugoChannelContract.UPDATE_TYPES) updateType;
				switch(type)
				{
				case REMOVE_CHANNEL_COUNTRY_CODE:
					queryUri = QugoChannelContractImpl.Channel.CONTENT_UPDATE_CONTACT_STATE_CHANNEL_COUNTRY;
	
					break ;
				default:
							
				}
			}
		}		 
		// Guarantees a non-null result: every case not matched above returns the plain channel
		// table URI.
		if(queryUri== null)
		{
			queryUri=QugoChannelContractImpl.Channel.CONTENT_URI;	
		}
		return queryUri;
	}


	/**
	 * Writes category, country and sub topic; the row id is not written, so the storage layer
	 * supplies or keeps it.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO dao, ContentValues values) {
		QugoChannel channel = (QugoChannel) dao;
		
		values.put(QugoChannelContractImpl.Channel.CHANNEL_CATEGORY, channel.get_channel_category());
		values.put(QugoChannelContractImpl.Channel.CHANNEL_COUNTRY, channel.get_channel_country());
		values.put(QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC, channel.get_channel_contact_sub_topic());
		
	}


	/**
	 * Writes the WHERE clause into selection[0], so callers must pass an array with at least one
	 * slot, and returns the matching one-element argument array.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao,
			String[] selection, QUGO_QUERY_TYPES queryType) throws QugoDbException {	

		String[] selectionArgs = null;
		QugoChannel channel=(QugoChannel) dao;
		final QugoChannelContract.QUERY_TYPES type=(QugoChannelContract.QUERY_TYPES) queryType;	
		
		switch(type)
		{
		
		case CHANNEL_COUNTRY_CODE:
			if(channel.get_channel_country() == null)
			{
				throw new QugoDbException("Value for channel country not set");
			}
			// A channel with country "IN" yields selection "channel_country = ?" and arguments
			// {"IN"}.
			selection[0] = QugoChannelContractImpl.Channel.CHANNEL_COUNTRY + " = ?" ;
			selectionArgs= new String[]{channel.get_channel_country()};
			break;
			
			
		case CHANNEL_TOPIC:
			if(channel.get_channel_contact_sub_topic() == null)
			{
				throw new QugoDbException("Value for channel topic not set");
			}
			selection[0] = QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC + " = ?" ;	
			selectionArgs= new String[]{channel.get_channel_contact_sub_topic()};
			
			break;
			
			
		default:
			throw new QugoDbException("Type not supported for Selection ");
		}
		
		return selectionArgs;
	}


	
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dao,
			ContentValues values, QUGO_UPDATE_TYPES updateType) {
		
		
	}

	

	/**
	 * Holds the URIs, column names, projections and join SQL that the methods above build their
	 * queries from.
	 */
	public static class Channel implements BaseColumns{



	
		/**
		 * Base URI for plain channel reads, inserts and updates, and the fallback in getURI.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/channel");
	
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/channel/#");
	
	
		/**
		 * Join URI returned by getURI for CHANNEL_CONTACT_JOIN; its path segment lets the provider
		 * tell it apart from plain channel access.
		 */
		static final Uri CONTENT_CHANNEL_CONTACT_QUERY_ALL =Uri
	            .parse("content://com.welvatix.qugo/channel/CHANNEL_CONTACT_QUERY_ALL_/#");
	
		static final Uri CONTENT_UPDATE_CONTACT_STATE_CHANNEL_COUNTRY=Uri
	            .parse("content://com.welvatix.qugo/channel/UPDATE_CONTACT_STATE_CHANNEL_COUNTRY_/");
	
		//Column Names
		static final String CHANNEL_CATEGORY = "channel_category";
	
		public static final String CHANNEL_COUNTRY = "channel_country";
	
		public static final String CHANNEL_SUB_TOPIC = "channel_sub_topic";
	
	
	
	
		/**
		 * Used for plain channel queries; the four names match the columns the single-argument
		 * getDao reads.
		 */
		static final String[] PROJECTION = new String[] {			 
			BaseColumns._ID, // 0
			QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC,
			QugoChannelContractImpl.Channel.CHANNEL_COUNTRY,
			QugoChannelContractImpl.Channel.CHANNEL_CATEGORY
	    };
	
	
	
		/**
		 * LEFT OUTER JOIN keeps channels with no contact sharing their sub topic; their contact
		 * columns come back null.
		 */
		static final String CHANNEL_CONTACT_ALL_JOIN_STRING="qugo_channel qch LEFT OUTER JOIN qugo_contact qc ON ( qch.channel_sub_topic" +
				" = qc.contact_sub_topic )";
	
	
		/**
		 * The AS aliases give the column names fillDao looks up, so renaming one here requires the
		 * same change there.
		 */
		static final String[] CHANNEL_CONTACT_JOIN_PROJECTION = new String[] {			 
		       " qch._id AS _id", 
		       " qch.channel_category  AS channel_category"  ,
		       " qch.channel_sub_topic AS channel_sub_topic",	
		       " qch.channel_country AS channel_country",       
	
		       " qc._id AS contact_id",
		       " qc.contact_name AS contact_name ",
		       " qc.contact_status_message AS contact_status_message ",
		       " qc.contact_image AS contact_image",
		       " qc.contact_state AS contact_state",	       
		       " qc.contact_add_time AS contact_add_time"

		};
	
	
		static final String CHANNEL_CONTACT_JOIN_SORT_ORDER=" qc.contact_add_time DESC";
	
		static final String CHANNEL_CONTACT_SEARCH_JOIN_SORT_ORDER=" qc.contact_add_time DESC";
	
		public static final String TABLE_NAME = "qugo_channel";
	
		/**
		 * Sub topic is UNIQUE because it is the key that joins a channel to its contact rows and
		 * the value matched by topic queries.
		 */
		public static final String CREATE_TABLE =" CREATE TABLE " + TABLE_NAME + " ("
	    + QugoChannelContractImpl.Channel._ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
	    + QugoChannelContractImpl.Channel.CHANNEL_SUB_TOPIC + " TEXT NOT NULL UNIQUE,"
	    + QugoChannelContractImpl.Channel.CHANNEL_COUNTRY + " TEXT NOT NULL , "
	    + QugoChannelContractImpl.Channel.CHANNEL_CATEGORY + " TEXT NOT NULL "
	    +")";
	
	
		}
}
