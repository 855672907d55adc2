/*
 * Maps rows of the qugo_user table to QugoUser objects and back, for a generic base contract that
 * drives queries, inserts and updates. The base class calls in here for the schema, the column
 * projection, selection clauses and arguments, the content URI to use, and ContentValues for full
 * inserts or typed partial updates. Reading goes through getDao, which rebuilds each QugoUser from
 * a cursor row. Writing goes through setQueryAllContentValues or
 * setUpdateQueryContentValuesBasedOnUpdateType. The password column is kept encrypted with the
 * row's challenge value, so the password and the challenge have to be written together.
 */
package com.welvatix.qugo.db.contract.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoUserContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoUserContract.UPDATE_TYPES;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.QugoQuery;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import unnamed.EncryptionUtils;

public class QugoUserContractImpl extends QugoDbContractImpl {
	
	
	private static final String TAG = "QugoUserContractImpl";
	
	/**
	 * Sorts results oldest first by the stored creation time in milliseconds, whatever the query
	 * type, because getSortOrder returns only this.
	 */
	static final String DEFAULT_SORT_ORDER = User.USER_TIME+" ASC";
	static final String URI_TYPE = "user";
	
	QugoUserContractImpl() {
	}


	/**
	 * Utility class for qugo user table
	 */
	public static class User implements BaseColumns {
		/**
		 * Schema for the user table; user_challenge is the only column read into a number during
		 * decryption that may hold NULL, and user_channel_updated_time and
		 * user_status_online_enabled default to 0 when an insert leaves them out.
		 */
		public static final String CREATE_TABLE =  " CREATE TABLE "+User.TABLE_NAME+
		" (" + "_id INTEGER PRIMARY KEY " +
				" AUTOINCREMENT " +
					" NOT NULL , " +
				"user_id TEXT NOT NULL ," +
				"user_passwd TEXT NOT NULL , " +
				"user_email TEXT NOT NULL , " +
				"user_phoneno TEXT  , " +
				"user_name TEXT ," +
				"user_clientid TEXT NOT NULL , " +
				"user_customized_avatar TEXT  , " +
				"user_customized_avatar_category INTEGER , " +
				"user_sub_topic TEXT NOT NULL , " +
				"user_pub_topic TEXT NOT NULL , " +
				"user_status_message TEXT NOT NULL , " +
				"user_fb_id TEXT  , " +
				"user_gplus_id TEXT  , " +
				"user_image BLOB ," +
				"user_access_phonebook BOOL NOT NULL ," +
				"user_modified BOOL NOT NULL ," +
				"user_time LONG NOT NULL , " +
				"user_channel_updated_time LONG NOT NULL DEFAULT 0 , " +
				"user_challenge INTEGER, " +
				"user_status_online_enabled INTEGER NOT NULL DEFAULT 0 ," +
				"user_active INTEGER NOT NULL );";
		
		public static final String TABLE_NAME = "qugo_user";
		/**
		 * Table name with the short alias eu, for use in join clauses.
		 */
		static final String JOIN_TABLE = "qugo_user eu";
		static final String ALIAS = "eu";
		
		/**
		 * Constant values of contract 
		 */
		public static final String USER_ID = "user_id";
		static final String USER_NAME = "user_name";
		static final String USER_TIME = "user_time";
		static final String USER_SUB_TOPIC = "user_sub_topic";
		static final String USER_PUB_TOPIC = "user_pub_topic";
		static final String USER_IMAGE = "user_image";
		static final String USER_CHALLENGE = "user_challenge";
		public static final String USER_AVATAR_STRING = "user_customized_avatar";
		public static final String USER_AVATAR_CATEGORY = "user_customized_avatar_category";
		static final String USER_STATUS_MESSAGE = "user_status_message";
		static final String USER_EMAIL = "user_email";
		static final String USER_PASSWD = "user_passwd";
		static final String USER_CLIENTID = "user_clientid";
		static final String USER_PHONENO = "user_phoneno";
		static final String USER_ACTIVE = "user_active";
		static final String USER_ACCESS_PHONE_BOOK = "user_access_phonebook";
		static final String USER_PUBLISH_MODIFICATION = "user_modified";
		static final String USER_FB_ID  = "user_fb_id";
		static final String USER_GPLUS_ID = "user_gplus_id";
		static final String USER_STATUS_ONLINE_ENABLED = "user_status_online_enabled";
		static final String USER_CHANNEL_UPDATED_TIME = "user_channel_updated_time";
		
		
		/**
		 * Default URI, used by getURI when no more specific update category matches.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE);
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/#");
		
		/**
		 * URI that getURI returns for every join query, whatever the update type.
		 */
		static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/JOIN_/#");
		
		
		/**
		 * Each of these URIs names one category of change, so the receiving side can tell status,
		 * avatar, state, online and channel-time updates apart from a plain update.
		 */
		static final Uri CONTENT_URI_USER_STATUS = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/STATUS_UPDATE_/#");
		static final Uri CONTENT_URI_USER_AVATAR_IMAGE = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/AVATAR_IMAGE_UPDATE_/#");
		
