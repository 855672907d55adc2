package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table, column, URI and SQL constants for qugo_channel. _ID comes from BaseColumns.
 */
public class QugoChannelContractImpl$Channel implements BaseColumns{



	
	static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/channel");
	
	static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/channel/#");
	
	
	/**
	 * getURI returns this for queries with joinType CHANNEL_CONTACT_JOIN.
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
	 * getDao looks columns up by name, so their order here does not matter.
	 */
	static final String[] PROJECTION = new String[] {			 
		BaseColumns._ID, // 0
		QugoChannelContractImpl$Channel.CHANNEL_SUB_TOPIC,
		QugoChannelContractImpl$Channel.CHANNEL_COUNTRY,
		QugoChannelContractImpl$Channel.CHANNEL_CATEGORY
    };
	
	
	
	/**
	 * LEFT OUTER JOIN keeps channels with no contact on the same sub topic and gives them null
	 * contact columns. The WHERE clauses on qc columns then drop those rows.
	 */
	static final String CHANNEL_CONTACT_ALL_JOIN_STRING="qugo_channel qch LEFT OUTER JOIN qugo_contact qc ON ( qch.channel_sub_topic" +
			" = qc.contact_sub_topic )";
	
	
	/**
	 * The contact _id is aliased to contact_id so it does not clash with the channel _id. These
	 * aliases must match the names read in fillDao.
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
	 * The UNIQUE sub topic allows at most one channel per topic. All three text columns are NOT
	 * NULL, so an insert with any of them null fails.
	 */
	public static final String CREATE_TABLE =" CREATE TABLE " + TABLE_NAME + " ("
    + QugoChannelContractImpl$Channel._ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
    + QugoChannelContractImpl$Channel.CHANNEL_SUB_TOPIC + " TEXT NOT NULL UNIQUE,"
    + QugoChannelContractImpl$Channel.CHANNEL_COUNTRY + " TEXT NOT NULL , "
    + QugoChannelContractImpl$Channel.CHANNEL_CATEGORY + " TEXT NOT NULL "
    +")";
	
	
	}
