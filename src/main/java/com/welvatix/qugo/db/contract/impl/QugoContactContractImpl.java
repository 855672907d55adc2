/*
 * Translates contact data objects and the contract's query, join and update type enums into the
 * parts of a content provider call: column names and values, selection text with its arguments,
 * projections, sort orders, content URIs and ContentValues. It also turns result cursors back into
 * contact objects. Each override casts the generic type interface it receives down to the
 * contract's own enum and switches on it, so each type only works when its projection, its
 * selection and its row reader agree on column names. Join queries are packed into a join helper,
 * with the table expression carried inside the sort order string. Several row readers refill one
 * of three instance fields instead of allocating, so a returned object is valid only until the
 * next call on the same instance. The nested column class holds the table name, column names,
 * table-creation SQL, projections and the URIs that route each operation.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoContactContract.UPDATE_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoContactConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains methods which interpret the Contact Data Access Object and provides
 * a value for the required Data Base Operation to the DBProvider
 */
public class QugoContactContractImpl extends QugoDbContractImpl {

	private static final String TAG = "QugoContactContractImpl";

	/**
	 * Result holder for the query-type getDaoFromCursor. Each call runs clear on it, refills it
	 * from the current row and returns this same instance, so a caller must read or copy the
	 * fields before asking for the next row.
	 */
	QugoContact contactForList = new QugoContact();
	/**
	 * Holder for conversation-list and count rows in the join-type getDaoFromCursor. clear is
	 * called on it at the start of every such call, including calls whose type fills groupJoin
	 * instead.
	 */
	QugoContactConversation contactConv = new QugoContactConversation();
	/**
	 * Holder for group-join rows and the conversation-modification row. Nothing here clears it, so
	 * any field a case does not set keeps the value it got from an earlier row or call.
	 */
	QugoContact groupJoin = new QugoContact();
	/**
	 * Private routing codes that constructJoinQuery passes as the last argument of getURI, so that
	 * the join branch there returns the group-profile or the modification join URI instead of the
	 * generic join URI. getURI compares that argument with the base class's insert, query, update
	 * and bulk-insert codes first, so a value equal to one of those would be routed there instead.
	 */
	static final int CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED_TYPE_JOIN = 10;
	static final int CONTACT_CONVERSATION_MODIFICATION_TYPE_JOIN = 11;

	static final String URI_TYPE = "contact";

	/**
	 * Case-insensitive name order, used when no positive limit is set. With no direction given,
	 * SQLite sorts ascending.
	 */
	static final String NAME_ALL_SORT_ORDER = "contact_name COLLATE NOCASE ";
	/**
	 * Orders image pages by row id, so successive LIMIT/OFFSET pages neither overlap nor skip rows
	 * while the table is unchanged.
	 */
	static final String CONTACT_IMAGE_SORT_ORDER = "_id ASC ";

	/**
	 * Order for paged name lists and the fallback for every type getSortOrder leaves unset. Unlike
	 * NAME_ALL_SORT_ORDER it uses SQLite's default binary collation, so upper-case names sort
	 * before lower-case ones.
	 */
	static final String DEFAULT_SORT_ORDER = "contact_name ASC ";

	/**
	 * Package-private, so only classes in this package can create an instance.
	 */
	QugoContactContractImpl() {

	}

	/**
	 * Builds the selection, its arguments, the projection, the order and the table expression for
	 * one join type, then stores them and the routing URI on joinQueryImpl. For example
	 * CONTACT_GROUP_JOIN ends with the sort order 'ec.contact_name COLLATE NOCASE#qugo_contact ec
	 * LEFT OUTER JOIN qugo_group_contact egc ON (...)', while CONTACT_CONVERSATION_COUNT, whose
	 * order is null, stores only its derived table. An unrecognised type stores null selection,
	 * arguments, projection and sort order.
	 */
	@Override
	protected void constructJoinQuery(QugoDAO contact,
			QUGO_JOIN_TYPES contractJoinType, QugoJoinQueryImpl joinQueryImpl) {
		String joinQueryString = null;
		String order = null;
		String[] selectionArgs = null;
		String selection = null;
		String[] columnsToReturn = null;
		// Group members for the group whose topic is the contact's pub topic, with a membership
		// status of JOINED or lower, or exactly ADMIN. The three arguments bind in that order to
		// the three placeholders of the selection, and the <= test depends on the declaration
		// order of GroupMemberStatus.
		if (QugoContactContract.JOIN_TYPES.CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED == contractJoinType) {
			selectionArgs = new String[] {
					"" + ((QugoContact) contact).getContact_pub_topic(),
					"" + GroupMemberStatus.JOINED.ordinal(),
					"" + GroupMemberStatus.ADMIN.ordinal() };
			// Each column is aliased to its plain name so that the row reader can find it by name.
			// group_contact_status is taken from the joined group table, not from the contact row.
			columnsToReturn = new String[] {
					"ec._id AS _id",
					"ec.contact_pub_topic AS contact_pub_topic",
					"ec.contact_name AS contact_name",
					"ec.contact_status_message AS contact_status_message",
					"egc.group_contact_status AS group_contact_status" };
			order = "ec.contact_name COLLATE NOCASE";
			selection = "group_contact_topic = ?  AND ( group_contact_status <= ? OR group_contact_status = ? )";
			joinQueryString = "qugo_contact ec LEFT OUTER JOIN qugo_group_contact egc ON ( ec.contact_pub_topic = egc.contact_pub_topic ) ";

		} else if (QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_MODIFICATION == contractJoinType) {
			// One argument binds the contact's pub topic to the single placeholder of the
			// selection below.
			selectionArgs = new String[] { "" + ((QugoContact) contact).getContact_pub_topic() };
			// COUNT over eco._id counts only matched conversation rows. Because of the LEFT OUTER
			// JOIN, a contact with no conversations still gives one row, with a count of zero.
			columnsToReturn = new String[] {
					"ec.modified_conversation_id AS modified_conversation_id",
					"ec.conversation_operation AS conversation_operation",
					"ec.conversation_updated_time AS conversation_updated_time",
					" Count ( eco._id )  AS conversation_count",

			};
			// The unbalanced parentheses form valid SQL only if the receiver wraps the selection
			// in a pair of parentheses. The text then closes the WHERE clause, appends GROUP BY,
			// and the wrapper's closing parenthesis ends the grouping term. Order stays null here,
			// so the sort order carries only the table expression.
			selection = "ec.contact_pub_topic = ?  ) GROUP BY ( eco.conversation_topic";
			joinQueryString = "qugo_contact ec LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.conversation_topic ) ";
		} else if (QugoContactContract.JOIN_TYPES.CONTACT_GROUP_JOIN == contractJoinType) {
			if (DEBUG_ON) {
				Log.v(TAG, " constructJoinQuery joinQueryString = "
						+ "qugo_contact ec LEFT OUTER JOIN qugo_group_contact egc ON ( ec.contact_pub_topic = egc.contact_pub_topic ) ");
			}
			// One argument, the group topic. Unlike the NOT_TO_BE_REMOVED variant, this returns
			// every member row of the group whatever its membership status, and it reads no group
			// status column.
			selectionArgs = new String[] { "" + ((QugoContact) contact).getContact_pub_topic() };
			columnsToReturn = new String[] {
					"ec._id AS _id",
					"ec.contact_pub_topic AS contact_pub_topic",
					"ec.contact_name AS contact_name",
					"ec.contact_status_message AS contact_status_message", };
			order = "ec.contact_name COLLATE NOCASE";
			selection = "group_contact_topic = ? ";
			joinQueryString = "qugo_contact ec LEFT OUTER JOIN qugo_group_contact egc ON ( ec.contact_pub_topic = egc.contact_pub_topic ) ";

		} else if (QugoContactContract.JOIN_TYPES.CONTACT_GROUP_MEMBER_LIST == contractJoinType) {

			// Lists the members of all groups at once. The first join finds the membership rows
			// for each group contact, and the second join reaches each member's own contact row to
			// get its name. The two arguments bind the IS_GROUP and GROUP_ADMIN ordinals to IN ( ?
			// , ?).
			selectionArgs = new String[] { "" + GROUP_CONTACT_STATES.IS_GROUP.ordinal(),
					"" + GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal() };
			columnsToReturn = new String[] {
					"ec.contact_name AS contact_name",
					"ec.contact_pub_topic AS contact_pub_topic",
					" ec1.contact_name AS member_name " };
			// Sorts by group name first and then by member name. COLLATE NOCASE applies only to
			// member_name, so group names compare case-sensitively.
			order = "ec.contact_name ,member_name COLLATE NOCASE ASC ";
			// The test uses the output alias member_name, which SQLite resolves in WHERE. It drops
			// groups with no member row and member names that are NULL or a single space.
			selection = " ( ec.contact_group_status IN ( ? , ?)  AND ( member_name NOT NULL AND member_name <> ' ')) ";
			joinQueryString = " qugo_contact ec LEFT OUTER JOIN qugo_group_contact eco ON ( ec.contact_pub_topic = eco.group_contact_topic )"
					+ " LEFT OUTER JOIN qugo_contact ec1 ON ( ec1.contact_pub_topic = eco.contact_pub_topic )  ";

		} else if (QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_SEARCH == contractJoinType) {

			// Nine arguments bind by position to the nine placeholders of the selection below: the
			// LIKE pattern, the two contact-state bounds, the minimum conversation status '0', the
			// two allowed message types, and then the three bounds of the empty-group branch. A
			// name of 'ann' becomes the pattern '%ann%'. Reordering either list breaks the
			// binding.
			selectionArgs = new String[] { "%" + ((QugoContact) contact).getContact_name() + "%",
					"" + CONTACT_STATES.CONTACT_TO_DELETE.ordinal(),
					"" + CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal(),
					"0", "" + MESSAGE_TYPE.NORMAL.ordinal(), "" + MESSAGE_TYPE.GROUP_JOIN.ordinal(),
					"" + CONTACT_STATES.CONTACT_TO_DELETE.ordinal(),
					"" + GROUP_CONTACT_STATES.NOT_GROUP.ordinal(),
					"" + GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal() };

			// With GROUP BY on the contact and a single MAX over conversation_time, SQLite takes
			// the other bare eco columns from the row that holds the maximum. The message, type,
			// status, version and sender therefore all belong to the newest conversation. The
			// subquery looks up the sender's display name by matching its topic against contact
			// pub topics.
			columnsToReturn = new String[] {

					"ec._id AS _id",

					"ec.contact_pub_topic AS contact_pub_topic",

					"ec.contact_name AS contact_name",

					"ec.contact_unread_count AS contact_unread_count",

					"ec.contact_status_message AS contact_status_message",

					"( SELECT qc.contact_name from qugo_contact qc LEFT OUTER JOIN qugo_conversation qco"
							+ " ON ( qc.contact_pub_topic = qco.sender_topic ) WHERE qco.sender_topic = eco.sender_topic )"
							+ " as group_msg_sender_name",

					"ec.contact_updated AS contact_updated",

					"ec.contact_group_status AS contact_group_status",

					"eco.conversation_type AS conversation_type",

					"eco.sender_topic AS sender_topic",

					"eco.conversation_status AS conversation_status",

					"eco.conversation_version AS conversation_version",

					"eco.conversation_message AS conversation_message",

					" MAX ( eco.conversation_time )  AS conversation_time", };

			// Newest conversation first. This order is joined with the table expression below as
			// order#join.
			order = "eco.conversation_time DESC";

			// AND binds tighter than OR, so a row qualifies either as a name match in an allowed
			// state with a status above the minimum and an allowed message type, or through the OR
			// branch as a group in the range between NOT_GROUP and SERVER_CONTACT with no
			// conversation rows. The OR branch has no name test of its own. The trailing GROUP BY
			// depends on the receiver wrapping the selection, as in the modification case, and
			// gives one row per contact.
			selection = "ec.contact_name LIKE ?  AND ( ec.contact_state < ? OR ec.contact_state = ? )"
					+ "  AND eco.conversation_status > ? AND  ( eco.conversation_type = ? OR eco.conversation_type = ? )"
					+ " OR (ec.contact_state < ? AND ec.contact_group_status > ? AND ec.contact_group_status < ? AND"
					+ "\t\t\t\t\t\t\t\t\t\t "
					+ "ec.contact_pub_topic NOT IN (select eco.conversation_topic from qugo_conversation"
					+ "\t\t\t\t\t\t\t\t\t\t WHERE eco.conversation_topic = ec.contact_pub_topic)) )"
					+ " GROUP BY ( ec.contact_pub_topic";
			// The LEFT OUTER JOIN keeps contacts with no conversation row, so the empty-group
			// branch can match them with every eco column NULL.
			joinQueryString = "qugo_contact ec LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.conversation_topic ) ";

		} else if (QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION == contractJoinType) {

			if (DEBUG_ON) {
				Log.v(TAG,
						" constructJoinQuery CONTACT_CONVERSATION ");
			}
			// Six arguments: CONTACT_TO_DELETE and CONTACT_WAS_UNREGISTERED for the state test,
			// '0' as the minimum conversation status, then the three empty-group bounds. The
			// projection is the same as in the search variant, but the selection has no name or
			// message-type filter.
			selectionArgs = new String[] { "" + CONTACT_STATES.CONTACT_TO_DELETE.ordinal(),
					"" + CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal(),
					"0",
					"" + CONTACT_STATES.CONTACT_TO_DELETE.ordinal(),
					"" + GROUP_CONTACT_STATES.NOT_GROUP.ordinal(),
					"" + GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal() };

			columnsToReturn = new String[] {

					"ec._id AS _id",

					"ec.contact_pub_topic AS contact_pub_topic",

					"ec.contact_name AS contact_name",

					"ec.contact_unread_count AS contact_unread_count",

					"ec.contact_status_message AS contact_status_message",

					"( SELECT qc.contact_name from qugo_contact qc LEFT OUTER JOIN qugo_conversation qco"
							+ " ON ( qc.contact_pub_topic = qco.sender_topic ) WHERE qco.sender_topic = eco.sender_topic )"
							+ " as group_msg_sender_name",

					"ec.contact_updated AS contact_updated",

					"ec.contact_group_status AS contact_group_status",

					"eco.conversation_type AS conversation_type",

					"eco.sender_topic AS sender_topic",

					"eco.conversation_status AS conversation_status",

					"eco.conversation_version AS conversation_version",

					"eco.conversation_message AS conversation_message",

					" MAX ( eco.conversation_time )  AS conversation_time", };

			// A positive limit appends LIMIT and OFFSET to the ORDER BY text. Limit 20 with offset
			// 40 gives 'conversation_time DESC LIMIT 20 OFFSET 40', which is the third page of
			// twenty. The numbers are concatenated, not bound.
			if (((QugoContact) contact).getLimit() > 0) {
				order = "conversation_time DESC LIMIT " + ((QugoContact) contact).getLimit()
						+ " OFFSET " + ((QugoContact) contact).getOffset();

				// Contacts with conversations, or groups that have no
				// conversation yet, one row per contact
				selection = " ( ec.contact_state < ? OR ec.contact_state = ? )  AND eco.conversation_status >= ? )"
						+ " OR (ec.contact_state < ? AND ec.contact_group_status > ? AND ec.contact_group_status < ? AND"
						+ "\t\t\t\t\t\t\t\t\t\t "
						+ "ec.contact_pub_topic NOT IN (select eco.conversation_topic from qugo_conversation"
						+ "\t\t\t\t\t\t\t\t\t\t WHERE eco.conversation_topic = ec.contact_pub_topic) )"
						+ " GROUP BY ( ec.contact_pub_topic";

			} else {

				// Without a positive limit the whole list is returned. The selection is character
				// for character the same as in the paged branch.
				order = "conversation_time DESC";

				// Contacts with conversations, or groups that have no
				// conversation yet, one row per contact
				selection = " ( ec.contact_state < ? OR ec.contact_state = ? )  AND eco.conversation_status >= ? )"
						+ " OR (ec.contact_state < ? AND ec.contact_group_status > ? AND ec.contact_group_status < ? AND"
						+ "\t\t\t\t\t\t\t\t\t\t "
						+ "ec.contact_pub_topic NOT IN (select eco.conversation_topic from qugo_conversation"
						+ "\t\t\t\t\t\t\t\t\t\t WHERE eco.conversation_topic = ec.contact_pub_topic) )"
						+ " GROUP BY ( ec.contact_pub_topic";

			}

			joinQueryString = "qugo_contact ec LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.conversation_topic ) ";

		} else if (QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_COUNT == contractJoinType) {

			if (DEBUG_ON) {
				Log.v(TAG,
						" constructJoinQuery CONTACT_CONVERSATION_COUNT ");
			}
			// An empty selection with one empty argument. The count comes from the count(*)
			// projection applied over the derived table below.
			selectionArgs = new String[] { "" };
			columnsToReturn = Contact.CONTACT_COUNT_PROJECTION;
			order = null;

			selection = "";
			// The derived table has one row for each contact with at least one conversation whose
			// status is above 1, so count(*) over it gives the number of such contacts. The inner
			// ORDER BY does not change that count.
			joinQueryString = "( select MAX ( eco.conversation_time ) FROM qugo_contact ec"
					+ " LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.conversation_topic ) "
					+ " WHERE eco.conversation_status > 1"
					+ " GROUP BY ec.contact_pub_topic ORDER BY eco.conversation_time DESC )";

		} else {
			// Unrecognised join types leave every part null. The URI below still falls back to the
			// generic join URI.
			columnsToReturn = null;
			selection = null;
			selectionArgs = null;
			joinQueryString = null;
		}

		// The two private codes make getURI return their dedicated join URIs. Every other type
		// passes the base class's JOIN_TYPE_QUERY code together with join set to true.
		if (QugoContactContract.JOIN_TYPES.CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED == contractJoinType) {

			joinQueryImpl.setUri(getURI(contact, null, true, null,
					CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED_TYPE_JOIN));
		} else if (QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_MODIFICATION == contractJoinType) {

			joinQueryImpl.setUri(getURI(contact, null, true, null,
					CONTACT_CONVERSATION_MODIFICATION_TYPE_JOIN));
		} else {

			joinQueryImpl
					.setUri(getURI(contact, null, true, null, JOIN_TYPE_QUERY));
		}

		// Every join type stores an empty join string here. The table expression goes into the
		// sort order instead.
		joinQueryImpl.setJoinQueryString("");
		joinQueryImpl.setSelection(selection);
		joinQueryImpl.setSelectionArgs(selectionArgs);
		joinQueryImpl.setProjection(columnsToReturn);
		// The join clause travels with the sort order as "order#join"
		if (contractJoinType == JOIN_TYPES.CONTACT_GROUP_JOIN) {
			joinQueryString = TextUtils.join("#",
					new String[] { order, joinQueryString });
		} else {
			if (null != order) {
				joinQueryString = TextUtils.join("#",
						new String[] { order, joinQueryString });
			}
		}
		joinQueryImpl.setSortOrder(joinQueryString);

	}