		static final Uri CONTENT_URI_USER_STATE_CHANGED = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/USER_STATE_CHANGED_/#");
		
		static final Uri CONTENT_URI_USER_AVATAR_STRING_CHANGED = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/USER_AVATAR_STRING_CHANGED_/#");
		/**
		 * Returned only for a delete whose selection type is QUGO.
		 */
		static final Uri CONTENT_URI_USER_DELETE_ALL = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/USER_DELETE_ALL_/#");
		static final Uri CONTENT_URI_USER_STATUS_ONLINE_CHANGED = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/STATUS_UPDATE_ONLINE_CHANGED_/#");
		
		static final Uri CONTENT_URI_USER_CHANNEL_UPDATED_CHANGED = Uri.parse("content://com.welvatix.qugo"+"/"+URI_TYPE+"/USER_CHANNEL_UPDATED_TIME_CHANGED_/#");
		
		/**
		 * Projection used to select columns from the database
		 */
		static final String[] PROJECTION = new String[] {
			_ID,			// 0
			USER_ID,		// 1
			USER_PASSWD,	// 2
			USER_PHONENO,	// 3
			USER_EMAIL,		// 4
			USER_NAME,      // 5
			USER_CLIENTID,  // 6
			USER_TIME,		// 7
			USER_AVATAR_STRING,	// 8
			USER_AVATAR_CATEGORY, // 9
			USER_ACCESS_PHONE_BOOK, //10
			USER_PUBLISH_MODIFICATION, //11
			USER_SUB_TOPIC, //12
			USER_PUB_TOPIC, //13
			USER_STATUS_MESSAGE, //14
			USER_IMAGE, //15
			USER_CHALLENGE, //16
			USER_ACTIVE, //17
			USER_FB_ID,
			USER_STATUS_ONLINE_ENABLED,
			USER_GPLUS_ID,
			USER_CHANNEL_UPDATED_TIME
			
		};
	}

	/**
	 * Table joins
	 */
	@Override
	protected void constructJoinQuery(QugoDAO dao,QUGO_JOIN_TYPES contract,QugoJoinQueryImpl impl) {
	}
	
