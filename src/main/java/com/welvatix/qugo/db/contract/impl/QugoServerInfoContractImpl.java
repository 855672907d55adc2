/*
 * Maps server-connection settings (user id, app server URL, messaging host and port) to and from
 * rows of one SQLite table behind a content URI. USER_ID is the only query type: it supplies both
 * the WHERE clause and the column value, and it refuses a user id of 0. Update types choose which
 * column group gets written into ContentValues, and each one first checks that its fields are set.
 * getDao rebuilds settings objects from cursor rows. The nested ServerInfo class holds the column
 * names, projection, DDL, URIs and join alias that these methods share.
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
import com.welvatix.qugo.db.contract.QugoServerInfoContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoServerInfoContract.UPDATE_TYPES;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoServerInfoContractImpl extends QugoDbContractImpl {

	static final String URI_TYPE="server_info";
	static final String DEFAULT_SORT_ORDER=ServerInfo._ID + " ASC";

	QugoServerInfoContractImpl() {
	}

	@Override
	protected Uri getURI(QugoDAO daoObj, QUGO_QUERY_TYPES queryType, boolean isSort,
			QUGO_UPDATE_TYPES upType, int searchIdx) {
		// Returns the same whole-table URI whatever arguments are given.
		return QugoServerInfoContractImpl.ServerInfo.CONTENT_URI;
	}
	@Override
	protected String getSortOrder(QugoDAO daoObj, QUGO_QUERY_TYPES queryType) {
		return DEFAULT_SORT_ORDER;
	}

	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES qType) throws QugoDbQueryUnsupportedOperationException {
		// The caller must pass this contract's QUERY_TYPES; any other type fails the cast.
		QUERY_TYPES localQueryType=(QUERY_TYPES)qType;
		switch (localQueryType) {
		case USER_ID:
			return ServerInfo.USER_ID;
		default:
			throw new QugoDbQueryUnsupportedOperationException("Type specified for Query is not valid");
		}
	}

	@Override
	protected void setQueryAllContentValues(QugoDAO daoObj,ContentValues initialValues) {
		// _ID is not put, so SQLite assigns it on insert.
		QugoServerInfo server = (QugoServerInfo) daoObj;
		initialValues.put(ServerInfo.MESSAGING_HOST,server.getMessaging_host());
		initialValues.put(ServerInfo.MESSAGING_PORT,server.getMessaging_port());
		initialValues.put(ServerInfo.USER_ID,server.getUser_id());
		initialValues.put(ServerInfo.SERVER_URL,server.getServer_url());
		
	}

	@Override
	protected String[] setQuerySelectionParams(QugoDAO daoObj,String[] selectionClause, QUGO_QUERY_TYPES qType) throws QugoDbException {
		String[] selectionArgs = null;
		QUERY_TYPES localQueryType=(QUERY_TYPES)qType;
		QugoServerInfo server = (QugoServerInfo) daoObj;
		switch (localQueryType) {

		case USER_ID : 
			// A user id of 0 counts as unset, so only a nonzero id can select rows. For example,
			// id 42 gives "user_id = ?" with the argument "42".
			if (server.getUser_id() == 0){
				throw new QugoDbException("Value for USER_ID is not SET , So execute based on USER_ID");
			}
			selectionClause[0] = ServerInfo.USER_ID + " = ?";
			selectionArgs = new String[] { server.getUser_id() + "" };

			break;
		default:
			throw new QugoDbException("Type not supported for Selection ");
		}
		return selectionArgs;
	}

	@Override
	protected String[] getProjection(QugoQueryTypes qType2) {
		return QugoServerInfoContractImpl.ServerInfo.PROJECTION;
	}

	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES qType,QugoDAO daoObj)
			throws QugoDbException {
		String updateColumnValue = null;
		QUERY_TYPES localQueryType=(QUERY_TYPES)qType;
		QugoServerInfo server = (QugoServerInfo) daoObj;
		switch (localQueryType) {
		case USER_ID:
			// The int id becomes decimal text, so 42 becomes "42".
			updateColumnValue=server.getUser_id()+"";
			break;
		default:
			throw new QugoDbException("Type not supported for updation ");
		}
		return updateColumnValue;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor c) {
		List<QugoDAO> listDaoObj = new ArrayList<QugoDAO>();
		// Each column index is looked up once by name before the row loop begins.
		int keyIdIdx = c.getColumnIndex(ServerInfo._ID);
		int userIdIdx = c.getColumnIndex(ServerInfo.USER_ID);
		int messagingHostIdx = c.getColumnIndex(ServerInfo.MESSAGING_HOST);
		int messagingPortIdx = c.getColumnIndex(ServerInfo.MESSAGING_PORT);
		int serverURLIdx = c.getColumnIndex(ServerInfo.SERVER_URL);
		c.moveToFirst();
		do {
			QugoServerInfo serverObj = new QugoServerInfo();
			serverObj.set_id(c.getInt(keyIdIdx));
			// The INTEGER column is read as text and then parsed back to an int.
			serverObj.setUser_id(Integer.parseInt(c.getString(userIdIdx)));
			serverObj.setMessaging_host(c.getString(messagingHostIdx));
			serverObj.setMessaging_port(c.getInt(messagingPortIdx));
			serverObj.setServer_url(c.getString(serverURLIdx));
			listDaoObj.add(serverObj);
			c.moveToNext();
		} while (!c.isAfterLast());
		return listDaoObj;
	}

	@Override
	protected List<QugoDAO> getDao(Cursor c, QUGO_JOIN_TYPES joinType) {
		// This contract builds no join results.
		return null;
	}

	@Override
	protected void constructJoinQuery(QugoDAO daoObj, QUGO_JOIN_TYPES joinType,QugoJoinQueryImpl sqlJoinObj) {
	}

	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES qType) {
		// The query type is ignored, and every row is mapped in full.
		return getDao(cursor);
	}
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO daoObj,ContentValues contentObj, QUGO_UPDATE_TYPES upType) throws QugoDbException {
		QugoServerInfo server = (QugoServerInfo) daoObj;
		UPDATE_TYPES type=(UPDATE_TYPES)upType;
		// Each update type writes only its own columns, so the other stored values stay as they
		// are. A null string or a 0 number counts as unset and throws before anything is put into
		// contentObj.
		switch (type) {

		case SERVER_URL : 
			if (server.getServer_url() == null){
				throw new QugoDbException("Value for server_url is not set ");
			}
			contentObj.put(ServerInfo.SERVER_URL, server.getServer_url());

			break;

		case MESSAGING_HOST_PORT : 
			// Both fields are required: for example, a host with port 0 throws.
			if (server.getMessaging_host() == null || server.getMessaging_port()==0){
				throw new QugoDbException("Value for host / port update is not set ");
			}
			contentObj.put(ServerInfo.MESSAGING_HOST, server.getMessaging_host());
			contentObj.put(ServerInfo.MESSAGING_PORT, server.getMessaging_port());
			break;

		case USER_ID : 
			if (server.getUser_id()==0){
				throw new QugoDbException("Value for host / port update is not set ");
			}
			// A user id of 0 is rejected above, so the update always writes a nonzero id.
			contentObj.put(ServerInfo.USER_ID, server.getUser_id());
			break;
		default:
			throw new QugoDbException("Type not supported for updation ");
		}
	}

	
	public static class ServerInfo implements BaseColumns {
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + URI_TYPE);
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/" + URI_TYPE+"/#");
		/**
		 * Adds a "JOIN_" segment followed by the numeric-id placeholder to the table URI.
		 */
		static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/" + URI_TYPE+"/JOIN_/#");
		public final static String TABLE_NAME = "qugo_server_info";
		final static String USER_ID = "user_id";
		final static String MESSAGING_HOST = "msgserver_host";
		final static String MESSAGING_PORT = "msgserver_port";
		final static String SERVER_URL = "appserver_url";
		/**
		 * Every column is NOT NULL, and user_id has no UNIQUE constraint, so one user id can
		 * appear in several rows and a USER_ID query can return more than one object.
		 */
		public final static String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("+_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+USER_ID+" INTEGER NOT NULL ,"
				+SERVER_URL+" TEXT NOT NULL ,"
				+MESSAGING_HOST+" TEXT NOT NULL ,"
				+MESSAGING_PORT+" INTEGER NOT NULL  );";
		static final String ALIAS = "eto";
		/**
		 * Expands to "qugo_server_info eto", the table name followed by its alias, ready for use
		 * in a FROM clause.
		 */
		static final String JOIN_TABLE = TABLE_NAME + " " + ALIAS;
		final static String[] PROJECTION = { ServerInfo._ID,USER_ID,SERVER_URL,MESSAGING_HOST,MESSAGING_PORT };
	}
}
