/*
 * Converts rows of the qugo_avatar SQLite table into QugoAvatar objects and back, supplying the
 * table-specific parts that the inherited QugoDbContractImpl asks for: column names, selection
 * clauses and arguments, content values, URI, projection and sort order. A query type from
 * QugoAvatarContract.QUERY_TYPES picks one of three columns, and setQuerySelectionParams turns it
 * into a single "column = ?" clause whose argument is read from the DAO. The nested Avatar class
 * holds the schema, URIs and projection that all these methods share.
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
import com.welvatix.qugo.db.contract.QugoAvatarContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoAvatarContractImpl extends QugoDbContractImpl {

    private static final String TAG = "QugoAvatarContractImpl";

    /**
     * The avatar_id column is TEXT, so this ordering compares strings, e.g. "10" sorts before "9".
     */
    static final String DEFAULT_SORT_ORDER = Avatar.AVATAR_ID + " ASC";

   /**
    * Last path segment of both content URIs in Avatar.
    */
   static final String URI_TYPE="avatar";


    /**
     * The cursor must hold at least one row: the do-while reads the first row before isAfterLast
     * is ever checked.
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor) {



        List<QugoDAO> lQugoAvatar = null;

        // Indexes are looked up once, outside the loop; every column read here must be in the
        // cursor, which holds for Avatar.PROJECTION.
        int id_ColumnIndex = cursor.getColumnIndex(Avatar._ID);

        int avatarId_ColumnIndex = cursor.getColumnIndex(Avatar.AVATAR_ID);
        int avatarName_ColumnIndex = cursor.getColumnIndex(Avatar.AVATAR_NAME);
        int avatarCategory_ColumnIndex = cursor.getColumnIndex(Avatar.AVATAR_CATEGORY);


        QugoAvatar lQugoAvatarties = null;

        lQugoAvatar = new ArrayList<QugoDAO>();
        cursor.moveToFirst();
        do {
            lQugoAvatarties = new QugoAvatar();
           

            lQugoAvatarties.set_id(cursor.getInt(id_ColumnIndex));
            


            lQugoAvatarties.set_avatar_id(cursor.getString(avatarId_ColumnIndex));
            lQugoAvatarties.set_avatar_name(cursor
                    .getString(avatarName_ColumnIndex));
            lQugoAvatarties.set_avatar_category(cursor
                            .getInt(avatarCategory_ColumnIndex));
            
           
            lQugoAvatar.add(lQugoAvatarties);
            cursor.moveToNext();
        } while (!cursor.isAfterLast());

        return lQugoAvatar;

    }

    @Override
    protected String[] getProjection(QugoQueryTypes pType) {

        return Avatar.PROJECTION;
    }

    /**
     * The cast to QUERY_TYPES means a constant from another enum fails before the switch is
     * reached; any other QUERY_TYPES constant reaches the default and throws.
     */
    @Override
    protected String getColumnnName(QUGO_QUERY_TYPES pQUGO_QUERY_TYPES)
            throws QugoDbQueryUnsupportedOperationException {
        String columnName = "";

        switch ((QUERY_TYPES) pQUGO_QUERY_TYPES) {

        case AVATAR_ID:
           
            columnName = Avatar.AVATAR_ID;
            break;

        case AVATAR_NAME:
           
            columnName = Avatar.AVATAR_NAME;
            break;
        case AVATAR_CATEGORY:
            columnName = Avatar.AVATAR_CATEGORY;
            break;
        default:
            throw new QugoDbQueryUnsupportedOperationException(
                    "Type specified for Query is not valid");

        }

        return columnName;
    }

    @Override
    protected String getColumnnValue(QUGO_QUERY_TYPES pQUGO_QUERY_TYPES,
            QugoDAO pQugoDAO) throws QugoDbException {
        String columnValue = "";
        QugoAvatar lQugoAvatar = (QugoAvatar) pQugoDAO;
        switch ((QUERY_TYPES) pQUGO_QUERY_TYPES) {

       

        case AVATAR_ID:
            // Appending "" turns the value into a String, so a null avatar_id becomes the text
            // "null".
            columnValue = lQugoAvatar.get_avatar_id() + "";
            break;

        case AVATAR_NAME:
            // Returned as is, so this case can yield null.
            columnValue = lQugoAvatar.get_avatar_name();
            break;
        case AVATAR_CATEGORY:
            columnValue = lQugoAvatar.get_avatar_category() + "";
            break;

        default:
            throw new QugoDbException("Type not supported for updation ");

        }

        return columnValue;
    }

    /**
     * Writes the clause into pPrepareSelection[0], which the caller owns and must size to at least
     * one, and returns a one-element argument array; e.g. AVATAR_NAME with name "fox" gives clause
     * "avatar_name = ?" and arguments {"fox"}.
     */
    @Override
    protected String[] setQuerySelectionParams(QugoDAO pQugoDAO,
            String[] pPrepareSelection, QUGO_QUERY_TYPES pQUGO_QUERY_TYPES)
            throws QugoDbException {
        String[] lSelectionArgs = new String[1];
        QugoAvatar lQugoAvatar = (QugoAvatar) pQugoDAO;

        switch ((QUERY_TYPES) pQUGO_QUERY_TYPES) {

      
        case AVATAR_ID:

            // Unset values are rejected here, before the clause is written.
            if (lQugoAvatar.get_avatar_id() == null) {
                throw new QugoDbException("Value for avatar not set");

            }
            pPrepareSelection[0] = Avatar.AVATAR_ID + " = ?";
            lSelectionArgs[0] = lQugoAvatar.get_avatar_id() + "";
            break;
        case AVATAR_NAME:
            if (lQugoAvatar.get_avatar_name() == null) {
                throw new QugoDbException("Value for Avatar Name is not set");

            }
            pPrepareSelection[0] = Avatar.AVATAR_NAME + " = ?";
            lSelectionArgs[0] = lQugoAvatar.get_avatar_name() + "";
            break;

        case AVATAR_CATEGORY:
            // A category of -1 counts as unset.
            if (lQugoAvatar.get_avatar_category() == -1) {
                throw new QugoDbException("Value Avatar cateegory not set");

            }
            pPrepareSelection[0] = Avatar.AVATAR_CATEGORY + " = ?";
            lSelectionArgs[0] = lQugoAvatar.get_avatar_category() + "";
            break;
        default:
            throw new QugoDbException("Type not supported for Selection ");

        }

        return lSelectionArgs;
    }

    @Override
    protected void setUpdateQueryContentValuesBasedOnUpdateType(
            QugoDAO pQugoDAO, ContentValues lContentValues,
            QUGO_UPDATE_TYPES pQUGO_UPDATE_TYPES) {

    }

    /**
     * All three data columns are put but _ID is not, so on insert SQLite fills the AUTOINCREMENT
     * key.
     */
    @Override
    protected void setQueryAllContentValues(QugoDAO pQugoDAO,
            ContentValues lContentValues) {
        QugoAvatar lQugoAvatar = (QugoAvatar) pQugoDAO;

        lContentValues.put(Avatar.AVATAR_ID, lQugoAvatar.get_avatar_id());
        lContentValues.put(Avatar.AVATAR_NAME, lQugoAvatar.get_avatar_name());
        lContentValues.put(Avatar.AVATAR_CATEGORY, lQugoAvatar.get_avatar_category());
        
       
    }


	/**
	 * The same base URI comes back whatever the arguments.
	 */
	@Override
	protected Uri getURI(QugoDAO pQugoDAO, QUGO_QUERY_TYPES pQUGO_QUERY_TYPES,
			boolean pIsCallingFromOnJoin,
			QUGO_UPDATE_TYPES pQUGO_UPDATE_TYPES, int position) {
		return Avatar.CONTENT_URI;
	}


	@Override
	protected void constructJoinQuery(QugoDAO pQugoDAO,
			QUGO_JOIN_TYPES pQUGO_JOIN_TYPES,
			QugoJoinQueryImpl pQugoJoinQueryImpl) {
		
	}


	@Override
	protected List<QugoDAO> getDao(Cursor cursor,
			QUGO_JOIN_TYPES pQUGO_JOIN_TYPES) {
		return null;
	}


	/**
	 * The query type is ignored; rows are mapped exactly as in the single-argument getDao.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor pCursor,
			QUGO_QUERY_TYPES pQUGO_QUERY_TYPES) {
		return getDao(pCursor);
	}


	/**
	 * Every query on this table gets the same ordering, whatever the DAO or type.
	 */
	@Override
	protected String getSortOrder(QugoDAO pQugoDAO,
			QUGO_QUERY_TYPES pQUGO_QUERY_TYPES) {
		return DEFAULT_SORT_ORDER;
	}

    //Contract class for qugo_avatar Table
    public static class Avatar implements BaseColumns {

        public static final String TABLE_NAME = "qugo_avatar";

        /**
         * Every column is NOT NULL, so a DAO whose name or id is null cannot be inserted.
         */
        public static final String CREATE_TABLE = " " + "CREATE TABLE "
                + TABLE_NAME + " (" + Avatar._ID
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + Avatar.AVATAR_ID + " TEXT NOT NULL ," + Avatar.AVATAR_NAME
                + " TEXT NOT NULL , " + Avatar.AVATAR_CATEGORY
                + " INTEGER NOT NULL )";

        static final String AVATAR_ID = "avatar_id";
       

        static final String AVATAR_NAME = "avatar_name";

        static final String AVATAR_CATEGORY = "avatar_category";

        static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/"
                + URI_TYPE);

        /**
         * Ends in the "#" wildcard that UriMatcher uses for one numeric path segment.
         */
        static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/"
                + URI_TYPE + "/#");

        /**
         * Lists all four columns that getDao reads by name; dropping one would make its
         * getColumnIndex return -1.
         */
        static final String[] PROJECTION = { Avatar._ID, Avatar.AVATAR_ID,
                Avatar.AVATAR_NAME,

                Avatar.AVATAR_CATEGORY,

        };

    }

}
