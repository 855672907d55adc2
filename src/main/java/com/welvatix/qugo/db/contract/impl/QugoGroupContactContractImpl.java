/*
 * Maps rows of the qugo_group_contact table to QugoGroupContact objects and back, by overriding
 * the protected hooks of QugoDbContractImpl. On reads, a query type chooses the selection clause
 * and its arguments, and cursor rows become QugoGroupContact objects. On writes, an update type
 * chooses which columns go into the ContentValues and which content URI receives the call.
 * GroupContact holds the table name, column names, URIs and CREATE TABLE statement that all of
 * these hooks use. One QugoGroupContact held in contactForList is shared by every getDaoFromCursor
 * call.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

public class QugoGroupContactContractImpl extends QugoDbContractImpl{
	/**
	 * Every query gets this order from getSortOrder, whatever its type, so rows come back in
	 * insertion order of their autoincrement _id.
	 */
	final static String DEFAULT_SORT_ORDER = QugoGroupContactContractImpl.GroupContact._ID + " ASC ";
	final static String URI_TYPE = "group_contact";
	
	/**
	 * Single object that getDaoFromCursor clears and refills on each call, so a caller must copy
	 * its values before the next call or they are overwritten.
	 */
	QugoGroupContact contactForList;
	
	/**
	 * Package-private, and creates the shared object once so getDaoFromCursor never allocates.
	 */
	QugoGroupContactContractImpl(){
		contactForList = new QugoGroupContact();
	}
	
	
	@Override
	protected List<QugoDAO> getDao(Cursor aCursor) {
		
		// Indexes are looked up once by name, so the projection's column order does not matter; a
		// column missing from the cursor gives index -1.
		int id = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact._ID);
		int pubId = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC);
		int topic = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC);
		int status = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS);
		List<QugoDAO> groupcontactList = new ArrayList<QugoDAO>();
		// The body runs before isAfterLast is tested, so the cursor must hold at least one row;
		// each row from the first to the last becomes one list entry.
		aCursor.moveToFirst();
		do{
		// A fresh object per row keeps list entries independent, unlike the shared object returned
		// by getDaoFromCursor.
		QugoGroupContact contact = new QugoGroupContact();
		contact.set_id(aCursor.getInt(id));
		contact.setContact_pub_topic(aCursor.getString(pubId));
		contact.setGroup_topic(aCursor.getString(topic));
		contact.setGroup_contact_status(aCursor.getInt(status));
		groupcontactList.add(contact);
		aCursor.moveToNext();
		}while(!aCursor.isAfterLast());
		
		return groupcontactList;
	}


	@Override
	protected QugoDAO getDaoFromCursor(Cursor aCursor, QUGO_QUERY_TYPES aQugoQueryType) {
		// The cast needs a QugoGroupContactContract.QUERY_TYPES value; any other QUGO_QUERY_TYPES
		// throws ClassCastException.
		QugoGroupContactContract.QUERY_TYPES aType = (QugoGroupContactContract.QUERY_TYPES) aQugoQueryType;
		// We have to decide what to return based on QUERY_TYPES.
		// The same object is reused and returned each time.
		contactForList.clear();
		// Only GROUP_CONTACT_TOPIC fills fields, and _id is never read here; any other type
		// returns the object just cleared.
		switch (aType) {
		case GROUP_CONTACT_TOPIC:
			
				int topic = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC);
				int pubId = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC);
				int status = aCursor.getColumnIndex(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS);
				contactForList.setContact_pub_topic(aCursor.getString(pubId));
				contactForList.setGroup_topic(aCursor.getString(topic));
				contactForList.setGroup_contact_status(aCursor.getInt(status));
		}
		return contactForList;
	}


	@Override
	protected List<QugoDAO> getDao(Cursor aCursor, QUGO_JOIN_TYPES aJoinType) {
		return null;
	}


	@Override
	protected List<QugoDAO> getDao(Cursor aCursor, QUGO_QUERY_TYPES aQugoQueryType) {
		// The query type is ignored, so every type yields full rows with all four columns.
		return getDao(aCursor);
	}


	@Override
	protected void setQueryAllContentValues(QugoDAO aQugoDAO, ContentValues aContentValue) {
		QugoGroupContact aMessage = (QugoGroupContact) aQugoDAO;

		aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC, aMessage.getGroup_topic());
		aContentValue.put(QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC, aMessage.getContact_pub_topic());
		aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS, aMessage.getGroup_contact_status());
	}
	
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES aType) {
		String retValue = null;
		QugoGroupContactContract.QUERY_TYPES aQueryType = (QugoGroupContactContract.QUERY_TYPES) aType;
		switch (aQueryType) {
		case GROUP_CONTACT_TOPIC:
			retValue = QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC;
			break;
		case CONTACT_PUB_TOPIC:
			retValue = QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC;
			break;
		}
		return retValue;
	}


	/**
	 * Returns the selection arguments and writes the selection text into aColumnNames[0], so the
	 * caller must pass an array of length at least one.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO aQugoDAO, String[] aColumnNames, QUGO_QUERY_TYPES aQugoQueryType)
			throws QugoDbException {
		
		QugoGroupContact contact = (QugoGroupContact) aQugoDAO;
		String selection;
		String[] selectionArgs = null;
		QugoGroupContactContract.QUERY_TYPES aQueryType = (QugoGroupContactContract.QUERY_TYPES) aQugoQueryType;
		switch (aQueryType) {
		case GROUP_CONTACT_TOPIC:
			if (contact.getGroup_topic() == null) {
				throw new QugoDbException(
						"Value for GROUP_CONTACT_TOPIC is not SET , So cannot Query based on GROUP_CONTACT_TOPIC");
			}
			// This is what we need. This will be the selection field for the
			// Query and also
			// the selectionArgs.
			selection = QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC + " = ? ";

			// Only this case trims the topic, so " g1 " matches a stored "g1" here but not through
			// GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC, which passes the topic unchanged.
			selectionArgs = new String[] { "" + contact.getGroup_topic().trim() };
			break;
		case CONTACT_PUB_TOPIC:
			if (contact.getContact_pub_topic() == null) {
				throw new QugoDbException(
						"Value for CONTACT_PUB_TOPIC is not SET , So cannot Query based on CONTACT_TOPIC");
			}
			selection = QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC + " = ?";

			selectionArgs = new String[] { "" + contact.getContact_pub_topic() };
			break;
		
		// No null check, because the status read from the cursor is an int; it is turned into text
		// for the placeholder.
		case GROUP_CONTACT_STATUS :
			selection = (QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS + " = ?");

			selectionArgs = new String[] { "" + contact.getGroup_contact_status () };
			break;
			
		case GROUP_CONTACT_TOPIC_AND_NOT_TO_BE_REMOVED:
			// Matches rows of one group whose status ordinal is at or below that of
			// GroupMemberStatus.JOINED, so any status declared after JOINED in the enum is
			// excluded.
			selection = (QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS + " <= ? "+" AND "+QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC + " = ?");

			// Argument order follows the placeholders: the status bound first, then the group
			// topic.
			selectionArgs = new String[] { "" + GroupMemberStatus.JOINED.ordinal(), "" + contact.getGroup_topic() };
			break;
			
		// Same status bound as above, but filtered by the contact's pub topic, to find every group
		// a contact is still part of.
		case GROUP_PUB_TOPIC_AND_NOT_TO_BE_REMOVED:
			selection = (QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS + " <= ? "+" AND "+QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC + " = ?");

			selectionArgs = new String[] { "" + GroupMemberStatus.JOINED.ordinal(), "" + contact.getContact_pub_topic() };
			break;
			
			
		// Both topics are checked before the clause is built, so a half-filled object throws
		// instead of running a query.
		case GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC:
			if (contact.getContact_pub_topic() == null) {
				throw new QugoDbException(
						"Value for CONTACT_PUB_TOPIC is not SET , So cannot Query based on CONTACT_TOPIC");
			}
			if (contact.getGroup_topic() == null) {
				throw new QugoDbException(
						"Value for GROUP_CONTACT_TOPIC is not SET , So cannot Query based on GROUP_CONTACT_TOPIC");
			}
			// This is what we need. This will be the selection field for the
			// Query and also
			// the selectionArgs.
			selection = QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC + " = ? "+" AND "+
					QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC + " = ?" ;

			selectionArgs = new String[] { "" + contact.getGroup_topic() 
					,""+ contact.getContact_pub_topic()};
			break;
		// Any type not handled above, e.g. CONTACT_PUB_TOPIC used as a query type elsewhere,
		// throws here rather than running an unfiltered query.
		default:
			throw new QugoDbException("Type not supported for Query ");

		}

		aColumnNames[0] = selection;

		return selectionArgs;
	}
	

	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO aQugoDAO, ContentValues aContentValue,
			QUGO_UPDATE_TYPES aType) throws QugoDbException {

		QugoGroupContact aMessage = (QugoGroupContact) aQugoDAO;
		// Clearing first stops values left by an earlier call from being written again when the
		// caller reuses the same ContentValues.
		aContentValue.clear();
		QugoGroupContactContract.UPDATE_TYPES aMessageUpdateType = (QugoGroupContactContract.UPDATE_TYPES) aType;
		switch (aMessageUpdateType) {
		
			// Both status types write only the status column; getURI sends them to different URIs.
			case GROUP_CONTACT_STATUS_ADMIN:
			case GROUP_CONTACT_STATUS: 
				aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS,
					aMessage.getGroup_contact_status());
				break;
				// Leaves the ContentValues empty; getURI routes this type to the same update-state
				// URI as GROUP_CONTACT_STATUS.
				case GROUP_CONTACT_NAME :
				// no column is updated for the name
					break;
				// Rewrites all three data columns of the row at once.
				case GROUP_ADMIN_CHANGE:
					aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC, aMessage.getGroup_topic());
					aContentValue.put(QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC, aMessage.getContact_pub_topic());
					aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_STATUS, aMessage.getGroup_contact_status());
					break;
				
			case CONTACT_PUB_TOPIC:
				if (aMessage.getContact_pub_topic() == null) {
					throw new QugoDbException(
							"CONTACT_PUB_TOPIC not Set so cannot be updated ");
				}
				aContentValue.put(QugoGroupContactContractImpl.GroupContact.CONTACT_PUB_TOPIC,
						aMessage.getContact_pub_topic());

				break;
				
			case GROUP_CONTACT_TOPIC:
				if (aMessage.getGroup_topic() == null) {
					throw new QugoDbException(
							"GROUP_CONTACT_TOPIC not Set so cannot be updated ");
				}
				aContentValue.put(QugoGroupContactContractImpl.GroupContact.GROUP_CONTACT_TOPIC,
						aMessage.getGroup_topic());
				break;

		// Any update type without a case here throws before anything is written.
		default:
			throw new QugoDbException("Type not supported for Update ");
		}
	}


	@Override
	protected void constructJoinQuery(QugoDAO aQugoDAO, QUGO_JOIN_TYPES aJoinType,
			QugoJoinQueryImpl aQugoJoinQuery) {

	}


	@Override
	protected Uri getURI(QugoDAO aQugoDao, QUGO_QUERY_TYPES aQugoQueryType, 
			boolean aBulkInsert, QUGO_UPDATE_TYPES  aQugoUpdateType, int aCallType) {
		
		Uri aUri = null;
		if (aCallType == UPDATE_TYPE_QUERY) {
			// The cast comes before the null check, which is fine because casting null does not
			// throw.
			QugoGroupContactContract.UPDATE_TYPES aType = (QugoGroupContactContract.UPDATE_TYPES) aQugoUpdateType;
			if (aType == null) {
				aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_URI;
			}else {
				switch (aType) {
				case GROUP_CONTACT_NAME :
				case GROUP_CONTACT_STATUS:
					aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_GROUP_CONTACT_UPDATE_STATE; 
					break;
				case GROUP_CONTACT_STATUS_ADMIN:
					aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_GROUP_CONTACT_ADMIN_UPDATE_STATE; 
					break;
				case GROUP_ADMIN_CHANGE:
					aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_GROUP_ADMIN_UPDATE_STATE; 
						break;
					
					
				default :
					aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_URI;
					break;
				}
			}
		} else {
			aUri = QugoGroupContactContractImpl.GroupContact.CONTENT_URI;
		}
		
		return aUri;
	}
	
	@Override
	protected String[] getProjection(QugoQueryTypes aQueryType) {
		// The same four columns are used for every query type; getDao and getDaoFromCursor read
		// them by name.
		return QugoGroupContactContractImpl.GroupContact.PROJECTION;
	}


	@Override
	protected String getSortOrder(QugoDAO aQugoDao, QUGO_QUERY_TYPES aQugoQueryType) {
		return DEFAULT_SORT_ORDER;
	}


	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES aType, QugoDAO aQugoDao) {
		
		String retValue = null;
		QugoGroupContact aGroupContact = (QugoGroupContact) aQugoDao;
		QugoGroupContactContract.QUERY_TYPES aQueryType = (QugoGroupContactContract.QUERY_TYPES) aType;
		switch (aQueryType) {
	case GROUP_CONTACT_TOPIC:
		retValue = aGroupContact.getGroup_topic();
		break;
	case CONTACT_PUB_TOPIC:
		retValue = aGroupContact.getContact_pub_topic();
		break;
		}
		
		return retValue;
	}
	
	

	/**
	 * Table schema and URI constants shared by the contract; BaseColumns supplies the _ID column
	 * name used as the primary key.
	 */
	public static class GroupContact implements BaseColumns {
	
		static final String ALIAS = "egc";
		/**
		 * Gives "qugo_group_contact egc", the table with its alias for use in join queries.
		 */
		static final String JOIN_TABLE = QugoGroupContactContractImpl.GroupContact.TABLE_NAME + " " + ALIAS;
		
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
		 * The literal column names here must stay equal to the constants above, since the mapping
		 * code refers to columns only through the constants; status defaults to 0 when an insert
		 * omits it.
		 */
		public static final String CREATE_TABLE = ""

		+ " CREATE TABLE qugo_group_contact (" + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
		+ " contact_pub_topic TEXT NOT NULL , " + "group_contact_status INTEGER NOT NULL DEFAULT 0 ,"
		+ "group_contact_topic TEXT NOT NULL)" + ";";
	

	}
}
