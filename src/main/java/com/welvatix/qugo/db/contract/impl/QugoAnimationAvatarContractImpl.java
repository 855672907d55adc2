/*
 * Maps rows of the animation-to-avatar link table to and from QugoAnimationAvatar objects for the
 * generic query machinery in QugoDbContractImpl, which calls these hooks to get column names,
 * column values, WHERE clauses, insert values, projection, sort order and URI. Results come back
 * through getDao, which walks a cursor into a list of objects. Every query here uses the same
 * projection, the avatar_id ascending sort and the one CONTENT_URI. The nested AnimationAvatar
 * class holds the column names, the CREATE TABLE statement and the URIs.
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
import com.welvatix.qugo.db.contract.QugoAnimationAvatarContract;
import com.welvatix.qugo.db.dao.QugoAnimationAvatar;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoAnimationAvatarContractImpl extends QugoDbContractImpl
{

	private static final String TAG = "QugoAvatarAnimationContractImpl";
	/**
	 * Path segment appended to the provider authority to build both content URIs in
	 * AnimationAvatar.
	 */
	final static String URI_TYPE = "animation_avatar" ;
	/**
	 * Resolves to "avatar_id ASC", which getSortOrder returns for every dao and query type.
	 */
	final static String DEFAULT_SORT_ORDER = QugoAnimationAvatarContractImpl.AnimationAvatar.AVATAR_ID+" ASC" ;

	/**
	 * The type must be a QugoAnimationAvatarContract.QUERY_TYPES or the cast throws
	 * ClassCastException; any constant other than AVATAR_ID and ANIMATION_ID reaches default and
	 * throws.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES type)
			throws QugoDbQueryUnsupportedOperationException
	{
		String columnName = null ;
		QugoAnimationAvatarContract.QUERY_TYPES query_type = (QugoAnimationAvatarContract.QUERY_TYPES)type ;

		switch(query_type)
		{
		case AVATAR_ID :
			columnName = QugoAnimationAvatarContractImpl.AnimationAvatar.AVATAR_ID ;
			break ;
		case ANIMATION_ID :
			columnName = QugoAnimationAvatarContractImpl.AnimationAvatar.ANIMATION_ID ;
			break ;
		default :
			throw new QugoDbQueryUnsupportedOperationException(
					"Type specified for Query is not valid");
		}

		return columnName;
	}

	/**
	 * The values are built by string concatenation, so a null id comes back as the text "null"
	 * rather than as null.
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES type, QugoDAO dao)
			throws QugoDbException
	{
		String columnValue = null ;
		QugoAnimationAvatarContract.QUERY_TYPES query_type = (QugoAnimationAvatarContract.QUERY_TYPES) type ;
		QugoAnimationAvatar impl = (QugoAnimationAvatar)dao ;
		switch(query_type)
		{
			case AVATAR_ID :
				columnValue = ""+impl.get_avatar_id();
				break;
			case ANIMATION_ID :
				columnValue = ""+impl.get_animation_id() ;
				break ;
			default:
				throw new QugoDbException("Type not supported for updation ");
		}

		return columnValue;
	}

	/**
	 * Column indexes are looked up by name once, before the loop, so the cursor's column order
	 * does not matter. The do-while reads the current row before it tests isAfterLast, so the
	 * cursor must hold at least one row.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		int _idCoulumn = cursor.getColumnIndex(QugoAnimationAvatarContractImpl.AnimationAvatar._ID) ;
		int avatarIdColumn = cursor.getColumnIndex(QugoAnimationAvatarContractImpl.AnimationAvatar.AVATAR_ID) ;
		int animationIdColumn = cursor.getColumnIndex(QugoAnimationAvatarContractImpl.AnimationAvatar.ANIMATION_ID) ;


		List<QugoDAO> daoList = new ArrayList<QugoDAO>();

		
		// Rewinds the cursor so that reading starts at the first row even if the caller has
		// already moved it.
		cursor.moveToFirst() ;
		do 
		{
			QugoAnimationAvatar dao = new QugoAnimationAvatar() ;

			dao.set_id(cursor.getInt(_idCoulumn));
			dao.set_avatar_id(cursor.getString(avatarIdColumn));
			dao.set_animation_id(cursor.getString(animationIdColumn));

			daoList.add(dao) ;
			cursor.moveToNext();
		}while(cursor.isAfterLast() == false ) ;

		return daoList;
	}

	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dao,
			ContentValues values, QUGO_UPDATE_TYPES type)
	{
	}

	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES type)
	{
		return DEFAULT_SORT_ORDER ;
	}

	/**
	 * Only the two id columns are put; _ID is left out, so on an insert SQLite's AUTOINCREMENT
	 * assigns it.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO dao, ContentValues values) 
	{
		QugoAnimationAvatar impl = (QugoAnimationAvatar)dao ;
		values.put(QugoAnimationAvatarContractImpl.AnimationAvatar.AVATAR_ID ,impl.get_avatar_id());
		values.put(QugoAnimationAvatarContractImpl.AnimationAvatar.ANIMATION_ID ,impl.get_animation_id());

	}

	/**
	 * Writes the WHERE clause into the caller's selection[0], so selection needs at least one
	 * slot, and returns the matching argument. For example, an avatar id of "7" gives selection[0]
	 * = "avatar_id = ?" and arguments {"7"}. A null id throws before selection is touched.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao,
			String[] selection, QUGO_QUERY_TYPES type)
					throws QugoDbException 
	{
		QugoAnimationAvatar impl = (QugoAnimationAvatar)dao ;
		QugoAnimationAvatarContract.QUERY_TYPES contact_type = (QugoAnimationAvatarContract.QUERY_TYPES)type ;
		String[] selectionArgs ;

		switch (contact_type)
		{
		case AVATAR_ID :
			if(impl.get_avatar_id() == null)
			{
				throw new QugoDbException("Value for avatar not set");
			}
			selectionArgs = new String[1] ;
			selectionArgs[0] = "" +impl.get_avatar_id() ;
			selection[0] = QugoAnimationAvatarContractImpl.AnimationAvatar.AVATAR_ID +" = ?" ;

			break;
		case ANIMATION_ID :
			if(impl.get_animation_id() == null)
			{
				throw new QugoDbException("Value for Aniamtion id is not set");
			}
			selectionArgs = new String[1] ;
			selectionArgs[0] = "" +impl.get_animation_id() ;
			selection[0] = QugoAnimationAvatarContractImpl.AnimationAvatar.ANIMATION_ID +" = ?" ;
			break ;
		default:
			throw new QugoDbException("Type not supported for Selection ");
		}

		return selectionArgs;
	}

	/**
	 * The query type does not change how rows are read, so this defers to the single-argument
	 * getDao.
	 */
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
	protected String[] getProjection(QugoQueryTypes queryType)
	{
		return QugoAnimationAvatarContractImpl.AnimationAvatar.PROJECTION ;
	}

	@Override
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES type,
			QugoJoinQueryImpl queryImpl) 
	{
	}

	@Override
	protected Uri getURI(QugoDAO dao, QUGO_QUERY_TYPES type,
			boolean isIdQuery, QUGO_UPDATE_TYPES updateType,
			int queryTypeUpdate)
	{
		return QugoAnimationAvatarContractImpl.AnimationAvatar.CONTENT_URI ;
	}

	public static class AnimationAvatar implements BaseColumns
	{
		final static String AVATAR_ID = "avatar_id";
		final static String ANIMATION_ID = "animation_id" ;


		public final static String TABLE_NAME = "qugo_animation_avatar" ;

		/**
		 * Both id columns are NOT NULL TEXT with no UNIQUE constraint, so the same
		 * avatar/animation pair can be stored more than once.
		 */
		public final static String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("+
				_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
				AVATAR_ID+" TEXT NOT NULL ," +
				ANIMATION_ID+" TEXT NOT NULL )" ;

		final static Uri CONTENT_URI  = Uri.parse("content://com.welvatix.qugo/"+ 
				QugoAnimationAvatarContractImpl.URI_TYPE) ;

		final static Uri CONTENT_URI_MID_FILER  = Uri.parse("content://com.welvatix.qugo/"+ 
				QugoAnimationAvatarContractImpl.URI_TYPE +"/#") ;


		/**
		 * Lists the three columns that getDao looks up by name.
		 */
		static final String[] PROJECTION = new String[]{
				_ID ,AVATAR_ID ,ANIMATION_ID};
	}
}