	/**
	 * Maps a query type to the one column it filters on. Several types share a column: both name
	 * types give contact_name, and both NOT_IN types and the image-by-topic type give
	 * contact_pub_topic. Types without a case return null. getColumnnValue returns the matching
	 * value for the same type.
	 */
	@Override
	/**
	 * Returns the Column name based on query Type
	 */
	protected String getColumnnName(QUGO_QUERY_TYPES type) {

		String contactField = null;

		QUERY_TYPES contractType = (QUERY_TYPES) type;

		switch (contractType) {
		case CONTACT_NAME:
		case CONTACT_NAME_SEARCH:
			contactField = "contact_name";
			break;

		case CONTACT_PUB_TOPIC:
			contactField = "contact_pub_topic";
			break;

		case CONTACT_NO:
			contactField = "contact_no";
			break;

		case CONTACT_SUB_TOPIC:

			contactField = "contact_sub_topic";
			break;

		case CONTACT_GROUP_STATUS:

			contactField = "contact_group_status";
			break;

		case CONTACT_STATE:

			contactField = "contact_state";
			break;

		case CONTACT_ADDED_TO_PHONE_BOOK:

			contactField = "contact_added_to_phone_book";
			break;

		case CONTACT_UPDATED:

			contactField = "contact_updated";
			break;

		case CONTACT_PUB_TOPICS_NOT_IN:
		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
			contactField = "contact_pub_topic";
			break;

		case CONTACT_ID_IMAGE:
			contactField = "_id";
			break;

		case CONTACT_PUB_TOPIC_IMAGE:
			contactField = "contact_pub_topic";
			break;

		default:
			break;

		}

		return contactField;
	}

	/**
	 * Returns, as text, the contact's value for the column that getColumnnName picks for the same
	 * type. Numbers and booleans become strings by concatenation, so a state of 3 gives "3" and
	 * the phone-book flag gives "true" or "false". Types without a case return null.
	 */
	@Override
	/**
	 * Returns the Column Value based on query Type
	 */
	protected String getColumnnValue(QUGO_QUERY_TYPES type, QugoDAO contact) {
		String contactValue = null;
		QUERY_TYPES contractType = (QUERY_TYPES) type;

		switch (contractType) {
		case CONTACT_NAME:
		case CONTACT_NAME_SEARCH:
			contactValue = ((QugoContact) contact).getContact_name();
			break;

		case CONTACT_PUB_TOPIC:
			contactValue = ((QugoContact) contact).getContact_pub_topic();
			break;

		case CONTACT_NO:
			contactValue = ((QugoContact) contact).getContact_no();
			break;

		case CONTACT_SUB_TOPIC:

			contactValue = ((QugoContact) contact).getContact_sub_topic();
			break;

		case CONTACT_GROUP_STATUS:

			contactValue = "" + ((QugoContact) contact).getContact_group_status();
			break;

		case CONTACT_STATE:

			contactValue = "" + ((QugoContact) contact).getContact_state();
			break;

		case CONTACT_ADDED_TO_PHONE_BOOK:

			contactValue = "" + ((QugoContact) contact).isContactAddedToPhoneBook();
			break;

		case CONTACT_UPDATED:

			contactValue = "" + ((QugoContact) contact).getContact_updated();
			break;

		case CONTACT_PUB_TOPICS_NOT_IN:
		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
			contactValue = ((QugoContact) contact).getContact_pub_topic();
			break;

		case CONTACT_ID_IMAGE:
			contactValue = "" + ((QugoContact) contact).get_id();
			break;

		case CONTACT_PUB_TOPIC_IMAGE:
			contactValue = ((QugoContact) contact).getContact_pub_topic();
			break;

		default:
			break;

		}

		return contactValue;
	}

