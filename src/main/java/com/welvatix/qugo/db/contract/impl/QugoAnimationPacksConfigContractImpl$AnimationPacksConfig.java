package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names, schema and content URIs for the pack config table. _ID comes from BaseColumns.
 */
public class QugoAnimationPacksConfigContractImpl$AnimationPacksConfig implements BaseColumns
{
	static final String CONFIG_ID 				= "config_id" ;
	static final String CONFIG_STATE 			= "config_state" ;
	static final String CONFIG_VERSION 			= "config_version" ;
	static final String IS_ACTIVE 				= "is_active" ;
    public static final String AVATAR_CATEGORY  = "avatar_category" ;
	static final String CONFIG_LAST_UPATED_TIME ="last_updated_time" ;
	public static final String PACK_DELETED_BY_CLIENT = "pack_deleted" ;

	public final static String TABLE_NAME = "qugo_animation_packs_config" ;

	/**
	 * With AVATAR_CATEGORY UNIQUE, each category has at most one row. pack_deleted defaults to 0
	 * when an insert leaves it out, and every other column must be supplied.
	 */
	public final static String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("+
			_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
			CONFIG_ID+" TEXT NOT NULL ," +
			CONFIG_VERSION+" TEXT NOT NULL , "+
			CONFIG_LAST_UPATED_TIME+" LONG NOT NULL , "+
		    AVATAR_CATEGORY       + " INTEGER NOT NULL UNIQUE, "+
			CONFIG_STATE+" INTEGER NOT NULL, "+
		    PACK_DELETED_BY_CLIENT + " INTEGER NOT NULL DEFAULT 0, "+
			IS_ACTIVE+" INTEGER NOT NULL"+
			 " );" ;

	final static Uri CONTENT_URI  = Uri.parse("content://com.welvatix.qugo/"+ 
			QugoAnimationPacksConfigContractImpl.URI_TYPE) ;

	final static Uri CONTENT_URI_MID_FILER  = Uri.parse("content://com.welvatix.qugo/"+ 
			QugoAnimationPacksConfigContractImpl.URI_TYPE +"/#") ;

	/**
	 * getURI returns this URI only for CONFIG_STATE updates.
	 */
	final static Uri ANIMATION_PACK_CONFIG_UPDATE_URI = Uri.parse("content://com.welvatix.qugo/"+ 
			QugoAnimationPacksConfigContractImpl.URI_TYPE +"/ANIMATION_PACK_CONFIG_UPDATE_/#") ;


	/**
	 * getDao finds columns by name, so this list must keep every column it reads, but their order
	 * does not matter.
	 */
	static final String[] PROJECTION = new String[]{
			_ID					,CONFIG_ID ,
			CONFIG_VERSION 		,CONFIG_LAST_UPATED_TIME ,
			AVATAR_CATEGORY ,
			CONFIG_STATE,
			PACK_DELETED_BY_CLIENT ,
			IS_ACTIVE};
}