	/**
	 * Qualifies a column with the table name, e.g. addPrefix("user_id") gives "qugo_user.user_id",
	 * which keeps it unambiguous when several tables share column names.
	 */
	public String addPrefix(String column) {
		return User.TABLE_NAME+"."+column;
	}
	/**
	 * Maps a query type to the one column it filters on. USER_ID, ACTIVE, STATUS_MESSAGE,
	 * SUB_TOPIC, PUB_TOPIC and AVATAR are handled; any other type, NAME included, throws
	 * QugoDbException.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES QUGO_QUERY_TYPES)throws QugoDbException {
		QUERY_TYPES contract = (QUERY_TYPES) QUGO_QUERY_TYPES;
		String columnName = null;
		switch (contract) {
		case USER_ID:
			columnName = User.USER_ID;
			break;
		case ACTIVE:
			columnName = User.USER_ACTIVE;
			break;
		case STATUS_MESSAGE:
			columnName = User.USER_STATUS_MESSAGE;
			break;
		case SUB_TOPIC:
			columnName = User.USER_SUB_TOPIC;
		    break;
		    
		case PUB_TOPIC:
			columnName = User.USER_PUB_TOPIC;
		    break;
		case AVATAR:
			columnName = User.USER_AVATAR_STRING;
			break;
		default:
			throw new QugoDbException("Type not supported for Query ");
		}
		return columnName;
	}


	/**
	 * Supplies the value that pairs with getColumnnName for the same query type, read from the
	 * QugoUser passed in. The int active state becomes text by concatenation, e.g. 2 gives "2".
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES QUGO_QUERY_TYPES,QugoDAO dao)throws QugoDbException {
		QugoUser userDao = (QugoUser) dao;
		QUERY_TYPES contract = (QUERY_TYPES) QUGO_QUERY_TYPES;
		String columnValue = null;
		switch (contract) {
		case USER_ID:
			columnValue = userDao.getUser_id();
			break;
		case ACTIVE:
			columnValue = ""+userDao.getUser_active_state();
			break;
		case STATUS_MESSAGE:
			columnValue = userDao.getUser_status_message();
			break;
		case NAME:
			columnValue = userDao.getUser_name();
			break;
		case AVATAR:
			columnValue = userDao.getUser_avatar_string();
			break;
		case SUB_TOPIC:
			columnValue = userDao.getUser_sub_topic();
		    break;
		case PUB_TOPIC:
			columnValue = userDao.getUser_pub_topic();
		    break;
		default:
			throw new QugoDbException("Type not supported for updation ");
		}
		return columnValue;
	}
	/**
	 * Builds one QugoUser per cursor row. Column indices are looked up by name once, before the
	 * loop, so the cursor may carry the columns in any order.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		if(DEBUG_ON) {
			Log.d(TAG, "getDAO ....");
		}
		// getColumnIndex returns -1 for a column the cursor lacks, so the cursor must carry every
		// column named in PROJECTION.
		int _id_index = cursor.getColumnIndex(User._ID);
		int user_id_index = cursor.getColumnIndex(User.USER_ID);  
		int user_passwd_index = cursor.getColumnIndex(User.USER_PASSWD);
		int user_phoneno_index = cursor.getColumnIndex(User.USER_PHONENO);
		int user_email_index = cursor.getColumnIndex(User.USER_EMAIL);
		int user_clientid_index = cursor.getColumnIndex(User.USER_CLIENTID);
		int user_time_index = cursor.getColumnIndex(User.USER_TIME);
		int user_name_index = cursor.getColumnIndex(User.USER_NAME);
		int user_avatar_string_index = cursor.getColumnIndex(User.USER_AVATAR_STRING);
		int user_avatar_category_index = cursor.getColumnIndex(User.USER_AVATAR_CATEGORY);
		int user_image_index = cursor.getColumnIndex(User.USER_IMAGE);
		int user_sub_topic_index = cursor.getColumnIndex(User.USER_SUB_TOPIC);
		int user_pub_topic_index = cursor.getColumnIndex(User.USER_PUB_TOPIC);
		int user_status_message_index = cursor.getColumnIndex(User.USER_STATUS_MESSAGE);
		int user_challenge_index = cursor.getColumnIndex(User.USER_CHALLENGE);
		int user_active_index = cursor.getColumnIndex(User.USER_ACTIVE);
		int user_modified_index = cursor.getColumnIndex(User.USER_PUBLISH_MODIFICATION);
		int user_access_index = cursor.getColumnIndex(User.USER_ACCESS_PHONE_BOOK);
		int user_fb_index = cursor.getColumnIndex(User.USER_FB_ID);
		int user_gplus_index = cursor.getColumnIndex(User.USER_GPLUS_ID);
		int user_online_status_enabled_index = cursor.getColumnIndex(User.USER_STATUS_ONLINE_ENABLED);
		int user_channel_updated_time_index = cursor.getColumnIndex(User.USER_CHANNEL_UPDATED_TIME);
		
		
		List<QugoDAO> listOfDaos = new ArrayList<QugoDAO>();
		// The loop reads the current row before it checks isAfterLast, so callers must pass a
		// cursor with at least one row.
		cursor.moveToFirst();
		do {
			QugoUser currentUser = new QugoUser();
			if (DEBUG_ON) {
				Log.d(TAG, " getDao _ID got = "+cursor.getInt(_id_index));
			}
			currentUser.set_id(cursor.getInt(_id_index));
			currentUser.setUser_id(cursor.getString(user_id_index));
			if (DEBUG_ON) {
				Log.d(TAG, " getDao user_challenge = "+user_challenge_index);
			}
			// The stored password is decrypted with the challenge from the same row, the same
			// count used to encrypt it in setQueryAllContentValues and in the RESET_USER update.
			currentUser.setUser_passwd(EncryptionUtils.decryptWithIterations(cursor.getString(user_passwd_index),cursor.getInt(user_challenge_index)));
			currentUser.setUser_phone_no(cursor.getString(user_phoneno_index));
			currentUser.setUser_email(cursor.getString(user_email_index));
			currentUser.setUser_clientid(cursor.getString(user_clientid_index));
			currentUser.setUser_name(cursor.getString(user_name_index));
			currentUser.setUser_avatar_string(cursor.getString(user_avatar_string_index));
			currentUser.setCustomized_avatar_category(cursor.getInt(user_avatar_category_index));
			currentUser.setUser_image(cursor.getBlob(user_image_index));
			currentUser.setUser_sub_topic(cursor.getString(user_sub_topic_index));
			currentUser.setUser_pub_topic(cursor.getString(user_pub_topic_index));
			currentUser.setUser_status_message(cursor.getString(user_status_message_index));
			currentUser.setUser_challenge(cursor.getInt(user_challenge_index));
			
			// user_time holds epoch milliseconds, wrapped here in a java.sql.Date.
			currentUser.setUser_date(new Date(cursor.getLong(user_time_index)));
			currentUser.setUser_active_state(cursor.getInt(user_active_index));
			currentUser.setUser_status_online_enabled(cursor.getInt(user_online_status_enabled_index));
			// Booleans are stored as integers, and any value above 0 reads back as true.
			currentUser.setUser_modified(cursor.getInt(user_modified_index)>0?true:false);
			currentUser.setAccess_phone_book(cursor.getInt(user_access_index)>0?true:false);
			
			currentUser.setUser_Fb_id(cursor.getString(user_fb_index));
			currentUser.setUser_Gplus_id(cursor.getString(user_gplus_index));
			
			// Stored as epoch milliseconds, or 0 through the column default when the row never set
			// it.
			currentUser.setUser_channel_updated_time(cursor.getLong(user_channel_updated_time_index));
			
			if (DEBUG_ON) {
				Log.d(TAG, " getDao user =  "+currentUser);
			}
			listOfDaos.add(currentUser);
			// Advances before the isAfterLast test, so the loop stops after the last row has been
			// added.
			cursor.moveToNext();
		} while(!cursor.isAfterLast());
		return listOfDaos;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor,QUGO_JOIN_TYPES contract) {
		
		return null;
	}

	/**
	 * The query type does not change the mapping; every plain query returns full user objects.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES type) {
		return getDao(cursor);
	}

	/**
	 * Fully qualified user_id column, giving "qugo_user.user_id", for use as the join key by the
	 * base class.
	 */
	protected String getJoinerString() {
		return User.TABLE_NAME+"."+User.USER_ID;
	}

