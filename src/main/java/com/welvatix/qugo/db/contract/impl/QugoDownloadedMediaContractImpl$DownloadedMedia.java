package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs for the downloaded-media table. _ID comes from BaseColumns as
 * "_id".
 */
public class QugoDownloadedMediaContractImpl$DownloadedMedia implements BaseColumns {

	public static final String TABLE_NAME = "qugo_downloaded_media";
	
	   static final Uri CONTENT_URI = Uri.parse("content://"
				+ "com.welvatix.qugo"+"/"+QugoDownloadedMediaContractImpl.URI_TYPE);
	   
	   static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://"
				+ "com.welvatix.qugo"+"/"+QugoDownloadedMediaContractImpl.URI_TYPE+"/#");
	  
	   static final Uri CONTENT_MEDIA_INSERT = Uri.parse("content://"
				+ "com.welvatix.qugo"+"/"+QugoDownloadedMediaContractImpl.URI_TYPE+"/MEDIA_INSERT_/#");
	  
	   public static final String CONTACT_TOPIC = "contact_topic";
	   	static final String MEDIA_URL = "media_url";
	   	static final String CONTACT_MEMBER_PUB_TOPIC = "contact_member_pub_topic";
	   	public static final String MEDIA_STATUS = "media_status";
	   	static final String MEDIA_DURATION = "media_duration";
	   	static final String MEDIA_LENGTH = "media_length";
	   	static final String MEDIA_TYPE = "media_type";
	   	public static final String MEDIA_CONVERSATION_ID = "media_conversation_id";
	   	static final String MEDIA_DOWNLOADED_TIME = "media_downloaded_time"; 

	   	/**
	   	 * Lists every column in CREATE_TABLE, so queries return the full row.
	   	 */
	   	final static String[] PROJECTION = {_ID,
			   CONTACT_TOPIC,
			   CONTACT_MEMBER_PUB_TOPIC,
			   MEDIA_URL,
			   MEDIA_DOWNLOADED_TIME,
			   MEDIA_CONVERSATION_ID,
			   MEDIA_STATUS,
			   MEDIA_DURATION,
			   MEDIA_LENGTH,
			   MEDIA_TYPE
	   };
/**
 * LONG is not a SQLite type name, so the download time column gets NUMERIC affinity, and
 * whole-number times are still stored as integers. MEDIA_LENGTH is TEXT with default 0 and is read
 * back as a string.
 */
public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" (" +_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
                                                                                                                CONTACT_TOPIC +" TEXT NOT NULL ,"
                                                                                                               + CONTACT_MEMBER_PUB_TOPIC +" TEXT ,"
                                                                                                               +MEDIA_URL +" TEXT NOT NULL , "+
                                                                                                               MEDIA_STATUS +" INTEGER, "+
                                                                                                               		MEDIA_DURATION + " TEXT , "+
                                                                                                               		MEDIA_LENGTH + " TEXT NOT NULL DEFAULT 0, "+
                                                                                                               	MEDIA_TYPE + " INTEGER NOT NULL DEFAULT 0, "+
                                                                                                               	MEDIA_CONVERSATION_ID + " INTEGER NOT NULL DEFAULT 0, "+
                                                                                                               		MEDIA_DOWNLOADED_TIME +" LONG NOT NULL "+
                                                                                                          ");";
                                                                                                                        

}
