package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names, schema and content URIs for the animation-avatar table. _ID comes from
 * BaseColumns.
 */
public class QugoAnimationAvatarContractImpl$AnimationAvatar implements BaseColumns
{
	final static String AVATAR_ID = "avatar_id";
	final static String ANIMATION_ID = "animation_id" ;


	public final static String TABLE_NAME = "qugo_animation_avatar" ;

	public final static String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("+
			_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
			AVATAR_ID+" TEXT NOT NULL ," +
			ANIMATION_ID+" TEXT NOT NULL )" ;

	final static Uri CONTENT_URI  = Uri.parse("content://com.welvatix.qugo/"+ 
			QugoAnimationAvatarContractImpl.URI_TYPE) ;

	final static Uri CONTENT_URI_MID_FILER  = Uri.parse("content://com.welvatix.qugo/"+ 
			QugoAnimationAvatarContractImpl.URI_TYPE +"/#") ;


	/**
	 * getDao finds columns by name, so this list must keep all three names, but their order does
	 * not matter.
	 */
	static final String[] PROJECTION = new String[]{
			_ID ,AVATAR_ID ,ANIMATION_ID};
}
