/*
 * Maps rows of the downloaded-media table to and from QugoDownloadedMedia objects for the shared
 * contract base class. Its overrides supply, for each query or update type, the column name, the
 * value as a string, the selection clause with its arguments, the sort order, the provider URI and
 * the ContentValues, and they turn result cursors back into objects. Query and update types arrive
 * as generic interfaces and are cast to this contract's enums, and DAOs are cast to
 * QugoDownloadedMedia, so callers must pass types and objects belonging to this contract. Every
 * method reads its table name, columns, URIs and projection from the nested DownloadedMedia class.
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
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoDownloadedMediaContractImpl extends QugoDbContractImpl{
	
	static final String URI_TYPE = "downloaded_media";

	@Override
	protected void constructJoinQuery(QugoDAO sourceDao,
			QUGO_JOIN_TYPES joinType, QugoJoinQueryImpl joinQuery) {
		
	}

	/**
	 * The cast throws ClassCastException for a type from another contract's enum before the switch
	 * runs. Values of this enum with no case here, such as CONTACT_TOPIC_MEDIA_TYPE, reach the
	 * default and throw the unsupported-operation exception.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES type)
			throws QugoDbQueryUnsupportedOperationException {
		String col = "";
		switch((QugoDownloadedMediaContract.QUERY_TYPES)type){
		case MEDIA_TIME:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME ;
			break;
		case CONTACT_TOPIC:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_TOPIC ;
			break;
		case MEDIA_STATUS:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_STATUS ;
			break;
		case MEDIA_URL:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_URL ;
			break;
		case MEDIA_TYPE:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_TYPE ;
			break;
		case MEDIA_CONVERSATION_ID:
			col = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_CONVERSATION_ID ;
			break;
			default:
				throw new QugoDbQueryUnsupportedOperationException("Type specified for Query is not valid");
		}
		return col;
	}

	/**
	 * Numeric fields become text by concatenation with "", so a download time of 1500 becomes
	 * "1500" and an unset status becomes "0". A null contact topic or URL is returned as null.
	 * Only the six types that getColumnnName accepts are handled here.
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES type,
			QugoDAO contentValues) throws QugoDbException {
		String val = "";
		QugoDownloadedMedia dao = ((QugoDownloadedMedia)contentValues);
		switch((QugoDownloadedMediaContract.QUERY_TYPES)type){
		case MEDIA_TIME:
			val = dao.get_download_time()+"" ;
			break;
		case CONTACT_TOPIC:
			val = dao.get_contact_topic() ;
			break;
		case MEDIA_STATUS:
			val = dao.get_status() +"" ;
			break;
		case MEDIA_URL:
			val = dao.get_media_url();
			break;
		case MEDIA_TYPE:
			val = dao.getType() +"" ;
			break;
		case MEDIA_CONVERSATION_ID:
			val = dao.get_conversation_id() +"" ;
			break;
			default:
				throw new QugoDbException("Type not supported for updation ");
		}
		return val;
	}

	/**
	 * Column indexes are looked up by name once, before the loop, so the order of PROJECTION does
	 * not matter, but each column must be present in the cursor; getColumnIndex yields -1 for a
	 * column it does not hold.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		int indexid = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia._ID);
		int indexContactTopic = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_TOPIC);
		int indexMediaTime = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME);
		int indexMediaStatus = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_STATUS);
		int indexMediaURL = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_URL);
		int indexMemberPubTopic = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_MEMBER_PUB_TOPIC);
		int indexMediaType = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_TYPE);
		int indexDuration = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DURATION);
		int indexLength = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_LENGTH);
		int indexConversationId = cursor.getColumnIndex(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_CONVERSATION_ID);
		
		List<QugoDAO> tempList = new ArrayList<QugoDAO>();
		// The do-while reads the first row before it tests isAfterLast, so the cursor must hold at
		// least one row, and an empty result has to be caught before this method is called.
		cursor.moveToFirst();
		do {
			QugoDownloadedMedia rel = new QugoDownloadedMedia();
			rel.set_id(cursor.getInt(indexid));
			rel.set_contact_topic(cursor.getString(indexContactTopic));
			
			rel.set_group_member_pub_topic(cursor.getString(indexMemberPubTopic));
			rel.set_status(cursor.getInt(indexMediaStatus));
			rel.set_media_url(cursor.getString(indexMediaURL));
			// Read as a long to match the LONG column, while duration and length are read as
			// strings because they are TEXT columns.
			rel.set_download_time(cursor.getLong(indexMediaTime));
			rel.set_duration(cursor.getString(indexDuration));
			rel.set_length(cursor.getString(indexLength));
			rel.setType(cursor.getInt(indexMediaType));
			rel.set_conversation_id(cursor.getInt(indexConversationId));
			tempList.add(rel);
			cursor.moveToNext();
		} while (!cursor.isAfterLast());
		
		return tempList;
		}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES joinType) {
		return null;
	}

	/**
	 * The query type does not change which columns are read, since getProjection returns the same
	 * full projection for every type.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES joinType) {
		return getDao(cursor);
	}

	@Override
	protected String[] getProjection(QugoQueryTypes type) {
		return QugoDownloadedMediaContractImpl.DownloadedMedia.PROJECTION;
	}

	/**
	 * Selecting by contact topic lists the newest downloads first; every other type sorts by
	 * download time in ascending order. The default assigned here is overwritten in both branches
	 * of the switch.
	 */
	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES queryType) {
		String sortOrder = DEFAULT_SORT_ORDER ;
		switch((QugoDownloadedMediaContract.QUERY_TYPES)queryType){
		case CONTACT_TOPIC:
			sortOrder = DESC_SORT_ORDER;
		break;
			default:
				sortOrder = DEFAULT_SORT_ORDER ;
			break;
		}
		return sortOrder;
	}

	/**
	 * Only the int qeuryType decides the result: the inherited INSERT_TYPE_QUERY value selects the
	 * MEDIA_INSERT URI, and every other value gets the base CONTENT_URI, whatever the DAO, query
	 * type, withID flag or update type.
	 */
	@Override
	protected Uri getURI(QugoDAO contentValues, QUGO_QUERY_TYPES queryType,
			boolean withID, QUGO_UPDATE_TYPES updateType, int qeuryType) {
		Uri uri = null;
			if(qeuryType == INSERT_TYPE_QUERY){
				uri = QugoDownloadedMediaContractImpl.DownloadedMedia.CONTENT_MEDIA_INSERT;
			}else{
				uri = QugoDownloadedMediaContractImpl.DownloadedMedia.CONTENT_URI;
			}
		return uri;
	}

	/**
	 * Copies all nine data columns but not _ID, so an insert leaves the id to the table's
	 * autoincrement primary key.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO dao,
			ContentValues contentValues) {
		QugoDownloadedMedia rel = ((QugoDownloadedMedia)dao);
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_TOPIC, rel.get_contact_topic());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_MEMBER_PUB_TOPIC, rel.get_group_member_pub_topic());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME, rel.get_download_time());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_STATUS, rel.get_status());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_URL, rel.get_media_url());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_LENGTH, rel.get_length());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_TYPE, rel.getType());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DURATION, rel.get_duration());
		contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_CONVERSATION_ID, rel.get_conversation_id());
		
	}

	// Writes the selection clause into whereargs[0] and returns the matching selection arguments.
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao, String[] whereargs,QUGO_QUERY_TYPES queryType)
			throws QugoDbException {
		// whereargs must be non-null with at least one slot, because the clause is written into
		// index 0 of the caller's array. The local variable is then rebound to a new array of
		// values, so the caller's array holds the clause and the returned array holds the
		// arguments.
		QugoDownloadedMedia rel = ((QugoDownloadedMedia)dao);
		switch((QugoDownloadedMediaContract.QUERY_TYPES)queryType){
		case CONTACT_TOPIC:
			if(rel.get_contact_topic() == null){
				throw new QugoDbException("Value for contact topic not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_TOPIC + " = ?";
			whereargs = new String[]{rel.get_contact_topic()};
			break; 
		case MEDIA_TIME:
			// Zero counts as unset for time, status and conversation id, so rows whose value in
			// these columns is zero can't be selected through this method. Null counts as unset
			// for topic and URL.
			if(rel.get_download_time() == 0){
				throw new QugoDbException("Value for time not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME + " = ?";
			whereargs = new String[]{rel.get_download_time()+""};
			break;
		case MEDIA_URL:
			if(rel.get_media_url() == null){
				throw new QugoDbException("Value forurl not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_URL + " = ?";
			whereargs = new String[]{rel.get_media_url()};
			break;
		case MEDIA_STATUS:
			if(rel.get_status() == 0){
				throw new QugoDbException("Value for Image status is not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_STATUS + " = ?";
			whereargs = new String[]{rel.get_status()+""};
			break;
		case CONTACT_TOPIC_MEDIA_TYPE:
			if(rel.get_contact_topic() == null){
				throw new QugoDbException("Value for contact topic not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.CONTACT_TOPIC + " = ? AND "+QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_TYPE+" = ?";
			// The two placeholders take two arguments in the same order, so topic "t" with type 2
			// gives {"t", "2"}. Media type is not checked, so type 0 still matches rows that kept
			// the column default of 0.
			whereargs = new String[]{rel.get_contact_topic(),rel.getType()+""};
			break;
		case MEDIA_URL_MEDIA_TYPE:
			if(rel.get_media_url() == null){
				throw new QugoDbException("Value forurl not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_URL + " = ? AND "+QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_TYPE+" = ?";
			whereargs = new String[]{rel.get_media_url(),rel.getType()+""};
			break;
		case MEDIA_CONVERSATION_ID:
			if(rel.get_conversation_id() == 0){
				throw new QugoDbException("Value for conv id not set");
			}
			whereargs[0] = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_CONVERSATION_ID + " = ?";
			whereargs = new String[]{rel.get_conversation_id()+""};
			break;
		default:
			throw new QugoDbException("Type not supported for Selection ");
			}
		return whereargs;
	}
	
	/**
	 * Both orders sort on the download time column, and getSortOrder picks between them.
	 */
	static final String DESC_SORT_ORDER = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME + " DESC";
	static final String DEFAULT_SORT_ORDER = QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_DOWNLOADED_TIME + " ASC";
	
	/**
	 * The constructor is package-private, so instances can only be created from within
	 * com.welvatix.qugo.db.contract.impl.
	 */
	QugoDownloadedMediaContractImpl(){
	}

	/**
	 * Only MEDIA_STATUS is supported. It writes just the status column, so other columns of the
	 * matched rows stay as they were, and it rejects status 0 as unset; any other update type
	 * throws.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(
			QugoDAO dao, ContentValues contentValues, QUGO_UPDATE_TYPES type)
			throws QugoDbException {
		QugoDownloadedMedia rel = ((QugoDownloadedMedia)dao);
		switch((QugoDownloadedMediaContract.UPDATE_TYPES)type){
		case MEDIA_STATUS:
			if(rel.get_status() == 0){
				throw new QugoDbException("Value for status is not set ");
			}
			contentValues.put(QugoDownloadedMediaContractImpl.DownloadedMedia.MEDIA_STATUS, rel.get_status());
			break;
			default:
				throw new QugoDbException("Type not supported for updation ");
		}
	}

	/**
	 * The mapping methods above and CREATE_TABLE share these column constants, so renaming one
	 * changes the schema as well as every ContentValues key and selection clause.
	 */
	public static class DownloadedMedia implements BaseColumns {

		public static final String TABLE_NAME = "qugo_downloaded_media";
	
		   static final Uri CONTENT_URI = Uri.parse("content://"
					+ "com.welvatix.qugo"+"/"+QugoDownloadedMediaContractImpl.URI_TYPE);
	   
		   static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://"
					+ "com.welvatix.qugo"+"/"+QugoDownloadedMediaContractImpl.URI_TYPE+"/#");
	  
		   /**
		    * The insert URI ends in the literal path "/MEDIA_INSERT_/#", and getURI returns it for
		    * insert queries.
		    */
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
		   	 * Lists all ten columns, including _ID inherited from BaseColumns, and getProjection
		   	 * returns this array for every query type.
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
	 * Topic, URL and download time are NOT NULL with no default, so an insert must supply them.
	 * setQueryAllContentValues always puts these keys, but a null topic or URL from the DAO would
	 * break the constraint. The type name LONG contains no "INT", so SQLite gives that column
	 * NUMERIC affinity, which still stores whole-number times as integers.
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
}