	/**
	 * Reads every row of a full-projection cursor into a new contact object per row. Column
	 * indexes are looked up once by name before the loop. The do-while reads the first row before
	 * it tests isAfterLast, so the cursor must hold at least one row. Each row gets its own
	 * object, so, unlike getDaoFromCursor, the list stays valid after later calls.
	 */
	@Override
	/**
	 * Returns the list of QugoDAO from the Cursor.This method is to be used in case of Query based on a QUGO_DB_TYPE
	 */
	protected List<QugoDAO> getDao(Cursor cursor) {

		List<QugoDAO> contacts = null;

		// Every name looked up here is in Contact.PROJECTION. A projection without one of them
		// makes getColumnIndex return -1 for that column.
		int idCol = cursor.getColumnIndex("_id");
		int nameCol = cursor.getColumnIndex("contact_name");
		int noCol = cursor.getColumnIndex("contact_no");
		int emailCol = cursor.getColumnIndex("contact_email");
		int sub_topicCol = cursor.getColumnIndex("contact_sub_topic");
		int pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
		int statusMessageCol = cursor.getColumnIndex("contact_status_message");
		int updatedCol = cursor.getColumnIndex("contact_updated");
		int stateCol = cursor.getColumnIndex("contact_state");
		int imageCol = cursor.getColumnIndex("contact_image");
		int unreadCountValCol = cursor
				.getColumnIndex("contact_unread_count");
		int groupStatusCol = cursor.getColumnIndex("contact_group_status");
		int addTimeCol = cursor.getColumnIndex("contact_add_time");
		int adminTopicCol = cursor.getColumnIndex("contact_admin_pub_topic");
		int contact_add_to_phone_bookCol = cursor.getColumnIndex("contact_added_to_phone_book");
		int contact_notification_Col = cursor.getColumnIndex("contact_notification");
		int groupCreatedAdminCol = cursor.getColumnIndex("contact_group_created_admin");


		contacts = new ArrayList<QugoDAO>();

		cursor.moveToFirst();

		do {
			final QugoContact contact = new QugoContact();

			contact.set_id(cursor.getInt(idCol));


			contact.setContact_image(cursor.getBlob(imageCol));
			contact.setContact_name(cursor.getString(nameCol));

			contact.setContact_no(cursor.getString(noCol));
			contact.setContact_email(cursor.getString(emailCol));
			contact.setContact_sub_topic(cursor.getString(sub_topicCol));

			contact.setContact_pub_topic(cursor.getString(pub_topicCol));

			contact.setContact_status_message(cursor.getString(statusMessageCol));
			contact.setContact_updated(cursor.getInt(updatedCol));

			contact.setContact_state(cursor.getInt(stateCol));
			contact.setContact_unread_count(cursor.getInt(unreadCountValCol));

			contact.setContact_group_status(cursor.getInt(groupStatusCol));
			// contact_add_time holds epoch milliseconds, written by setQueryAllContentValues from
			// getTime(), and is wrapped back into a java.sql.Date.
			contact.setContact_creation_time(new Date(cursor.getLong(addTimeCol)));

			contact.setContact_group_admin_pub_topic(cursor.getString(adminTopicCol));

			// The boolean flags are stored as integers, so any positive value reads as true and 0
			// reads as false.
			contact.setContactAddedToPhoneBook(cursor.getInt(contact_add_to_phone_bookCol)>0);
			contact.setContactNotificationEnabled(cursor.getInt(contact_notification_Col)>0);

			contact.setContact_Group_Created_Admin_topic(cursor.getString(groupCreatedAdminCol));

			contacts.add(contact);

			cursor.moveToNext();

		} while (!cursor.isAfterLast());

		return contacts;
	}