	/**
	 * Builds a WHERE fragment with the value written inline, unlike setQuerySelectionParams, which
	 * uses placeholders. String values go through DatabaseUtils.sqlEscapeString, which quotes them
	 * and doubles embedded quotes. Types other than USER_ID, ACTIVE and SUB_TOPIC throw.
	 */
	protected String getJoinerQueryString(QugoDAO userDao, QUGO_QUERY_TYPES QUGO_QUERY_TYPES)throws QugoDbException {
		QugoUser user = (QugoUser) userDao;
		QUERY_TYPES contract = (QUERY_TYPES) QUGO_QUERY_TYPES;
		String query = null;
		switch (contract) {
		
		case USER_ID:
			if(user.getUser_id() == null) {
				throw new QugoDbException("Value for USER_ID is not SET , So cannot get based on USER_ID");
			} else {
				query = User.TABLE_NAME+"."+User.USER_ID+" = "+DatabaseUtils.sqlEscapeString(user.getUser_id());
			}
			break;
		case ACTIVE:
			// The active state is an int, so it is concatenated without escaping, e.g.
			// qugo_user.user_active = 1.
			query = User.TABLE_NAME+"."+User.USER_ACTIVE+" = "+user.getUser_active_state();
			break;
		case SUB_TOPIC:
			if(user.getUser_sub_topic() == null) {
				throw new QugoDbException("Value for PUB_TOPIC is not SET , So cannot delete based on NAME");
			} else {
				query = User.TABLE_NAME+"."+User.USER_SUB_TOPIC+" = "+DatabaseUtils.sqlEscapeString(user.getUser_sub_topic());
			}
			break;
		default:
			throw new QugoDbException("Type not supported for updation ");
		}
		return query;
	}
	
