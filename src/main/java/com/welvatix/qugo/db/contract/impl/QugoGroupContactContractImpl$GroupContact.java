package com.welvatix.qugo.db.contract.impl;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * _ID comes from BaseColumns as "_id", matching the primary key in CREATE_TABLE.
 */
public class QugoGroupContactContractImpl$GroupContact implements BaseColumns {
	
	static final String ALIAS = "egc";
	/**
	 * TABLE_NAME is a compile-time constant, so it is inlined here despite being declared below,
	 * giving "qugo_group_contact egc".
	 */
	static final String JOIN_TABLE = QugoGroupContactContractImpl$GroupContact.TABLE_NAME + " " + ALIAS;
		
	public static final String TABLE_NAME = "qugo_group_contact";
	public static final String CONTACT_PUB_TOPIC = "contact_pub_topic";
	public static final String GROUP_CONTACT_STATUS = "group_contact_status";

	public static final String GROUP_CONTACT_TOPIC = "group_contact_topic";
	
	static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/"
			+ QugoGroupContactContractImpl.URI_TYPE);
	static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/"
			+ QugoGroupContactContractImpl.URI_TYPE + "/#");

	static final Uri CONTENT_GROUP_CONTACT_UPDATE_STATE = Uri.parse("content://com.welvatix.qugo/"
			+ QugoGroupContactContractImpl.URI_TYPE + "/" + "GROUP_CONTACT_UPDATE_STATE" + "_" + "/#");
	
	static final Uri CONTENT_GROUP_CONTACT_ADMIN_UPDATE_STATE = Uri.parse("content://com.welvatix.qugo/"
			+ QugoGroupContactContractImpl.URI_TYPE + "/" +"GROUP_CONTACT_ADMIN_UPDATE_STATE" + "_" + "/#");
	
	static final Uri CONTENT_GROUP_ADMIN_UPDATE_STATE = Uri.parse("content://com.welvatix.qugo/"
			+ QugoGroupContactContractImpl.URI_TYPE + "/" +"GROUP_ADMIN_UPDATE_STATE" + "_" + "/#");
	
	
	static final String[] PROJECTION = new String[] { _ID, CONTACT_PUB_TOPIC, GROUP_CONTACT_STATUS, GROUP_CONTACT_TOPIC };
	/**
	 * Both topics are NOT NULL, so an insert without them fails, and a status left out is stored
	 * as 0.
	 */
	public static final String CREATE_TABLE = ""

	+ " CREATE TABLE qugo_group_contact (" + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
	+ " contact_pub_topic TEXT NOT NULL , " + "group_contact_status INTEGER NOT NULL DEFAULT 0 ,"
	+ "group_contact_topic TEXT NOT NULL)" + ";";
	

}
