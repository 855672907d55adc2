/*
 * Holds the server-info URI key, the SQL creating qugo_server_info, and its lookup and update
 * selectors.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoServerInfoContract {
	public final static String URI_TYPE = "server_info";
	
	/**
	 * Every column is NOT NULL and only _id is generated, so inserts must give user_id, both
	 * server fields and the port; without IF NOT EXISTS, rerunning it on an existing table fails.
	 */
	public final static String CREATE_TABLE = (" CREATE TABLE qugo_server_info ("+
											 "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+//0
											 "user_id INTEGER NOT NULL ,"+//1
											 "appserver_url TEXT NOT NULL ,"+	//2
											 "msgserver_host TEXT NOT NULL ,"+//3
											 "msgserver_port INTEGER NOT NULL  "+//4
											 ");");
	public enum QUERY_TYPES implements QUGO_QUERY_TYPES{
		USER_ID
	}
	
	public enum JOIN_TYPES implements QUGO_JOIN_TYPES{
		
	};
	
	public enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		USER_ID,
		SERVER_URL,
		MESSAGING_HOST_PORT
	};

}