	@Override
	protected String getSortOrder(QugoDAO userDao, QUGO_QUERY_TYPES type){
		return DEFAULT_SORT_ORDER;
	}
	
	/**
	 * Chooses the content URI for an operation. A join query always gets CONTENT_URI_JOIN.
	 * Otherwise a delete selected by QUGO gets the delete-all URI, and everything else is chosen
	 * by update type. For example, an AVATAR update gives CONTENT_URI_USER_AVATAR_STRING_CHANGED,
	 * and a null update type fails every comparison and falls through to CONTENT_URI.
	 */
	@Override
	protected Uri getURI(QugoDAO userDao, QUGO_QUERY_TYPES selectionColumn,
					boolean joinQuery,QUGO_UPDATE_TYPES contract, int operationType) {
		Uri uri = null;
		UPDATE_TYPES queryType = (UPDATE_TYPES) contract;
		if(!joinQuery) {
			if (DEBUG_ON) {
				Log.d(TAG, "getURI selectionColumn = "+selectionColumn);
			}
			// Only a delete with a selection type can return early here; any other selection type
			// falls through to the update-type checks below.
			if(operationType == DELETE_TYPE_QUERY && selectionColumn != null) {
				QUERY_TYPES selectionColumnType = (QUERY_TYPES) selectionColumn;
				switch (selectionColumnType) {
					case QUGO:
						return User.CONTENT_URI_USER_DELETE_ALL;
					default:
						break;
				}
			}
					
			// Name and status-message updates share one URI.
			if(queryType == UPDATE_TYPES.STATUS_MESSAGE || 
					queryType == UPDATE_TYPES.NAME) {
				if (DEBUG_ON) {
					Log.d(TAG, "getURI CONTENT_URI_USER_STATUS ....");
				}
				uri = User.CONTENT_URI_USER_STATUS;
			} else if(queryType == UPDATE_TYPES.AVATAR_IMAGE ||
					queryType == UPDATE_TYPES.USER_IMAGE ||
					queryType == UPDATE_TYPES.IMAGE_NAME_STATUS){
				if (DEBUG_ON) {
					Log.d(TAG, "getURI CONTENT_URI_USER_AVATAR_IMAGE ....");
				}
				uri = User.CONTENT_URI_USER_AVATAR_IMAGE;
			} else if(queryType == UPDATE_TYPES.AVATAR || 
					queryType == UPDATE_TYPES.UPDATE_PHONEBOOK_ACCESS ||
					queryType == UPDATE_TYPES.UPDATE_PHONE_NO){
				uri = User.CONTENT_URI_USER_AVATAR_STRING_CHANGED;
			} else if(queryType == UPDATE_TYPES.RESET_USER) {
				uri = User.CONTENT_URI_USER_STATE_CHANGED;
			} else if(queryType == UPDATE_TYPES.USER_STATUS_ONLINE) {
				uri = User.CONTENT_URI_USER_STATUS_ONLINE_CHANGED;
			} else if(queryType == UPDATE_TYPES.USER_CHANNEL_TIME) {
				uri = User.CONTENT_URI_USER_CHANNEL_UPDATED_CHANGED;
			} else {
				uri = User.CONTENT_URI;
			}
		} else {
			uri = User.CONTENT_URI_JOIN;
		}
		return uri;
	}


	/**
	 * Every query type reads the same full column set.
	 */
	@Override
	protected String[] getProjection(QugoQueryTypes customizedMessageContract) {
		return User.PROJECTION;
	}