	/**
	 * Builds a list only for the two join types that return many rows. Any other join type, and an
	 * empty cursor, give an empty list, never null. Only the name and pub topic are filled, plus
	 * _id for CONTACT_GROUP_JOIN.
	 */
	@Override
	/**
	 * Returns the list of QugoDAO from the Cursor.This method is to be used in case of Query based on a QUGO_JOIN_TYPE
	 */
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES joinTypeQ) {
		List<QugoDAO> contacts = null;
		JOIN_TYPES joinType = (JOIN_TYPES) joinTypeQ;
		contacts = new ArrayList<QugoDAO>();
		int idCol = -1, nameCol = -1, pub_topicCol = -1;
		if (cursor.getCount() != 0) {
			switch (joinType) {

			// In each object the name is a member's name, from the member_name alias, but the pub
			// topic is the group's, because the projection takes contact_pub_topic from ec, the
			// group row. A group with members A and B gives two objects that carry the same group
			// topic.
			case CONTACT_GROUP_MEMBER_LIST:
				cursor.moveToFirst();

				do {
					final QugoContact contact = new QugoContact();

					int memberNameCol = cursor
							.getColumnIndex("member_name");

					int pub = cursor.getColumnIndex("contact_pub_topic");

					contact.setContact_name(cursor.getString(memberNameCol));

					contact.setContact_pub_topic(cursor.getString(pub));

					contacts.add(contact);

					cursor.moveToNext();

				} while (!cursor.isAfterLast());

				break;

			// Every member of one group, with id, name and topic taken from the member's own
			// contact row. Indexes are looked up again for each row, which gives the same values
			// each time.
			case CONTACT_GROUP_JOIN:
				cursor.moveToFirst();
				do {
					final QugoContact contact = new QugoContact();
					idCol = cursor.getColumnIndex("_id");

					nameCol = cursor.getColumnIndex("contact_name");
					pub_topicCol = cursor.getColumnIndex("contact_pub_topic");

					contact.set_id(cursor.getInt(idCol));
					contact.setContact_name(cursor.getString(nameCol));
					contact.setContact_pub_topic(cursor.getString(pub_topicCol));

					contacts.add(contact);

					cursor.moveToNext();
				} while (!cursor.isAfterLast());
				break;

			default:
				break;
			}

		}
		return contacts;
	}

	/**
	 * Picks a row reader for each query type, matching the projection getProjection returns for
	 * that type. Types without a case use the full reader getDao(Cursor). Each case reads the
	 * first row before it tests for the end, so the cursor must be non-empty. Every case returns a
	 * new list of new objects.
	 */
	@Override
	/**
	 * Returns the list of QugoDAO from the Cursor.This method is to be used in case of Query based on a QUGO_QUERY_TYPE
	 */
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES queryTypeQ) {

		List<QugoDAO> contacts;
		QUERY_TYPES queryType = (QUERY_TYPES) queryTypeQ;
		switch (queryType) {

		// Reads the five columns of CONTACT_STATE_PROJECTION: name, group status, pub and sub
		// topic, and the notification flag. Id and state are left unset.
		case CONTACT_STATE:

			int nameCol = cursor.getColumnIndex("contact_name");
			int sub_topicCol = cursor.getColumnIndex("contact_sub_topic");
			int pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			int contact_groupstatusCol = cursor
					.getColumnIndex("contact_group_status");
			int contact_notificationCol = cursor
			.getColumnIndex("contact_notification");
			contacts = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				final QugoContact contact = new QugoContact();
				contact.setContact_name(cursor.getString(nameCol));
				contact.setContact_sub_topic(cursor.getString(sub_topicCol));
				contact.setContact_pub_topic(cursor.getString(pub_topicCol));
				contact.setContact_group_status(cursor.getInt(contact_groupstatusCol));
				contact.setContactNotificationEnabled(cursor.getInt(contact_notificationCol)>0);
				contacts.add(contact);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			break;

		// count(*) is the only column, so it is read at position 0 instead of by its alias. The
		// aggregate gives one row.
		case CONTACT_COUNT:
			contacts = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				final QugoContact contact = new QugoContact();
				contact.setCount(cursor.getInt(0));
				contacts.add(contact);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			break;

		// Reads all eight columns of CONTACT_PUB_TOPIC_CACHE_PROJECTION, including id, state and
		// the group admin topic.
		case CONTACT_PUB_TOPIC_CACHE:

			int nameColCache = cursor.getColumnIndex("contact_name");
			int sub_topicColCache = cursor.getColumnIndex("contact_sub_topic");
			int pub_topicColCache = cursor.getColumnIndex("contact_pub_topic");
			int contact_groupstatusColCache = cursor
					.getColumnIndex("contact_group_status");
			int contact_notificationColCache = cursor
			.getColumnIndex("contact_notification");
			int contact_idCache = cursor.getColumnIndex("_id");
			int contact_StateColCache = cursor.getColumnIndex("contact_state");
			int contact_AdminTopicColCache = cursor.getColumnIndex("contact_admin_pub_topic");
			contacts = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				final QugoContact contact = new QugoContact();
				contact.set_id(cursor.getInt(contact_idCache));
				contact.setContact_state(cursor.getInt(contact_StateColCache));
				contact.setContact_name(cursor.getString(nameColCache));
				contact.setContact_sub_topic(cursor.getString(sub_topicColCache));
				contact.setContact_pub_topic(cursor.getString(pub_topicColCache));
				contact.setContact_group_status(cursor.getInt(contact_groupstatusColCache));
				contact.setContactNotificationEnabled(cursor.getInt(contact_notificationColCache)>0);
				contact.setContact_group_admin_pub_topic(cursor.getString(contact_AdminTopicColCache));
				contacts.add(contact);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			break;

		// Reads the SUM alias from CONTACT_TOTAL_UNREAD_PROJECTION into the unread count of one
		// object. The selection keeps only contacts with a positive unread count.
		case CONTACT_TOTAL_UNREAD_QUERY:
			int totalUnread = cursor.getColumnIndex("contact_total_unread");
			contacts = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				final QugoContact contact = new QugoContact();
				contact.setContact_unread_count(cursor.getInt(totalUnread));
				contacts.add(contact);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			break;

		// One object for each contact that still has unread messages and a state below
		// CONTACT_TO_UNSUBSCRIBE, carrying its topic and its count. It reuses the totalUnread and
		// pub_topicCol variables declared in earlier cases, which Java's scope for a switch block
		// allows.
		case UNIQUE_CONTACT_UNREAD:
			totalUnread = cursor.getColumnIndex("contact_unread_count");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			contacts = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				final QugoContact contact = new QugoContact();
				contact.setContact_unread_count(cursor.getInt(totalUnread));
				contact.setContact_pub_topic(cursor.getString(pub_topicCol));
				contacts.add(contact);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			break;

		default:
			contacts = getDao(cursor);
			break;

		}
		return contacts;
	}

	/**
	 * Reads the cursor's current row into a shared holder and returns that holder, so the next
	 * call overwrites the result. Only CONTACT_CONVERSATION_MODIFICATION moves the cursor, to its
	 * first row; every other case reads wherever the cursor stands. The group-join and
	 * modification types fill groupJoin, the conversation types fill contactConv, and the default
	 * case returns contactConv after clear has run on it.
	 */
	@Override
	/**
	 * Returns a QugoDAO from the Cursor.This method is to be used in case of Query based on a QUGO_JOIN_TYPE.
	 * In case of Join class instance of Contact should exists for storing normal details
	 */
	protected QugoDAO getDaoFromCursor(Cursor cursor, QUGO_JOIN_TYPES joinTypeQ) {

		QugoDAO contact = null;
		JOIN_TYPES joinType = (JOIN_TYPES) joinTypeQ;
		int idCol = -1, nameCol = -1;
		int pub_topicCol = -1, statusMessageCol = -1;
		int updateCol = -1;
		int groupStatusCol = -1;
		int statusCol = -1;
		String versionStr = null;
		int unreadUpdated = -1;
		int mesgCol = -1;
		int typeCol = -1;
		int senderCol = -1;
		int timeCol = -1;
		int memberNamecol = -1;
		int versionCol = -1;
		int modifiedContactIdc = -1;
		int ContactConversationOperationC = -1;
		int ContactConversationLastUpdatedTimeC = -1;
		int ContactConversationCountC = -1;
		contactConv.clear();

		switch (joinType) {

		case CONTACT_GROUP_JOIN:
			idCol = cursor.getColumnIndex("_id");
			nameCol = cursor.getColumnIndex("contact_name");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			statusMessageCol = cursor
					.getColumnIndex("contact_status_message");

			groupJoin.set_id(cursor.getInt(idCol));
			groupJoin.setContact_name(cursor.getString(nameCol));

			groupJoin.setContact_status_message(cursor
					.getString(statusMessageCol));
			groupJoin.setContact_pub_topic(cursor.getString(pub_topicCol));
			contact = groupJoin;
			break;

		// Same as CONTACT_GROUP_JOIN plus the member's status in the group, read from
		// group_contact_status of the joined group table.
		case CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED:
			idCol = cursor.getColumnIndex("_id");
			nameCol = cursor.getColumnIndex("contact_name");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			statusMessageCol = cursor
					.getColumnIndex("contact_status_message");
			groupStatusCol = cursor
					.getColumnIndex("group_contact_status");

			groupJoin.set_id(cursor.getInt(idCol));
			groupJoin.setContact_name(cursor.getString(nameCol));

			groupJoin.setContact_status_message(cursor
					.getString(statusMessageCol));
			groupJoin.setContact_pub_topic(cursor.getString(pub_topicCol));
			groupJoin.setContact_group_status(cursor.getInt(groupStatusCol));
			contact = groupJoin;
			break;
		// Search and list share one reader because their projections are identical.
		case CONTACT_CONVERSATION_SEARCH:
		case CONTACT_CONVERSATION:

			if (DEBUG_ON) {
				Log.v(TAG,
						" getDaoFromCursor CONTACT_CONVERSATION ");
			}
			idCol = cursor.getColumnIndex("_id");
			nameCol = cursor.getColumnIndex("contact_name");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			statusMessageCol = cursor.getColumnIndex("contact_status_message");
			updateCol = cursor.getColumnIndex("contact_updated");
			groupStatusCol = cursor
					.getColumnIndex("contact_group_status");
			unreadUpdated = cursor
					.getColumnIndex("contact_unread_count");
			mesgCol = cursor
					.getColumnIndex("conversation_message");
			timeCol = cursor
					.getColumnIndex("conversation_time");
			versionCol = cursor
					.getColumnIndex("conversation_version");
			senderCol = cursor
					.getColumnIndex("sender_topic");
			typeCol = cursor
					.getColumnIndex("conversation_type");
			statusCol = cursor
					.getColumnIndex("conversation_status");

			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_CONVERSATION"
						+ " conversation_version index = " + versionCol);
			}

			memberNamecol = cursor
					.getColumnIndex("group_msg_sender_name");

			contactConv.setContact_id(cursor.getInt(idCol));
			contactConv.setContact_name(cursor.getString(nameCol));

			contactConv.setContact_status_message(cursor.getString(statusMessageCol));
			// contact_updated is an integer flag here, so any positive value maps to true.
			contactConv.setContact_updated(cursor.getInt(updateCol) > 0);
			contactConv.setContact_pub_topic(cursor.getString(pub_topicCol));
			contactConv.setContact_group_state(cursor.getInt(groupStatusCol));
			contactConv.setContact_unread_count(cursor.getInt(unreadUpdated));
			// Epoch milliseconds of the newest conversation, produced by the MAX aggregate in the
			// join projection.
			contactConv.setConversation_time(new Date(cursor.getLong(timeCol)));
			contactConv.setConvesration_message(cursor.getBlob(mesgCol));
			contactConv.setMember_Contact_name(cursor.getString(memberNamecol));

			contactConv.setConversation_sender_topic(cursor
					.getString(senderCol));
			contactConv.setConversation_type(cursor.getInt(typeCol));
			contactConv.setConversation_status(cursor.getInt(statusCol));

			// The version is read as text and parsed as a float, so "2.1" gives 2.1f. A NULL
			// version, as for a contact with no conversation row, falls back to the application's
			// major version code. Text that isn't a number makes parseFloat throw
			// NumberFormatException.
			versionStr = cursor.getString(versionCol);

			if (versionStr != null) {
				contactConv.setConversation_version(Float.parseFloat(versionStr));
			} else {
				contactConv.setConversation_version(QugoApplication.getMajorVersionCode(null));
			}

			contact = contactConv;
			break;

		case CONTACT_CONVERSATION_COUNT:

			if (DEBUG_ON) {
				Log.v(TAG,
						" getDaoFromCursor CONTACT_CONVERSATION_COUNT ");
			}
			if (DEBUG_ON) {
				Log.v(TAG,
						" getDaoFromCursor CONTACT_CONVERSATION_COUNT "
								+ cursor.getCount() + "col count "
								+ cursor.getColumnCount());
			}

			// Reads the count at position 0, the only column of the count projection.
			contactConv.setCount(cursor.getInt(0));

			if (DEBUG_ON) {
				Log.v(TAG,
						" getDaoFromCursor CONTACT_CONVERSATION_COUNT contact_count = ");
			}

			contact = contactConv;
			break;


		// Moves to the first row itself, so it always reads the first group of the modification
		// query whatever the cursor position. The four values go into groupJoin, which keeps every
		// other field from earlier calls.
		case CONTACT_CONVERSATION_MODIFICATION:
			cursor.moveToFirst();
			modifiedContactIdc = cursor.getColumnIndex("modified_conversation_id");
			ContactConversationOperationC = cursor.getColumnIndex("conversation_operation");
			ContactConversationLastUpdatedTimeC = cursor.getColumnIndex("conversation_updated_time");
			ContactConversationCountC = cursor.getColumnIndex("conversation_count");

			groupJoin.setContact_Modified_Conversation_id(cursor.getInt(modifiedContactIdc));
			groupJoin.setContact_Conversation_Operation(cursor.getInt(ContactConversationOperationC));
			groupJoin.setContact_Conversation_LastUpdatedTime(cursor.getLong(ContactConversationLastUpdatedTimeC));
			groupJoin.setContact_Conversation_Count(cursor.getInt(ContactConversationCountC));
			contact = groupJoin;
			break;
		default:
			contact = contactConv;
			break;
		}

		return contact;

	}

	/**
	 * Runs clear on contactForList, reads the current row into it and returns that same instance.
	 * Each case reads only the columns of its type's projection, and types without a case return
	 * the holder as it is after clear. CONTACT_CONVERSATION_MODIFIED moves to the first row
	 * itself; every other case reads wherever the cursor stands.
	 */
	@Override
	/**
	 * Returns a QugoDAO from the Cursor.This method is to be used in case of Query based on a QUGO_QUERY_TYPE.
	 * In case of Join class instance of Contact should exists for storing normal details
	 */
	protected QugoDAO getDaoFromCursor(Cursor cursor, QUGO_QUERY_TYPES queryTypeQ) {
		QUERY_TYPES queryType = (QUERY_TYPES) queryTypeQ;
		int idCol = -1, nameCol = -1;
		int pub_topicCol = -1, statusMessageCol = -1, imageCol = -1;
		int addedToPhoneBookCol = -1;

		contactForList.clear();

		switch (queryType) {

		case CONTACT_ID_IMAGE:

			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_ID_IMAGE ");
			}

			imageCol = cursor.getColumnIndex("contact_image");
			contactForList.setContact_image(cursor.getBlob(imageCol));
			break;

		case CONTACT_PUB_TOPIC_IMAGE:

			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_PUB_TOPIC_IMAGE ");
			}

			imageCol = cursor.getColumnIndex("contact_image");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			statusMessageCol = cursor.getColumnIndex("contact_status_message");

			contactForList.setContact_image(cursor.getBlob(imageCol));
			contactForList.setContact_pub_topic(cursor.getString(pub_topicCol));
			contactForList.setContact_status_message(cursor.getString(statusMessageCol));
			break;

		// Reads the image that CONTACT_ID_NAME_ALL_SEARCH_PROJECTION carries. The shared cases
		// below then read the six columns of CONTACTID_NAME_PROJECTION, which are also present in
		// the search projection and in the full projection.
		case CONTACT_ID_NAME_ALL_SEARCH:
			imageCol = cursor.getColumnIndex("contact_image");
			contactForList.setContact_image(cursor.getBlob(imageCol));
			// falls through to read the common list columns
		case CONTACT_ID_NAME_ALL:
		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
		case CONTACT_PUB_TOPICS_NOT_IN:
		case CONTACT_ID_NAME_ALL_NOT_SELF:
		case CONTACT_GROUP_LIST:

			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_ID_NAME_ALL ");
			}
			idCol = cursor.getColumnIndex("_id");

			nameCol = cursor.getColumnIndex("contact_name");
			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			statusMessageCol = cursor
					.getColumnIndex("contact_status_message");

			int stateCol = cursor.getColumnIndex("contact_state");
			addedToPhoneBookCol = cursor.getColumnIndex("contact_added_to_phone_book");

			contactForList.set_id(cursor.getInt(idCol));
			contactForList.setContact_name(cursor.getString(nameCol));

			contactForList.setContact_pub_topic(cursor.getString(pub_topicCol));
			contactForList.setContact_state(cursor.getInt(stateCol));
			contactForList.setContact_status_message(cursor
					.getString(statusMessageCol));
			contactForList.setContactAddedToPhoneBook(cursor.getInt(addedToPhoneBookCol) > 0);

			break;

		// getProjection has no case for CONTACT_PUB_TOPIC, so the full Contact.PROJECTION is used,
		// and it holds every column read here. stMessageCol is the index of the state column.
		case CONTACT_PUB_TOPIC:

			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_PUB_TOPIC ");
			}

			pub_topicCol = cursor.getColumnIndex("contact_pub_topic");
			int stMessageCol = cursor.getColumnIndex("contact_state");
			int modifiedContactId = cursor.getColumnIndex("modified_conversation_id");
			int contactConvOperation = cursor.getColumnIndex("conversation_operation");
			int contactConvLastUpdatedTime = cursor.getColumnIndex("conversation_updated_time");
			int unreadCol = cursor
					.getColumnIndex("contact_unread_count");
			int notificationUpdatedCol = cursor.getColumnIndex("contact_notification");


			contactForList.setContact_unread_count(cursor.getInt(unreadCol));
			contactForList.setContact_pub_topic(cursor.getString(pub_topicCol));
			contactForList.setContact_state(cursor.getInt(stMessageCol));

			contactForList.setContact_Modified_Conversation_id(cursor.getInt(modifiedContactId));
			contactForList.setContact_Conversation_Operation(cursor.getInt(contactConvOperation));
			contactForList.setContact_Conversation_LastUpdatedTime(cursor.getLong(contactConvLastUpdatedTime));
			contactForList.setContactNotificationEnabled(cursor.getInt(notificationUpdatedCol)>0);
			break;

		// CONTACTALL_QUERY_PROJECTION also has _id, which this case does not read.
		case CONTACT_ALL:
			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_ALL ");
			}
			int nameColAll = cursor.getColumnIndex("contact_name");
			int imageColAll = cursor.getColumnIndex("contact_image");

			contactForList.setContact_image(cursor.getBlob(imageColAll));
			contactForList.setContact_name(cursor.getString(nameColAll));
			break;

		case CONTACT_IMAGE_ALL:
			if (DEBUG_ON) {
				Log.v(TAG, " getDaoFromCursor CONTACT_IMAGE_ALL ");
			}
			imageCol = cursor.getColumnIndex("contact_image");
			contactForList.setContact_image(cursor.getBlob(imageCol));
			break;


		// Reads the count at position 0 of the one-column count projection.
		case CONTACT_COUNT:

			contactForList.setCount(cursor.getInt(0));

			break;

		// Moves to the first row and reads the three stored modification columns into the holder.
		case CONTACT_CONVERSATION_MODIFIED:
			cursor.moveToFirst();

			modifiedContactId = cursor.getColumnIndex("modified_conversation_id");
			contactConvOperation = cursor.getColumnIndex("conversation_operation");
			contactConvLastUpdatedTime = cursor.getColumnIndex("conversation_updated_time");

			contactForList.setContact_Modified_Conversation_id(cursor.getInt(modifiedContactId));
			contactForList.setContact_Conversation_Operation(cursor.getInt(contactConvOperation));
			contactForList.setContact_Conversation_LastUpdatedTime(cursor.getLong(contactConvLastUpdatedTime));


			break;
		// Reads the SUM alias. The aggregate gives a single row.
		case CONTACT_TOTAL_UNREAD_QUERY:
			int totalUnreadCol = cursor.getColumnIndex("contact_total_unread");
			contactForList.setContact_unread_count(cursor.getInt(totalUnreadCol));
			break;
		default:
			break;

		}

		return contactForList;
	}

	/**
	 * Picks the column list for a query type. Several types share a list, and any type without a
	 * case, such as CONTACT_PUB_TOPIC or CONTACT_GROUP_LIST, gets the full Contact.PROJECTION. The
	 * result is never null. A list must contain every column that the matching reader looks up by
	 * name.
	 */
	@Override
	protected String[] getProjection(QugoQueryTypes queryTypeQ) {
		QUERY_TYPES queryType = (QUERY_TYPES) queryTypeQ;
		String[] projection = null;
		switch (queryType) {

		case CONTACT_NAME_SEARCH:

		case CONTACT_NAME:

		case CONTACT_ID_NAME_ALL:
		case CONTACT_ID_NAME_ALL_NOT_SELF:
			projection = Contact.CONTACTID_NAME_PROJECTION;
			break;

		case CONTACT_ID_IMAGE:
			projection = Contact.CONTACTIMAGE_QUERY_PROJECTION;
			break;

		case CONTACT_PUB_TOPIC_IMAGE:
			projection = Contact.CONTACTPUB_TOPIC_IMAGE_QUERY_PROJECTION;
			break;

		case CONTACT_ID_NAME_ALL_SEARCH:
		case CONTACT_PUB_TOPICS_NOT_IN:

		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
			projection = Contact.CONTACT_ID_NAME_ALL_SEARCH_PROJECTION;
			break;

		case CONTACT_STATE:
			projection = Contact.CONTACT_STATE_PROJECTION;
			break;

		case CONTACT_IMAGE_ALL:
			projection = Contact.CONTACTIMAGE_QUERY_PROJECTION;
			break;

		case CONTACT_ALL:
			projection = Contact.CONTACTALL_QUERY_PROJECTION;
			break;

		case CONTACT_COUNT:
			projection = Contact.CONTACT_COUNT_PROJECTION;
			break;

		case CONTACT_PUB_TOPIC_CACHE:
			projection = Contact.CONTACT_PUB_TOPIC_CACHE_PROJECTION;
			break;

		case CONTACT_CONVERSATION_MODIFIED:
			projection = Contact.CONTACT_CONVERSATION_MODIFIED_PROJECTION;
			break;

		case CONTACT_TOTAL_UNREAD_QUERY:
			projection = Contact.CONTACT_TOTAL_UNREAD_PROJECTION;
			break;

		case UNIQUE_CONTACT_UNREAD:
			projection = Contact.UNIQUE_CONTACT_UNREAD_PROJECTION;
			break;

		default:
			break;
		}

		if (projection == null) {
			projection = Contact.PROJECTION;
		}

		return projection;
	}

	/**
	 * Returns the ORDER BY text, with LIMIT and OFFSET appended when the contact's limit is
	 * positive, and it is never null. CONTACT_ID_NAME_ALL with limit 50 and offset 100 gives
	 * 'contact_name ASC  LIMIT 50 OFFSET 100', and with limit 0 it gives the case-insensitive name
	 * order. Types without a case end as DEFAULT_SORT_ORDER.
	 */
	@Override
	protected String getSortOrder(QugoDAO contact, QUGO_QUERY_TYPES queryTypeQ) {
		String sortOrder = null;
		QUERY_TYPES queryType = (QUERY_TYPES) queryTypeQ;
		switch (queryType) {

		case CONTACT_NAME_SEARCH:

		case CONTACT_NAME:

			sortOrder = NAME_ALL_SORT_ORDER;

			break;

		// Without a positive limit this stays null and ends as DEFAULT_SORT_ORDER, not the id
		// order.
		case CONTACT_ID_IMAGE:
			if (((QugoContact) contact).getLimit() > 0) {
				sortOrder = CONTACT_IMAGE_SORT_ORDER + " LIMIT " + ((QugoContact) contact).getLimit()
						+ " OFFSET " + ((QugoContact) contact).getOffset();
			}
			break;

		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
		case CONTACT_PUB_TOPICS_NOT_IN:

		case CONTACT_ID_NAME_ALL_NOT_SELF:
		case CONTACT_ID_NAME_ALL:

			if (((QugoContact) contact).getLimit() > 0) {
				sortOrder = DEFAULT_SORT_ORDER + " LIMIT " + ((QugoContact) contact).getLimit()
						+ " OFFSET " + ((QugoContact) contact).getOffset();
			} else {
				sortOrder = NAME_ALL_SORT_ORDER;
			}
			break;

		case CONTACT_ALL:

			if (((QugoContact) contact).getLimit() > 0) {
				sortOrder = DEFAULT_SORT_ORDER + " LIMIT " + ((QugoContact) contact).getLimit()
						+ " OFFSET " + ((QugoContact) contact).getOffset();
			}
			break;

		// The search variant appends only LIMIT, so it always returns the first page of matches.
		case CONTACT_ID_NAME_ALL_SEARCH:

			if (((QugoContact) contact).getLimit() > 0) {
				sortOrder = DEFAULT_SORT_ORDER + " LIMIT " + ((QugoContact) contact).getLimit();
			} else {
				sortOrder = NAME_ALL_SORT_ORDER;
			}
			break;

		case CONTACT_IMAGE_ALL:

			if (((QugoContact) contact).getLimit() > 0) {
				sortOrder = CONTACT_IMAGE_SORT_ORDER + " LIMIT " + ((QugoContact) contact).getLimit()
						+ " OFFSET " + ((QugoContact) contact).getOffset();
			}
			break;

		// UPPER gives a case-insensitive order of group names whatever the limit.
		case CONTACT_GROUP_LIST:
			sortOrder = "UPPER(contact_name) ASC ";
			break;

		default:
			break;

		}
		if (sortOrder == null) {
			sortOrder = DEFAULT_SORT_ORDER;
		}
		return sortOrder;
	}

	/**
	 * Chooses the content URI that routes an operation, first by the operation code in QUERY_TYPE
	 * and then by the query or update type. Types with no dedicated URI fall through to the
	 * generic part. Non-join calls get CONTENT_URI, or CONTENT_URI_UPDATE for the unread increment
	 * and decrement, whose values carry raw SET text. Join calls get a join URI chosen by the
	 * private codes. The switches throw on a null queryType for the query code and on a null
	 * updateType for the update code.
	 */
	@Override
	protected Uri getURI(QugoDAO contact, QUGO_QUERY_TYPES queryType,
			boolean join, QUGO_UPDATE_TYPES updateType, int QUERY_TYPE) {

		Uri contactURI = null;

		// Every insert uses one URI, whatever the types.
		if (QUERY_TYPE == INSERT_TYPE_QUERY) {
			contactURI = Contact.CONTENT_CONTACT_INSERT;
		} else if (QUERY_TYPE == QUERY_TYPE_QUERY) {
			QUERY_TYPES type = (QUERY_TYPES) queryType;
			switch (type) {

			case CONTACT_CONVERSATION_MODIFIED:
				contactURI = Contact.CONTACT_CONVERSATION_MODIFICATION;
				break;

			case CONTACT_TOTAL_UNREAD_QUERY:
				contactURI = Contact.CONTACT_TOTAL_UNREAD_URI;
				break;

			// All name and list queries share one URI. The selection, projection and order built
			// for each type tell them apart.
			case CONTACT_NAME_SEARCH:
			case CONTACT_NAME:
			case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:
			case CONTACT_PUB_TOPICS_NOT_IN:
			case CONTACT_ID_NAME_ALL_SEARCH:
			case CONTACT_ID_NAME_ALL_NOT_SELF:
			case CONTACT_ID_NAME_ALL:

				contactURI = Contact.CONTENT_CONTACT_QUERY_NAME_ALL;

				break;

			default:
				break;

			}
		} else if (QUERY_TYPE == UPDATE_TYPE_QUERY) {

			UPDATE_TYPES type = (UPDATE_TYPES) updateType;
			switch (type) {
			case CONTACT_CHANNEL_STATE:
			case CONTACT_STATE:
			case CONTACT_ALL_VALUES:
			case CONTACT_STATE_PHONEBOOK:
			case CONTACT_GROUP_STATUS_IMAGE_STATUS_MESSAGE:
			case CONTACT_STATE_GROUP_STATE:
				contactURI = Contact.CONTENT_CONTACT_UPDATE_STATE;
				break;

			case CONTACT_ADDED_TO_PHONE_BOOK:
			case CONTACT_NAME_IMAGE_AVATAR_STATUS_MESSAGE:
				contactURI = Contact.CONTENT_CONTACT_UPDATE_AVATAR_IMAGE;
				break;

			// UNREAD_COUNT_UPDATE_BY_COUNT shares the unread-modified URI with the two
			// conversation-unread update types below.
			case UNREAD_COUNT_UPDATE_BY_COUNT:

				contactURI = Contact.CONTACT_UNREAD_MODIFIED_URI;
				break;

			case CONTACT_NAME:

				contactURI = Contact.CONTENT_CONTACT_UPDATE_GROUP_NAME;
				break;

			case CONTACT_NOTIFICATION_UPDATE:

				contactURI = Contact.CONTENT_CONTACT_UPDATE_NOTIFICATION;
				break;

			case CONTACT_CONVERSATION_TIME_MODIFICATION_UPDATE:
			case CONTACT_CONVERSATION_MODIFICATION_UPDATE:

				contactURI = Contact.CONTACT_CONVERSATION_MODIFICATION;
				break;

			case CONTACT_IMAGE:

				contactURI = Contact.CONTENT_CONTACT_UPDATE_GROUP_IMAGE;
				break;

			case CONTACT_GROUP_STATE:
			case CONTACT_GROUP_STATE_ADMIN_TOPIC:
			case CONTACT_STATE_GROUP_STATE_ADMIN_TOPIC:
			case CONTACT_GROUP_ADMIN_TOPIC:
			case CONTACT_GROUP_ADMIN_MEMBERS_TOPIC:
				contactURI = Contact.CONTENT_CONTACT_GROUP_ADMIN_CHANGE;
				break;

			case UNREAD_CONTACT_CONVERSATION:
			case RESET_UNREAD_CONTACT_CONVERSATION:
				contactURI = Contact.CONTACT_UNREAD_MODIFIED_URI;
				break;

			default:
				break;

			}

		} else if (QUERY_TYPE == BULK_INSERT_TYPE_QUERY) {

			// A bulk insert may pass a null query type. The switch is then skipped, and the
			// non-join fallback gives CONTENT_URI.
			if (null != queryType) {
				QUERY_TYPES type = (QUERY_TYPES) queryType;
				switch (type) {

				case CONTACT_BULK_INSERT_UPDATE:
					contactURI = Contact.CONTACT_MULTIPLE_INSERT_UPDATE;
					break;

				default:
					break;
				}
			}

		}

		// Only types without a dedicated URI fall back to the generic ones
		if (contactURI == null) {
			if (!join) {
				contactURI = null;
				if (null != updateType) {
					UPDATE_TYPES type = (UPDATE_TYPES) updateType;
					switch (type) {

					case UNREAD_COUNT_INC:
						contactURI = Contact.CONTENT_URI_UPDATE;
						break;
					case UNREAD_COUNT_DEC:
						contactURI = Contact.CONTENT_URI_UPDATE;
						break;

					default:
						break;
					}
				}
				if (contactURI == null) {
					contactURI = Contact.CONTENT_URI;
				}
			} else {

				// Reached only when join is true, as every call from constructJoinQuery sets it.
				// The two private codes select dedicated join URIs, and every other code gets the
				// generic join URI.
				if (QUERY_TYPE == CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED_TYPE_JOIN) {
					contactURI = Contact.CONTENT_URI_GROUP_PROFILE_JOIN;
				} else if (QUERY_TYPE == CONTACT_CONVERSATION_MODIFICATION_TYPE_JOIN) {
					contactURI = Contact.CONTACT_CONVERSATION_MODIFICATION_JOIN;
				} else {
					contactURI = Contact.CONTENT_URI_JOIN;
				}
			}
		}

		return contactURI;
	}

	/**
	 * Copies every stored field of the contact into values, keyed by column name, for a full
	 * insert or update. _id is not put, so the row id stays with the database. The creation time
	 * must be non-null because getTime() is called on it, and the boolean flags are put as Boolean
	 * values.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO contact, ContentValues values) {

		values.put("contact_name", ((QugoContact) contact).getContact_name());
		values.put("contact_no", ((QugoContact) contact).getContact_no());
		values.put("contact_email", ((QugoContact) contact).getContact_email());
		values.put("contact_sub_topic", ((QugoContact) contact).getContact_sub_topic());
		values.put("contact_pub_topic", ((QugoContact) contact).getContact_pub_topic());
		values.put("contact_status_message", ((QugoContact) contact).getContact_status_message());
		values.put("contact_updated", ((QugoContact) contact).getContact_updated());

		values.put("contact_image", ((QugoContact) contact).getContact_image());

		values.put("contact_unread_count", ((QugoContact) contact).getContact_unread_count());
		values.put("contact_state", ((QugoContact) contact).getContact_state());
		values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
		values.put("contact_add_time", ((QugoContact) contact).getContact_creation_time().getTime());
		values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
		values.put("contact_added_to_phone_book", ((QugoContact) contact).isContactAddedToPhoneBook());
		values.put("modified_conversation_id", ((QugoContact) contact).getContact_Modified_Conversation_id());
		values.put("conversation_operation", ((QugoContact) contact).getContact_Conversation_Operation());
		values.put("conversation_updated_time", ((QugoContact) contact).getContact_Conversation_LastUpdatedTime());
		values.put("contact_notification", ((QugoContact) contact).isContactNotificationEnabled());
		values.put("contact_group_created_admin", ((QugoContact) contact).getContact_Group_Created_Admin_topic());
	}

	/**
	 * Builds the WHERE text for a query type, writes it into selection[0] and returns the
	 * arguments, which bind in order to its '?' placeholders. The caller passes an array of at
	 * least one element. Types that need a value throw the database exception when that value is
	 * null, and a type without a case throws 'Type not supported for Query'. In both cases
	 * selection[0] stays unchanged.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO contact, String[] selection,
			QUGO_QUERY_TYPES queryType) throws QugoDbException {

		String[] selArgs = null;
		String newSelection = null;

		QUERY_TYPES type = (QUERY_TYPES) queryType;
		switch (type) {
		case CONTACT_NAME_SEARCH:

			if (((QugoContact) contact).getContact_name() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_NAME" + " is not SET , So cannot Query based on " + "CONTACT_NAME");
			}
			// Individual contacts, not groups, whose name contains the text and whose state is at
			// most CONTACT_BLOCKED. The text 'bo' becomes '%bo%', and SQLite's LIKE ignores case
			// for ASCII letters.
			newSelection = "contact_name LIKE ? AND contact_group_status = ? AND contact_state <= ? ";

			selArgs = new String[] {
					"%" + ((QugoContact) contact).getContact_name() + "%",
					"" + GROUP_CONTACT_STATES.NOT_GROUP.ordinal(),
					"" + CONTACT_STATES.CONTACT_BLOCKED.ordinal() };
			break;

		case CONTACT_NAME:

			if (((QugoContact) contact).getContact_name() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_NAME" + " is not SET , So cannot Query based on " + "CONTACT_NAME");
			}
			// Like the search variant but with no state bound, so contacts in any state match the
			// name.
			newSelection = "contact_name LIKE ? AND contact_group_status = ?";

			selArgs = new String[] {
					"%" + ((QugoContact) contact).getContact_name() + "%",
					"" + GROUP_CONTACT_STATES.NOT_GROUP.ordinal() };

			break;


		case CONTACT_ID_IMAGE:
			// An empty selection with one empty argument, so the selection adds no filter for the
			// image queries.
			newSelection = "";

			selArgs = new String[] {""};

			break;

		case CONTACT_PUB_TOPIC_IMAGE:
			newSelection = "";

			selArgs = new String[] {""};

			break;

		case CONTACT_NO:

			if (((QugoContact) contact).getContact_no() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_NUMBER"
						+ " is not SET , So cannot Query based on "
						+ "CONTACT_NUMBER");
			}
			// Exact match on the stored number.
			newSelection = "contact_no = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_no() + "" };

			break;

		case CONTACT_SUB_TOPIC:

			if (((QugoContact) contact).getContact_sub_topic() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_SUB_TOPIC" + " is not SET , So cannot Query based on " + "CONTACT_TOPIC");
			}

			newSelection = "contact_sub_topic = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_sub_topic() + "" };

			break;

		// The cache variant reuses the exact-topic filter; only its projection and its row reader
		// differ.
		case CONTACT_PUB_TOPIC:
		case CONTACT_PUB_TOPIC_CACHE:

			if (((QugoContact) contact).getContact_pub_topic() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_PUB_TOPIC" + " is not SET , So cannot Query based on " + "CONTACT_TOPIC");
			}

			newSelection = "contact_pub_topic = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_pub_topic() + "" };

			break;

		case CONTACT_PUB_TOPICS_NOT_IN_SEARCH:

			// Subscribed individual contacts whose name contains the text. There is no null check,
			// so a null name becomes the pattern '%null%'.
			newSelection = "contact_name LIKE ? AND contact_state = ?  AND contact_group_status = ? ";

			selArgs = new String[] {
					"%" + ((QugoContact) contact).getContact_name() + "%",
					CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal() + "" ,
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "" };

			break;


		case CONTACT_PUB_TOPICS_NOT_IN:

			// All subscribed individual contacts, with no name test.
			newSelection = "contact_state = ?  AND contact_group_status = ? ";

			selArgs = new String[] {
					CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal() + "",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "" };

			break;

		case CONTACT_UPDATED:

			newSelection = "contact_updated = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_updated() + "" };

			break;

		case CONTACT_GROUP_SUBSCRIBED:

			// Subscribed groups, whose group status lies strictly between NOT_GROUP and
			// SERVER_CONTACT. The test depends on the declaration order of GROUP_CONTACT_STATES.
			newSelection = "contact_state = ?  AND contact_group_status > ?  AND contact_group_status < ? ";

			selArgs = new String[] {
					CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal() + "",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "",
					GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal() + ""
					};

			break;

		case CONTACT_GROUP_STATUS:

			newSelection = "contact_group_status = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_group_status() + "" };

			break;

		case CONTACT_STATE:

			// Some states widen to a pair. SUBSCRIBED also matches CONTACT_GROUP_JOINED, BLOCKED
			// also matches CONTACT_TO_BLOCK, and ADDED is limited to group statuses below
			// IS_CHANNEL. Any other state is matched exactly, so a state whose ordinal is 5 binds
			// '5' to contact_state = ?.
			if (((QugoContact) contact).getContact_state() == CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal()) {
				newSelection = "contact_state IN ( ? , ? ) ";

				selArgs = new String[] { CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal() + ""
						, CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal()
						+ "" };
			} else if (((QugoContact) contact).getContact_state() == CONTACT_STATES.CONTACT_BLOCKED.ordinal()) {
				newSelection = "contact_state IN ( ? , ? ) ";

				selArgs = new String[] { CONTACT_STATES.CONTACT_BLOCKED.ordinal() + ""
						, CONTACT_STATES.CONTACT_TO_BLOCK.ordinal() + "" };
			} else if (((QugoContact) contact).getContact_state() == CONTACT_STATES.CONTACT_ADDED.ordinal()) {
				newSelection = "contact_state = ? AND contact_group_status < ? ";

				selArgs = new String[] { ((QugoContact) contact).getContact_state() + ""
						, GROUP_CONTACT_STATES.IS_CHANNEL.ordinal() + "" };
			} else {
				newSelection = "contact_state = ?";

				selArgs = new String[] { ((QugoContact) contact).getContact_state() + "" };
			}

			break;
		case CONTACT_ALL:

			newSelection = "";

			selArgs = new String[] { "" };

			break;

		case CONTACT_ID_NAME_ALL_NOT_SELF:

			if (DEBUG_ON) {
				Log.v(TAG,
						" case CONTACT_ID_NAME_ALL_NOT_SELF Contact.CONTACT_STATE = "
								+ ((QugoContact) contact).getContact_sub_topic());
			}

			// Individual contacts up to the given state, excluding every row whose sub topic
			// equals the contact's sub topic. A null sub topic is bound as the text 'null'.
			newSelection = "contact_state <= ?  AND contact_group_status = ?  AND contact_sub_topic <> ? ";
			selArgs = new String[] {
					((QugoContact) contact).getContact_state() + "",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "",
					((QugoContact) contact).getContact_sub_topic() + "" };

			break;

		case CONTACT_ID_NAME_ALL_SEARCH:

			if (((QugoContact) contact).getContact_name() == null) {
				throw new QugoDbException("Value for "
						+ "CONTACT_NAME" + " is not SET , So cannot Query based on " + "CONTACT_NAME");
			}
			// The sub topic is passed as it is, without concatenation, so a null sub topic becomes
			// a null argument.
			newSelection = "contact_name LIKE ? AND contact_group_status = ? AND contact_state = ?  AND contact_sub_topic != ? ";

			selArgs = new String[] {
					"%" + ((QugoContact) contact).getContact_name() + "%",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "",
					CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal() + "",
					((QugoContact) contact).getContact_sub_topic() };

			break;

		case CONTACT_ID_NAME_ALL:
			if (DEBUG_ON) {
				Log.v(TAG, " case CONTACT_ID_NAME_ALL Contact.CONTACT_STATE = "+((QugoContact) contact).getContact_state());
			}
			// The contact's state is the upper bound, so it must hold the highest state to
			// include.
			newSelection = "contact_state <= ?  AND contact_group_status = ?";

			selArgs = new String[] {
					((QugoContact) contact).getContact_state() + "",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "" };

			break;

		case CONTACT_IMAGE_ALL:
			newSelection = "";

			selArgs = new String[] { "" };

			break;

		case CONTACT_CONVERSATION_MODIFIED:

			// The same exact-topic filter as CONTACT_PUB_TOPIC, with its own message on a null
			// topic.
			if (((QugoContact) contact).getContact_pub_topic() == null) {
				throw new QugoDbException("Value for " + "CONTACT_PUB_TOPIC" + " is not SET , So cannot Query based on "
						+ "CONTACT_CONVERSATION_MODIFIED");
			}

			newSelection = "contact_pub_topic = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_pub_topic() +  "" };

			break;

		case CONTACT_COUNT:

			// Counts the individual contacts whose state is below CONTACT_TO_DELETE.
			newSelection = "contact_state < ?  AND contact_group_status = ?";

			selArgs = new String[] {
					CONTACT_STATES.CONTACT_TO_DELETE.ordinal() + "",
					GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "" };

			break;

		case CONTACT_TOTAL_UNREAD_QUERY:
			newSelection = "contact_unread_count > ?";
			selArgs = new String[] {"0"};

			break;

		case UNIQUE_CONTACT_UNREAD:
			// The zero is written into the text, while the state bound is bound as an argument.
			newSelection = "contact_unread_count > 0  AND contact_state < ? ";
			selArgs = new String[] { CONTACT_STATES.CONTACT_TO_UNSUBSCRIBE.ordinal() + ""};

			break;

		case CONTACT_GROUP_LIST:
			// Every group between NOT_GROUP and SERVER_CONTACT, whatever its subscription state.
			newSelection = "contact_group_status > ? AND contact_group_status < ?";
			selArgs = new String[] {GROUP_CONTACT_STATES.NOT_GROUP.ordinal() + "", GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal() + ""};

			break;

		case CONTACT_PUB_TOPIC_TO_BE_DELETED:
			// Matches the given topic only while that row is marked CONTACT_TO_DELETE. There is no
			// null check, so a null topic becomes the text 'null'.
			newSelection = "contact_pub_topic = ? AND contact_state = ? ";

			selArgs = new String[] { ((QugoContact) contact).getContact_pub_topic() + "" ,CONTACT_STATES.CONTACT_TO_DELETE.ordinal() + ""};

			break;
		// All three change-tracking types filter on the contact_updated value alone.
		case CONTACT_NOTIFICATION_UPDATED:
		case CONTACT_NAME_UPDATED:
		case CONTACT_IMAGE_UPDATED:

			newSelection = "contact_updated = ?";

			selArgs = new String[] { ((QugoContact) contact).getContact_updated() + "" };

			break;



		default:

			throw new QugoDbException("Type not supported for Query ");

		}

		// The selection goes back through the caller's array, and the arguments are the return
		// value.
		selection[0] = newSelection;

		return selArgs;
	}

	/**
	 * Clears values, then fills it with only the columns the update type changes. Most cases put
	 * plain column and value pairs. The unread increment and decrement and CONTACT_STATE_MULTIPLE
	 * instead put raw SQL under the key ' SET ', and getURI routes the increment and decrement to
	 * CONTENT_URI_UPDATE. A missing required value throws the database exception, and an unknown
	 * type throws 'Type not supported for Update'.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO contact,
			ContentValues values, QUGO_UPDATE_TYPES updateType) throws QugoDbException {

		values.clear();
		UPDATE_TYPES type = (UPDATE_TYPES) updateType;

		switch (type) {

		case CONTACT_ALL_VALUES:
			setQueryAllContentValues(contact, values);

			break;

		case CONTACT_NAME_IMAGE_AVATAR_STATUS_MESSAGE:

			values.put("contact_image", ((QugoContact) contact).getContact_image());
			values.put("contact_status_message", ((QugoContact) contact).getContact_status_message());
			values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			// The number is written only when it is non-empty, so an update without one keeps the
			// stored number.
			if (((QugoContact) contact).getContact_no() != null && ((QugoContact) contact).getContact_no().length() > 0) {
				values.put("contact_no", ((QugoContact) contact).getContact_no());
			}
			break;

		case CONTACT_STATE_PHONEBOOK:

			values.put("contact_state", ((QugoContact) contact).getContact_state());
			values.put("contact_added_to_phone_book", ((QugoContact) contact).isContactAddedToPhoneBook());
			break;

		case CONTACT_CHANNEL_STATE:
			values.put("contact_state", ((QugoContact) contact).getContact_state());
			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			break;
		case CONTACT_ADDED_TO_PHONE_BOOK:
			values.put("contact_name", ((QugoContact) contact).getContact_name());
			values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			values.put("contact_added_to_phone_book", ((QugoContact) contact).isContactAddedToPhoneBook());
			break;

		case CONTACT_STATE:
			values.put("contact_state", ((QugoContact) contact).getContact_state());
			break;

		case UNREAD_COUNT_UPDATE_BY_COUNT:

			// A negative count is refused with a 'not Set' message. Zero passes and sets the
			// counter to zero.
			if (((QugoContact) contact).getContact_unread_count() < 0) {
				throw new QugoDbException("UNREAD_COUNT_UPDATE_BY_COUNT not Set so cannot be updated ");
			}

			values.put("contact_unread_count", ((QugoContact) contact).getContact_unread_count());

			break;

		case UNREAD_COUNT_INC:

			// A zero update value steps by one; any other value is added, so 3 gives
			// 'contact_unread_count + 3'. The value is concatenated into the SQL text, not bound.
			if (((QugoContact) contact).getUnreadCountUpdateValue() != 0) {
				values.put(" SET ",
						"qugo_contact  SET contact_unread_count = contact_unread_count + "
								+ ((QugoContact) contact).getUnreadCountUpdateValue());
			} else {
				values.put(" SET ", "qugo_contact  SET contact_unread_count = contact_unread_count + 1 ");
			}

			break;

		case UNREAD_COUNT_DEC:
			// Mirrors the increment: a value of 2 gives 'contact_unread_count - 2', and zero gives
			// '- 1'.
			if (((QugoContact) contact).getUnreadCountUpdateValue() != 0) {
				if (DEBUG_ON) {
					Log.v(
							TAG,
							" setUpdateQueryContentValuesBasedOnUpdateType UNREAD_COUNT_DEC =  "
									+ "qugo_contact  SET contact_unread_count = contact_unread_count - "
									+ ((QugoContact) contact)
											.getUnreadCountUpdateValue());
				}

				values.put(" SET ",
						"qugo_contact  SET contact_unread_count = contact_unread_count - "
								+ ((QugoContact) contact).getUnreadCountUpdateValue());
			} else {
				values.put(" SET ",
						"qugo_contact  SET contact_unread_count = contact_unread_count - 1 ");
			}

			break;

		case CONTACT_NOTIFICATION_UPDATE:

			values.put("contact_notification", ((QugoContact) contact).isContactNotificationEnabled());
			values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			break;

		case CONTACT_IMAGE:

			// Image and name updates refuse a null value, and when one is given they also write
			// contact_updated.
			if (((QugoContact) contact).getContact_image() != null) {
				values.put("contact_image", ((QugoContact) contact).getContact_image());
				values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			} else {
				throw new QugoDbException("CONTACT IMAGE not Set so cannot be updated ");
			}
			break;

		case CONTACT_NAME:

			if (((QugoContact) contact).getContact_name() != null) {
				values.put("contact_name", ((QugoContact) contact).getContact_name());
				values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			} else {
				throw new QugoDbException("CONTACT NAME not Set so cannot be updated ");
			}
			break;

		case CONTACT_GROUP_STATE:

			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			break;

		case CONTACT_STATE_GROUP_STATE:

			values.put("contact_state", ((QugoContact) contact).getContact_state());
			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			break;

		case CONTACT_GROUP_STATUS_IMAGE_STATUS_MESSAGE:

			values.put("contact_name", ((QugoContact) contact).getContact_name());
			values.put("contact_state", ((QugoContact) contact).getContact_state());
			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			values.put("contact_image", ((QugoContact) contact).getContact_image());
			values.put("contact_status_message", ((QugoContact) contact).getContact_status_message());
			values.put("contact_updated", ((QugoContact) contact).getContact_updated());
			values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
			break;

		case CONTACT_GROUP_ADMIN_MEMBERS_TOPIC:

			values.put("contact_name", ((QugoContact) contact).getContact_name());
			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			values.put("contact_image", ((QugoContact) contact).getContact_image());
			values.put("contact_status_message", ((QugoContact) contact).getContact_status_message());
			values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
			break;

		case CONTACT_GROUP_STATE_ADMIN_TOPIC:

			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
			break;

		case CONTACT_STATE_GROUP_STATE_ADMIN_TOPIC:

			values.put("contact_group_status", ((QugoContact) contact).getContact_group_status());
			values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
			values.put("contact_state", ((QugoContact) contact).getContact_state());
			break;

		case CONTACT_GROUP_ADMIN_TOPIC:

			values.put("contact_admin_pub_topic", ((QugoContact) contact).getContact_group_admin_pub_topic());
			break;

		case CONTACT_PUB_TOPIC:
			if (((QugoContact) contact).getContact_pub_topic() != null) {
				values.put("contact_pub_topic", ((QugoContact) contact).getContact_pub_topic());
			} else {
				throw new QugoDbException("CONTACT_PUB_TOPIC not Set so cannot be updated ");
			}
			break;

		case CONTACT_SUB_TOPIC:
			if (((QugoContact) contact).getContact_sub_topic() != null) {
				values.put("contact_sub_topic", ((QugoContact) contact).getContact_sub_topic());
			} else {
				throw new QugoDbException("CONTACT_SUB_TOPIC not Set so cannot be updated ");
			}
			break;

		case CONTACT_STATUS_MESSAGE:
			if (((QugoContact) contact).getContact_status_message() != null) {
				values.put("contact_status_message", ((QugoContact) contact).getContact_status_message());
			} else {
				throw new QugoDbException("CONTACT_STATUS_MESSAGE not Set so cannot be updated ");
			}
			break;

		case CONTACT_STATE_MULTIPLE:

			// A raw SET fragment with the state concatenated, so state 4 gives the text
			// 'contact_state = 4'.
			values.put(" SET ", "contact_state = " + ((QugoContact) contact).getContact_state() + "");

			break;

		case CONTACT_UPDATED:

			values.put("contact_updated", ((QugoContact) contact).getContact_updated());

			break;

		case CONTACT_CONVERSATION_TIME_MODIFICATION_UPDATE:

			values.put("conversation_updated_time", ((QugoContact) contact).getContact_Conversation_LastUpdatedTime());
			break;
		case CONTACT_CONVERSATION_MODIFICATION_UPDATE:
			values.put("modified_conversation_id", ((QugoContact) contact).getContact_Modified_Conversation_id());
			values.put("conversation_operation", ((QugoContact) contact).getContact_Conversation_Operation());
			values.put("conversation_updated_time", ((QugoContact) contact).getContact_Conversation_LastUpdatedTime());
			if(DEBUG_ON){
				Log.v(TAG, " contact.getContact_Conversation_Operation() = " + ((QugoContact) contact).getContact_Conversation_Operation());
			}
			break;


		// Both unread-conversation types write the same four columns; only the order of the puts
		// differs.
		case UNREAD_CONTACT_CONVERSATION:
			values.put("modified_conversation_id", ((QugoContact) contact).getContact_Modified_Conversation_id());
			values.put("conversation_operation", ((QugoContact) contact).getContact_Conversation_Operation());
			values.put("conversation_updated_time", ((QugoContact) contact).getContact_Conversation_LastUpdatedTime());
			values.put("contact_unread_count", ((QugoContact) contact).getContact_unread_count());

			break;

		case RESET_UNREAD_CONTACT_CONVERSATION:
			values.put("contact_unread_count", ((QugoContact) contact).getContact_unread_count());

			values.put("modified_conversation_id", ((QugoContact) contact).getContact_Modified_Conversation_id());
			values.put("conversation_operation", ((QugoContact) contact).getContact_Conversation_Operation());
			values.put("conversation_updated_time", ((QugoContact) contact).getContact_Conversation_LastUpdatedTime());
			break;
		default:

			throw new QugoDbException("Type not supported for Update ");
		}

	}

	/**
	 * Column names, the table-creation SQL, projections and routing URIs for the contact table. It
	 * implements BaseColumns for the _ID name used in the schema and the projections.
	 */
	public static class Contact implements BaseColumns {

		/* Table details */
		public static final String TABLE_NAME = "qugo_contact";

		/**
		 * Generic URI for non-join queries and updates that have no dedicated route.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/contact");
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/contact/#");

		static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/contact/JOIN_");
		/**
		 * Target of the raw ' SET ' unread increment and decrement updates.
		 */
		static final Uri CONTENT_URI_UPDATE = Uri.parse("content://com.welvatix.qugo/contact/UPDATE_SET_");

		//contact normal query
		static final Uri CONTENT_CONTACT_QUERY_NAME_ALL = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_QUERY_NAME_ALL_/#");
		//contact normal insert
		static final Uri CONTENT_CONTACT_INSERT = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");

		//update queries
		static final Uri CONTENT_CONTACT_UPDATE_STATE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_STATE_/#");
		static final Uri CONTENT_CONTACT_UPDATE_AVATAR_IMAGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_AVATAR_IMAGE_/#");

		static final Uri CONTENT_CONTACT_UPDATE_GROUP_IMAGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_GROUP_IMAGE_/#");
		static final Uri CONTENT_CONTACT_UPDATE_GROUP_NAME = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_GROUP_NAME_/#");
		static final Uri CONTENT_CONTACT_UPDATE_NOTIFICATION = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UPDATE_NOTIFICATION_/#");
		static final Uri CONTENT_CONTACT_GROUP_ADMIN_CHANGE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_GROUP_ADMIN_CHANGE_/#");

		//query for fetching last modified rows
		static final Uri CONTACT_CONVERSATION_MODIFICATION = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_/#");
		static final Uri CONTACT_TOTAL_UNREAD_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_TOTAL_UNREAD_URI_/#");

		static final Uri CONTACT_UNREAD_MODIFIED_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_UNREAD_MODIFIED_URI_/#");

		/**
		 * Returned by getURI for CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED through its private
		 * routing code.
		 */
		static final Uri CONTENT_URI_GROUP_PROFILE_JOIN = Uri.parse("content://com.welvatix.qugo/contact/GROUP_PROFILE_JOIN_");

		/**
		 * Returned by getURI for the conversation-modification join through its private routing
		 * code.
		 */
		static final Uri CONTACT_CONVERSATION_MODIFICATION_JOIN = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_/#");

		static final Uri CONTACT_MULTIPLE_INSERT_UPDATE = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_MULTIPLE_INSERT_UPDATE_/#");


		public static final String CONTACT_NAME="contact_name";
		public static final String CONTACT_NO="contact_no";
		public static final String CONTACT_EMAIL="contact_email";
		public static final String CONTACT_SUB_TOPIC="contact_sub_topic";
		public static final String CONTACT_PUB_TOPIC="contact_pub_topic";
		public static final String CONTACT_STATUS_MESSAGE="contact_status_message";
		static final String CONTACT_IMAGE = "contact_image";
		public static final String CONTACT_UPDATED="contact_updated";
		public static final String CONTACT_UNREAD_COUNT="contact_unread_count";
		public static final String CONTACT_GROUP_STATUS="contact_group_status";
		public static final String CONTACT_STATE = "contact_state";
		static final String CONTACT_ADD_TIME="contact_add_time";
		public static final String CONTACT_MODIFIED_CONVERSATION_ID="modified_conversation_id";

		public static final String CONTACT_CONVERSATION_OPERATION="conversation_operation";
		public static final String CONTACT_CONVERSATION_UPDATED_TIME="conversation_updated_time";
		public static final String CONTACT_CONVERSATION_COUNT="conversation_count";
		public static final String CONTACT_ADDED_TO_PHONE_BOOK="contact_added_to_phone_book";
		static final String CONTACT_ADD_TO_PHONE_BOOK="contact_add_to_phone_book";
		static final String CONTACT_GROUP_CREATED_ADMIN = "contact_group_created_admin";
		public static final String CONTACT_NOTIFICATION = "contact_notification";
		static final String ALIAS = "ec";
		static final String JOIN_TABLE = TABLE_NAME +" "+ALIAS;


		public static final String MEMBER_CONTACT_NAME = "group_msg_sender_name";
		static final String CONTACT_ROW_COUNT = "contact_row_count";
		/**
		 * The same table expression that constructJoinQuery writes out literally for the group
		 * joins.
		 */
		static final String JOIN_CONTACT_GROUP = TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_group_contact egc ON ( ec."+CONTACT_PUB_TOPIC+" = egc.contact_pub_topic ) ";
		static final String JOIN_CONTACT_GROUP_MEMBER_LIST =	" "+ TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_group_contact eco ON ( ec."+CONTACT_PUB_TOPIC+" = eco.group_contact_topic )" +
				" LEFT OUTER"+
				" JOIN "+TABLE_NAME +" ec1 ON ( ec1.contact_pub_topic = eco.contact_pub_topic ) "+
				" ";
		static final String CONTACT_TOTAL_UNREAD_COUNT = "contact_total_unread";


		/**
		 * The same sender-name subquery that constructJoinQuery writes out in its conversation
		 * projections.
		 */
		static final String SENDER_NAME_PROJ ="( SELECT qc.contact_name from "+TABLE_NAME +" qc LEFT OUTER JOIN qugo_conversation qco ON ( qc.contact_pub_topic = qco.sender_topic"+
				" ) WHERE qco.sender_topic = eco.sender_topic ) as "+MEMBER_CONTACT_NAME;

		public static final String CONTACT_GROUP_ADMIN_PUB_TOPIC="contact_admin_pub_topic";
		static final String CONTACT_TOTAL_UNREAD_TOPIC = "contact_total_unread_topic";


		static final String JOIN_CONTACT_CONVERSATION = TABLE_NAME +" "+ALIAS+" LEFT OUTER JOIN qugo_conversation eco ON ( ec."+CONTACT_PUB_TOPIC+" = eco.conversation_topic ) ";
		/**
		 * Text of the empty-group branch that constructJoinQuery spells out inline in its
		 * conversation selections.
		 */
		static final String EMPTY_GROUP_WHERE_CLAUSE ="OR (ec."+CONTACT_STATE+" < ? AND ec."+ CONTACT_GROUP_STATUS +" > ? AND ec."+ CONTACT_GROUP_STATUS +" < ? AND"+
				"\t\t\t\t\t\t\t\t\t\t ec."+CONTACT_PUB_TOPIC +" NOT IN (select eco.conversation_topic from qugo_conversation"+
				"\t\t\t\t\t\t\t\t\t\t WHERE eco.conversation_topic = ec."+CONTACT_PUB_TOPIC+")";


		/**
		 * Parts for the raw unread SET updates. The increment form matches the text the update
		 * method builds inline when it steps by one.
		 */
		static final String UPDATE_SET_UNREAD_COUNT = TABLE_NAME + "  SET "+ CONTACT_UNREAD_COUNT + " = " + CONTACT_UNREAD_COUNT;
		static final String UPDATE_SET_UNREAD_COUNT_INC = UPDATE_SET_UNREAD_COUNT + " + 1 ";
		static final String UPDATE_SET_UNREAD_COUNT_DEC = UPDATE_SET_UNREAD_COUNT + " - 1 ";

		/**
		 * In the schema the pub topic is NOT NULL UNIQUE, so inserting a second row with an
		 * existing topic fails. Name, sub topic, phone-book flag, updated flag, add time and state
		 * are required. Unread count and group status default to 0, and notification defaults to
		 * 1.
		 */
		public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+" ("
												+_ID+" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+CONTACT_NAME+" TEXT NOT NULL ,"+CONTACT_NO+" TEXT  , "+CONTACT_EMAIL+" TEXT , "+CONTACT_SUB_TOPIC+" TEXT NOT NULL , "+CONTACT_PUB_TOPIC+" TEXT NOT NULL UNIQUE , "+CONTACT_STATUS_MESSAGE+" TEXT  , "+CONTACT_ADDED_TO_PHONE_BOOK+" BOOL NOT NULL ,"+CONTACT_UPDATED+" INTEGER NOT NULL , "+CONTACT_UNREAD_COUNT+" INTEGER NOT NULL DEFAULT 0, "+CONTACT_GROUP_STATUS+" INTEGER NOT NULL DEFAULT 0, "+CONTACT_IMAGE+" BLOB  , "+CONTACT_ADD_TIME+" LONG NOT NULL , "+CONTACT_GROUP_ADMIN_PUB_TOPIC+" TEXT  , "+CONTACT_MODIFIED_CONVERSATION_ID+" INTEGER , "+CONTACT_CONVERSATION_OPERATION+" INTEGER , "+CONTACT_CONVERSATION_UPDATED_TIME+" LONG , "+CONTACT_NOTIFICATION+" INTEGER NOT NULL DEFAULT 1, "+CONTACT_GROUP_CREATED_ADMIN+" TEXT  , "+CONTACT_STATE+" INTEGER NOT NULL);";
		/**
		 * Full column list, used whenever getProjection has no specific list. It contains every
		 * column that getDao(Cursor) reads.
		 */
		static final String[] PROJECTION = new String[] { _ID, CONTACT_NAME, CONTACT_NO, CONTACT_EMAIL, CONTACT_SUB_TOPIC, CONTACT_PUB_TOPIC, CONTACT_STATUS_MESSAGE, CONTACT_UNREAD_COUNT, CONTACT_IMAGE, CONTACT_UPDATED, CONTACT_GROUP_STATUS, CONTACT_STATE, CONTACT_ADD_TIME, CONTACT_GROUP_ADMIN_PUB_TOPIC, CONTACT_MODIFIED_CONVERSATION_ID, CONTACT_CONVERSATION_OPERATION, CONTACT_CONVERSATION_UPDATED_TIME, CONTACT_ADDED_TO_PHONE_BOOK, CONTACT_GROUP_CREATED_ADMIN, CONTACT_NOTIFICATION};
		static final String[] CONTACT_CONVERSATION_MODIFIED_PROJECTION = new String[] {CONTACT_MODIFIED_CONVERSATION_ID,CONTACT_CONVERSATION_OPERATION,CONTACT_CONVERSATION_UPDATED_TIME,CONTACT_CONVERSATION_COUNT};

		static final String[] CONTACTALL_QUERY_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_IMAGE };

		static final String[] CONTACTID_NAME_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_PUB_TOPIC ,CONTACT_STATE, CONTACT_STATUS_MESSAGE,CONTACT_ADDED_TO_PHONE_BOOK };

		static final String[] CONTACT_ID_NAME_ALL_SEARCH_PROJECTION = new String[] { _ID, CONTACT_NAME,CONTACT_PUB_TOPIC , CONTACT_STATE, CONTACT_STATUS_MESSAGE, CONTACT_IMAGE,CONTACT_ADDED_TO_PHONE_BOOK };
		static final String[] CONTACTIMAGE_QUERY_PROJECTION = new String[] { _ID, CONTACT_IMAGE };
		static final String[] CONTACTPUB_TOPIC_IMAGE_QUERY_PROJECTION = new String[] { CONTACT_PUB_TOPIC, CONTACT_IMAGE, CONTACT_STATUS_MESSAGE };

		/**
		 * One-column count, which the readers take at position 0.
		 */
		static final String[] CONTACT_COUNT_PROJECTION = new String[] {" count(*) AS "+CONTACT_ROW_COUNT};

		static final String[] CONTACT_STATE_PROJECTION = new String[] { CONTACT_NAME, CONTACT_GROUP_STATUS, CONTACT_PUB_TOPIC, CONTACT_SUB_TOPIC, CONTACT_NOTIFICATION };
		static final String[] CONTACT_PUB_TOPIC_CACHE_PROJECTION = new String[] { _ID, CONTACT_NAME, CONTACT_GROUP_STATUS, CONTACT_PUB_TOPIC, CONTACT_SUB_TOPIC, CONTACT_STATE, CONTACT_NOTIFICATION, CONTACT_GROUP_ADMIN_PUB_TOPIC};
		/**
		 * SUM alias that the readers look up by name as contact_total_unread.
		 */
		static final String[] CONTACT_TOTAL_UNREAD_PROJECTION= new String[] {" sum(contact_unread_count) AS contact_total_unread" };
		static final String[] UNIQUE_CONTACT_UNREAD_PROJECTION= new String[] { CONTACT_PUB_TOPIC,CONTACT_UNREAD_COUNT};

	}
}
