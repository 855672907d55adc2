/*
 * Maps rows of the animation pack configuration table to and from QugoAnimationPacksConfig objects
 * for the generic query machinery in QugoDbContractImpl. That base class calls these hooks for
 * column names and values, WHERE clauses, insert and update values, projection, sort order and
 * URI, and it turns cursors into objects through getDao. Before they write or select anything, the
 * update and selection hooks check the object's fields against sentinel values: -1 or 0 for ints,
 * null for strings, 0 for the timestamp. getURI sends CONFIG_STATE updates to a separate update
 * URI and everything else to CONTENT_URI. Results are sorted by last_updated_time ascending.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoAnimationPacksConfigContractImpl extends QugoDbContractImpl
{

	private static final String TAG = "QugoAnimationConfigContractImpl";
	final static String URI_TYPE = "animation_packs_config" ;
	/**
	 * Resolves to "last_updated_time ASC", so rows come back oldest update first, whatever the dao
	 * or type.
	 */
	final static String DEFAULT_SORT_ORDER = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_LAST_UPATED_TIME +" ASC" ;

	/**
	 * The type must be a QugoAnimationPacksConfigContract.QUERY_TYPES; five constants map to
	 * columns, and any other constant reaches default and throws.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES type)
			throws QugoDbQueryUnsupportedOperationException
	{
		String columnName = null ;
		QugoAnimationPacksConfigContract.QUERY_TYPES query_type = (QugoAnimationPacksConfigContract.QUERY_TYPES)type ;


		switch(query_type)
		{
			case CONFIG_ID :
				columnName = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_ID ;
				break ;
			case CONFIG_STATE :
				columnName = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_STATE ;
				break;
			case VERSION :
				columnName = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION ;
				break ;
			case ACTIVE :
				columnName = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.IS_ACTIVE ;
				break;
			case AVATAR_CATEGORY :
				columnName = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.AVATAR_CATEGORY ;
				break;
			default :
				throw new QugoDbQueryUnsupportedOperationException(
						"Type specified for Query is not valid");
		}

		return columnName;
	}

	/**
	 * CONFIG_ID and VERSION are returned as stored, so they can be null. The int fields are
	 * concatenated instead, so a state of 2 gives "2".
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES type, QugoDAO dao)
			throws QugoDbException
	{
		String columnValue= null ;
		QugoAnimationPacksConfigContract.QUERY_TYPES query_type = (QugoAnimationPacksConfigContract.QUERY_TYPES) type ;
		QugoAnimationPacksConfig impl = (QugoAnimationPacksConfig)dao ;
		switch(query_type)
		{
			case CONFIG_ID:
				columnValue = impl.getConfig_id();
				break;
			case CONFIG_STATE:
				columnValue = "" +impl.getConfig_state();
				break;
			case VERSION :
				columnValue = impl.getConfig_version() ;
				break ;
			case ACTIVE :
				columnValue = "" +impl.getIs_active() ;
				break ;
			case AVATAR_CATEGORY :
				columnValue = ""+ impl.getAvatar_category() ;
				break ;

			default :
				throw new QugoDbException("Type not supported for updation ");
		}

		return columnValue;
	}

	/**
	 * Reads all eight columns by index, with last_updated_time read through getLong. Like the loop
	 * in the other contract, the do-while reads a row before it tests isAfterLast, so the cursor
	 * must hold at least one row.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		int _idCoulumn 		= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig._ID) ;
		int isActiveColumn 	= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.IS_ACTIVE) ;
		int versionColumn 	= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION) ;
		int configState 	= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_STATE) ;
		int lastUpdated 	= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_LAST_UPATED_TIME) ;
		int configId 		= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_ID) ;
		int avatarCategory 	= cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.AVATAR_CATEGORY) ;
		int isPackDeleted = cursor.getColumnIndex(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.PACK_DELETED_BY_CLIENT);


		List<QugoDAO> daoList = new ArrayList<QugoDAO>();

		
		cursor.moveToFirst() ;
		do 
		{
			QugoAnimationPacksConfig dao = new QugoAnimationPacksConfig() ;

			dao.set_id(cursor.getInt(_idCoulumn));
			dao.setConfig_id(cursor.getString(configId));
			dao.setAvatar_category(cursor.getInt(avatarCategory));
			dao.setConfig_state(cursor.getInt(configState));
			dao.setConfig_version(cursor.getString(versionColumn));
			dao.setIs_active(cursor.getInt(isActiveColumn));
			dao.setLast_updated_time(cursor.getLong(lastUpdated));

			// pack_deleted is stored as an int flag; the table defaults it to 0.
			dao.setPack_deleted_by_client(cursor.getInt(isPackDeleted));

			daoList.add(dao) ;
			cursor.moveToNext();
		}while(cursor.isAfterLast() == false ) ;

		return daoList;
	}

	/**
	 * The type must be a QugoAnimationPacksConfigContract.UPDATE_TYPES. Each case puts only its
	 * own columns, so the update leaves the other columns unchanged. For example, ACTIVE with
	 * is_active 1 puts is_active = 1 and nothing else. The checks treat -1 as unset for state and
	 * active, null for version, and 0 for the time.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dao,
			ContentValues values, QUGO_UPDATE_TYPES type)
			throws QugoDbException {

		QugoAnimationPacksConfig impl = (QugoAnimationPacksConfig)dao ;
		QugoAnimationPacksConfigContract.UPDATE_TYPES contact_type = (QugoAnimationPacksConfigContract.UPDATE_TYPES)type ;

		switch (contact_type)
		{
			case CONFIG_STATE :
				if(impl.getConfig_state() == -1)
				{
					throw new QugoDbException("Value for state is not set ");
				}
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_STATE, impl.getConfig_state());
				break;
			case VERSION :
				if(impl.getConfig_version() == null)
				{
					throw new QugoDbException("Value for version is not set ");
				}
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION, impl.getConfig_version());
				break ;
			case LAST_UPDATED_TIME :
				if(impl.getLast_updated_time() == 0)
				{
					throw new QugoDbException("Value for time is not set ");
				}
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION, impl.getLast_updated_time());
				// Refreshing the time also resets pack_deleted to 0, so a pack marked deleted by
				// the client is cleared by this update.
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.PACK_DELETED_BY_CLIENT, 0);
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_LAST_UPATED_TIME, impl.getLast_updated_time());

				break ;
			case ACTIVE:
				if(impl.getIs_active() == -1)
				{
					throw new QugoDbException("Value for active is not set ");
				}
				values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.IS_ACTIVE, impl.getIs_active());
				break ;
			default:
				throw new QugoDbException("Type not supported for updation ");

		}

	
	}

	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES type)
	{
		return DEFAULT_SORT_ORDER ;
	}

	/**
	 * Puts all seven columns except _ID, which AUTOINCREMENT assigns on insert. avatar_category is
	 * UNIQUE in the table, so inserting a second row with an existing category violates that
	 * constraint.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO dao, ContentValues values) 
	{
		QugoAnimationPacksConfig impl = (QugoAnimationPacksConfig)dao ;
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_ID ,impl.getConfig_id());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_STATE ,impl.getConfig_state());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION ,impl.getConfig_version());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.IS_ACTIVE ,impl.getIs_active());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.AVATAR_CATEGORY, impl.getAvatar_category());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.PACK_DELETED_BY_CLIENT,impl.getPack_deleted_by_client());
		values.put(QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_LAST_UPATED_TIME ,impl.getLast_updated_time());
	}

	/**
	 * Writes the WHERE clause into selection[0], which must exist, and returns the single matching
	 * argument. For example, an avatar category of 3 gives selection[0] = "avatar_category = ?"
	 * and arguments {"3"}. Each case throws before touching selection when its field holds the
	 * unset value.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao,
			String[] selection, QUGO_QUERY_TYPES type)
					throws QugoDbException 
	{
		QugoAnimationPacksConfig impl = (QugoAnimationPacksConfig)dao ;
		QugoAnimationPacksConfigContract.QUERY_TYPES contact_type = (QugoAnimationPacksConfigContract.QUERY_TYPES)type ;
		String[] selectionArgs ;

		switch (contact_type)
		{
			case CONFIG_ID :
				if(impl.getConfig_id() == null)
				{
					throw new QugoDbException("Value for contact id not set");
				}
				selectionArgs = new String[1] ;
				selectionArgs[0] = impl.getConfig_id() ;
				selection[0] = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_ID +" = ?" ;

				break;
			case CONFIG_STATE:
				// Here 0 counts as unset, so rows whose config_state is 0 cannot be selected
				// through this type.
				if(impl.getConfig_state() == 0)
				{
					throw new QugoDbException("Value for config_state is not set");
				}
				selectionArgs = new String[1] ;
				selectionArgs[0] = "" +impl.getConfig_state() ;
				selection[0] = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_STATE+" = ?" ;
				break ;
			case VERSION :
				if(impl.getConfig_version() == null)
				{
					throw new QugoDbException("Value forurl not set");
				}
				selectionArgs = new String[1] ;
				selectionArgs[0] = impl.getConfig_version() ;
				selection[0] = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONFIG_VERSION+" = ?" ;
				break;
			// ACTIVE and AVATAR_CATEGORY use -1 as the unset value, so 0 is a value that can be
			// selected.
			case ACTIVE :
				if(impl.getIs_active()  == -1)
				{
					throw new QugoDbException("Value getIs_active not set");
				}
				selectionArgs = new String[1] ;
				selectionArgs[0] = "" +impl.getIs_active() ;
				selection[0] = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.IS_ACTIVE+" = ?" ;
				break ;

			case AVATAR_CATEGORY :
				if(impl.getAvatar_category() == -1)
				{
					throw new QugoDbException("Value for Avatar Category is not set");
				}
				selectionArgs = new String[1] ;
				selectionArgs[0] = "" +impl.getAvatar_category() ;
				selection[0] = QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.AVATAR_CATEGORY+" = ?" ;
				break ;
			default:
				throw new QugoDbException("Type not supported for Selection ");
		}

		return selectionArgs;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES type) 
	{
		return getDao(cursor) ;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES type) 
	{
		return null ;
	}

	@Override
	protected String[] getProjection(QugoQueryTypes type)
	{
		return QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.PROJECTION ;
	}

	@Override
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES type,
			QugoJoinQueryImpl queryImpl) 
	{
	}

	/**
	 * The update URI is returned only when queryTypeUpdate equals UPDATE_TYPE_QUERY and the update
	 * type is CONFIG_STATE. Other update types and all queries, inserts and selections fall
	 * through to CONTENT_URI. In the update branch, updateType must be a
	 * QugoAnimationPacksConfigContract.UPDATE_TYPES, or the cast throws.
	 */
	@Override
	protected Uri getURI(QugoDAO dao, QUGO_QUERY_TYPES type,
			boolean isIdQuery, QUGO_UPDATE_TYPES updateType,
			int queryTypeUpdate)
	{


		if(queryTypeUpdate == QugoDbContractImpl.UPDATE_TYPE_QUERY  )
		{
			QugoAnimationPacksConfigContract.UPDATE_TYPES updateType2 = (QugoAnimationPacksConfigContract.UPDATE_TYPES) updateType ;
			switch (updateType2) 
			{
				case CONFIG_STATE:
					return QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.ANIMATION_PACK_CONFIG_UPDATE_URI ;
				default:
					break;
			}
		}
		return QugoAnimationPacksConfigContractImpl.AnimationPacksConfig.CONTENT_URI;
	}

	public static class AnimationPacksConfig implements BaseColumns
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
		 * avatar_category is UNIQUE, so the table holds at most one config row per category.
		 * last_updated_time is declared LONG, which SQLite's type-affinity rules give NUMERIC
		 * affinity. pack_deleted defaults to 0 when an insert omits it.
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
		 * Adds an ANIMATION_PACK_CONFIG_UPDATE_ segment and a trailing "/#" to the base path;
		 * getURI returns this URI for CONFIG_STATE updates only.
		 */
		final static Uri ANIMATION_PACK_CONFIG_UPDATE_URI = Uri.parse("content://com.welvatix.qugo/"+ 
				QugoAnimationPacksConfigContractImpl.URI_TYPE +"/ANIMATION_PACK_CONFIG_UPDATE_/#") ;


		/**
		 * Lists the same eight columns that getDao looks up by name, so every column it reads is
		 * present in the cursor.
		 */
		static final String[] PROJECTION = new String[]{
				_ID					,CONFIG_ID ,
				CONFIG_VERSION 		,CONFIG_LAST_UPATED_TIME ,
				AVATAR_CATEGORY ,
				CONFIG_STATE,
				PACK_DELETED_BY_CLIENT ,
				IS_ACTIVE};
	}
}