	/**
	 * Fills values for a full row insert. The password is encrypted with the user's challenge, and
	 * that challenge is stored in the same row so getDao can decrypt the password later.
	 * getUser_date() must be non-null, because its getTime() is called here.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO daoUser,ContentValues initialvalues) {
		QugoUser user = (QugoUser) daoUser;
		String enc_passwd =  EncryptionUtils.encryptWithIterations(user.getUser_passwd(),user.getUser_challenge());
		initialvalues.put(User.USER_ID,user.getUser_id());
		initialvalues.put(User.USER_PASSWD,enc_passwd);
		initialvalues.put(User.USER_PHONENO, user.getUser_phone_no());
		initialvalues.put(User.USER_EMAIL, user.getUser_email());
		initialvalues.put(User.USER_NAME, user.getUser_name());
		initialvalues.put(User.USER_CLIENTID, user.getUser_clientid());
		initialvalues.put(User.USER_TIME,user.getUser_date().getTime());
		initialvalues.put(User.USER_AVATAR_STRING,user.getUser_avatar_string());
		initialvalues.put(User.USER_AVATAR_CATEGORY,user.getCustomized_avatar_category());
		initialvalues.put(User.USER_SUB_TOPIC,user.getUser_sub_topic());
		initialvalues.put(User.USER_PUB_TOPIC,user.getUser_pub_topic());
		initialvalues.put(User.USER_STATUS_MESSAGE,user.getUser_status_message());
		initialvalues.put(User.USER_IMAGE,user.getUser_image());
		initialvalues.put(User.USER_CHALLENGE,user.getUser_challenge());
		if(DEBUG_ON) {
			Log.v(TAG," setQueryAllContentValues userDao.getUser_active_state() = "+user.getUser_active_state());
		}
		initialvalues.put(User.USER_ACTIVE, user.getUser_active_state());
		// Boolean values go in as Boolean; getDao reads them back as integers and treats any value
		// above 0 as true.
		initialvalues.put(User.USER_ACCESS_PHONE_BOOK, user.isAccess_phone_book());
		initialvalues.put(User.USER_PUBLISH_MODIFICATION, user.isUser_modified());
		initialvalues.put(User.USER_FB_ID, user.getUser_Fb_id());
		initialvalues.put(User.USER_GPLUS_ID, user.getUser_Gplus_id());
		initialvalues.put(User.USER_STATUS_ONLINE_ENABLED, user.getUser_status_online_enabled());
		initialvalues.put(User.USER_CHANNEL_UPDATED_TIME, user.getUser_channel_updated_time());
	}
	
	/**
	 * Writes a WHERE clause with one ? placeholder into selectionColumn[0] and returns the
	 * matching arguments. The caller must pass an array with at least one slot. A null value for a
	 * text-based type throws rather than matching NULL.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO daoUser,
			String[] selectionColumn , QUGO_QUERY_TYPES customizedMessageContract) throws QugoDbException {
		
		String[] selectionArguements = null;
		
		QugoUser userDao = (QugoUser) daoUser;
		QUERY_TYPES contract = (QUERY_TYPES) customizedMessageContract;
		switch (contract) {
		// QUGO and ACTIVE share one branch and select every row whose active state is at or above
		// the given one. For example, a state of 1 gives "user_active >= ?" with {"1"}, which
		// matches rows with 1, 2 and higher.
		case QUGO:
		case ACTIVE:
			selectionColumn[0] = User.USER_ACTIVE+" >= ?";
			selectionArguements = new String[] {
				""+userDao.getUser_active_state()
			};
			break;
		
		case USER_ID:
			if(userDao.getUser_id() == null) {
				throw new QugoDbException("Value for USER_ID is not SET , So cannot delete based on USER_ID");
			} else {
				selectionColumn[0] = User.USER_ID+" = ?";
				selectionArguements = new String[] {
					userDao.getUser_id()
				};
			}
			break;
		case NAME:
			if(userDao.getUser_name() == null) {
				throw new QugoDbException("Value for NAME is not SET ");
			} else { 
				selectionColumn[0] = User.USER_NAME+" = ?";
				selectionArguements = new String[] {
					userDao.getUser_name()
				};
			}
			break;
		case SUB_TOPIC:
			if(userDao.getUser_sub_topic() == null) {
				throw new QugoDbException("Value for SUB_TOPIC is not SET ");
			} else { 
				selectionColumn[0] = User.USER_SUB_TOPIC+" = ?";
				selectionArguements = new String[] {
					userDao.getUser_sub_topic()
				};
			}
			break;
		case PUB_TOPIC:
			if(userDao.getUser_pub_topic() == null) {
				throw new QugoDbException("Value for PUB_TOPIC is not SET , So cannot delete based on NAME");
			} else {
				selectionColumn[0] = User.USER_PUB_TOPIC+" = ?";
				selectionArguements = new String[] {
					userDao.getUser_pub_topic()
				};
			}
			break;
		default:
			throw new QugoDbException("Type not supported for Query ");
		}
		
		return selectionArguements;
	}
	
	/**
	 * Puts only the columns that belong to the given update type into the values. Most types
	 * reject a missing value with QugoDbException. Name, status, avatar, image and combined
	 * updates also set user_modified to true, while the Facebook, Google+, online-status,
	 * challenge and phone types leave it unchanged. PUBLISH_MODIFICATION writes whatever flag the
	 * user object holds.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(
			QugoDAO daoUser, ContentValues initialvalues,
			QUGO_UPDATE_TYPES userContract) throws QugoDbException{
		QugoUser userDao = (QugoUser) daoUser;
		UPDATE_TYPES contract = (UPDATE_TYPES) userContract;
		switch (contract) {
		case NAME:
			if(userDao.getUser_name() == null) {
				throw new QugoDbException("Value for name update is not set ");
			} else {
				initialvalues.put(User.USER_NAME, userDao.getUser_name());
				initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
			}
			break;
		case STATUS_MESSAGE:
			if(userDao.getUser_status_message() == null) {
				throw new QugoDbException("Value for name update is not set ");
			} else {
				initialvalues.put(User.USER_STATUS_MESSAGE, userDao.getUser_status_message());
				initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
			}
			break;
		case USER_STATUS_ONLINE:
			// Only negative values are rejected, so 0 and any positive value are written.
			if(userDao.getUser_status_online_enabled() < 0) {
				throw new QugoDbException("Value for online status update is not set ");
			} else {
				initialvalues.put(User.USER_STATUS_ONLINE_ENABLED,userDao.getUser_status_online_enabled());
			}
			break;
		case AVATAR:
			if(userDao.getUser_avatar_string() == null) {
				throw new QugoDbException("Value for AVATAR update is not set ");
			} else {
				initialvalues.put(User.USER_AVATAR_STRING, userDao.getUser_avatar_string());
				initialvalues.put(User.USER_AVATAR_CATEGORY, userDao.getCustomized_avatar_category());
				initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
			}
			break;
		case UPDATE_FB:
			if(userDao.getUser_Fb_id() == null) {
				throw new QugoDbException("Value for FB/GPLUS update is not set ");
			} else {
				initialvalues.put(User.USER_FB_ID, userDao.getUser_Fb_id());
				
			}
			break;
		case UPDATE_GLPUS:
			if(userDao.getUser_Gplus_id() == null) {
				throw new QugoDbException("Value for FB/GPLUS update is not set ");
			} else {
				initialvalues.put(User.USER_GPLUS_ID, userDao.getUser_Gplus_id());
				
			}
			break;
		// Image, status message and name are checked in that order. A later check can throw after
		// earlier values were already put, so on failure initialvalues may hold part of the
		// update.
		case IMAGE_NAME_STATUS:
			if(userDao.getUser_image() == null) {
				throw new QugoDbException("Value for USER Image update is not set ");
			} else { 
				initialvalues.put(User.USER_IMAGE, userDao.getUser_image());
			}
			if(userDao.getUser_status_message() == null) {
				throw new QugoDbException("Value for name update is not set ");
			} else { 
				initialvalues.put(User.USER_STATUS_MESSAGE, userDao.getUser_status_message());
			}
				
			if(userDao.getUser_name() == null) {
				throw new QugoDbException("Value for name update is not set ");
			} else { 
				initialvalues.put(User.USER_NAME, userDao.getUser_name());
			} 
			initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
			break;
			
		case USER_IMAGE:
			if(userDao.getUser_image() == null) {
				throw new QugoDbException("Value for USER Image update is not set ");
			} else { 
				initialvalues.put(User.USER_IMAGE, userDao.getUser_image());
				initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
			}
			break;
		case AVATAR_IMAGE:
			if(userDao.getUser_avatar_string() == null) {
				throw new QugoDbException("Value for AVATAR update is not set ");
			} else {
				if(userDao.getUser_image() == null) {
					throw new QugoDbException("Value for AVATAR Image update is not set ");
				} else {
					initialvalues.put(User.USER_AVATAR_STRING, userDao.getUser_avatar_string());
					initialvalues.put(User.USER_IMAGE, userDao.getUser_image());
					initialvalues.put(User.USER_PUBLISH_MODIFICATION, true);
				}
			}
			break;
		case CHALLENGE:
			// Challenge values below 1 are rejected, so the smallest challenge that can be written
			// is 1.
			if(userDao.getUser_challenge() < 1) {
				throw new QugoDbException("Value for Challenge update is not set ");
			} else { 
				initialvalues.put(User.USER_CHALLENGE, userDao.getUser_challenge());
			}
			break;
		// Neither of these two types checks its value, so a null phone number is written as NULL.
		case UPDATE_PHONE_NO:
			initialvalues.put(User.USER_PHONENO, userDao.getUser_phone_no());
			break;
		case ACTIVE:
			initialvalues.put(User.USER_ACTIVE, userDao.getUser_active_state());
			break;
		// Rewrites the identity fields together. The password is re-encrypted with the new
		// challenge in the same update, because getDao decrypts with whichever challenge is stored
		// in the row. getUser_date() must be non-null here as well.
		case RESET_USER:
			initialvalues.put(User.USER_ACTIVE, userDao.getUser_active_state());
			initialvalues.put(User.USER_CHALLENGE, userDao.getUser_challenge());
			initialvalues.put(User.USER_ID, userDao.getUser_id());
			initialvalues.put(User.USER_CLIENTID, userDao.getUser_clientid());
			initialvalues.put(User.USER_PASSWD, EncryptionUtils.encryptWithIterations(userDao.getUser_passwd(),userDao.getUser_challenge()));
			initialvalues.put(User.USER_TIME, userDao.getUser_date().getTime());
			initialvalues.put(User.USER_PHONENO, userDao.getUser_phone_no());
			initialvalues.put(User.USER_NAME, userDao.getUser_name());
			break;
		case UPDATE_PHONEBOOK_ACCESS:
			initialvalues.put(User.USER_ACCESS_PHONE_BOOK, userDao.isAccess_phone_book());
			break;
		case PUBLISH_MODIFICATION:
			initialvalues.put(User.USER_PUBLISH_MODIFICATION, userDao.isUser_modified());
			break;
		case USER_CHANNEL_TIME:
			initialvalues.put(User.USER_CHANNEL_UPDATED_TIME, userDao.getUser_channel_updated_time());
			break;
		default:
			throw new QugoDbException("UPDATE TYPE NOT supported on QugoDAO.");
		}
	}
	
	/**
	 * Runs the base insert and turns an SQLiteException into an error callback and a returned
	 * token of -1. Other exceptions reach the caller unchanged.
	 */
	@Override
	protected int startInsert(QugoQuery contextObj, int  operation,
			int token) throws QugoDbQueryUnsupportedOperationException {
		try {
			token = super.startInsert(contextObj, operation, token);
		} catch (SQLiteException e) {
			// Reports the failure with the token the caller passed in, before the -1 replaces it,
			// and uses error code 1.
			mListener.get().onError(token, 1);
			token = -1;
		}
		
		return token;
	}
	
	/**
	 * Same handling as startInsert, for updates: an SQLiteException becomes an error callback with
	 * code 1 and a returned token of -1.
	 */
	@Override
	protected int startUpdate(QugoQuery contextObj, int  operation,
			int token) throws QugoDbQueryUnsupportedOperationException {
		try {
			token = super.startUpdate(contextObj, operation, token);
		} catch (SQLiteException e) {
			mListener.get().onError(token, 1);
			token = -1;
		}
		return token;
	}
	
    
}
