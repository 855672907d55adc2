/*
 * Translates QugoConversation objects to and from the qugo_conversation table through content
 * URIs. The methods override hooks declared by QugoDbContractImpl. For a given operation they pick
 * a content URI from the query sub type, the query or join type and fields of the DAO such as
 * status, limit and offset. They also build selection strings with their argument arrays,
 * projections and ORDER BY text, and fill ContentValues for inserts and updates. In the other
 * direction they turn a Cursor back into QugoConversation lists. For join queries the sort order
 * and the FROM expression travel together in one string split by '#'. The nested Conversation
 * class holds the URIs, column names, join expressions, projections and table DDL that all of
 * these methods share.
 */
package com.welvatix.qugo.db.contract.impl;

import android.provider.BaseColumns;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Every override in this class expects a QugoConversation DAO and the QugoConversationContract
 * enum types. Each one casts its arguments, so passing another subtype throws ClassCastException.
 */
public class QugoConversationContractImpl extends  QugoDbContractImpl{
	private static final String TAG= "QugoConversationContractImpl";

	/**
	 * The constructor is package-private, so only classes in com.welvatix.qugo.db.contract.impl
	 * can create this contract.
	 */
	QugoConversationContractImpl(){
		
	}
	
	final static String URI_TYPE = "conversation";
	// Query sub type used to route the topic / contact name join to its own URI
	final static int JOIN_CONVERSATION_TOPIC_CONTACT_NAME_JOIN = 10;
	
	/**
	 * These are ORDER BY fragments: ASC puts the oldest message first and DESC puts the newest
	 * first. Callers append " LIMIT n" and sometimes " OFFSET m" to them, so they must stay plain
	 * ORDER BY text with no LIMIT of their own.
	 */
	final static String DEFAULT_SORT_ORDER = "conversation_time ASC ";
	final static String LATEST_TIME_SORT_ORDER = "conversation_time DESC ";
	/**
	 * getDaoFromCursor clears and returns this same instance on every call. A caller that keeps
	 * the returned object sees it overwritten by the next call.
	 */
	QugoConversation conversationForList = new QugoConversation();
	
	/**
	 * Builds a join query from fields of the conversation DAO. Each case sets the selection, the
	 * positional selection arguments, an aliased projection and a combined "ORDER BY text#FROM
	 * expression" string. The shared tail then copies all of them into joinQuery and picks the
	 * URI. An unmatched join type leaves all four values null and still sets the default join URI.
	 * A null join_type throws NullPointerException when the switch runs.
	 */
	@Override 	
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES join_type, QugoJoinQueryImpl joinQuery) {
		String selection = null;
		String[] projection = null;
		String sortOrder = null;
		String[] selectionArgs = null;
		QugoConversation conversationDao = (QugoConversation)dao;
		QugoConversationContract.JOIN_TYPES type = (QugoConversationContract.JOIN_TYPES)join_type;
		switch(type) {
		case JOIN_CONVERSATION_ANIMATION_ID:
		{
			// The topic is the only filter here. The left outer joins add pack and usage data from
			// qugo_animation and the download time from qugo_downloaded_media when matching rows
			// exist, and leave those columns null otherwise.
			selection = "conversation_topic = ?";
			selectionArgs = new String[1];
			// The "" + concatenation turns a null topic into the text "null", so a missing topic
			// matches no real topic instead of failing.
			selectionArgs[0] = "" + conversationDao.getConversation_topic();

			// Each column is aliased to its bare name so getDao can find it by the Conversation
			// column constants even though the query reads from eco, qa and qdm.
			projection = new String[] { "eco._id AS _id",
					"eco.conversation_type AS conversation_type",
					"eco.conversation_topic AS conversation_topic",
					"eco.sender_topic AS sender_topic",
					"eco.conversation_time AS conversation_time",
					"eco.conversation_send_time AS conversation_send_time",
					"eco.conversation_status AS conversation_status",
					"eco.conversation_animation_id AS conversation_animation_id",
					"eco.conversation_message AS conversation_message",
					"eco.conversation_version AS conversation_version",
					"eco.conversation_message_id AS conversation_message_id",
					"eco.media_metadata AS media_metadata",
					" qa.pack_id as pack_id ",
					" qa.animation_usage_state as animation_usage_state ",
					" qdm.media_downloaded_time as media_downloaded_time ",
					};
			
			// sort order and join table are passed together, separated by '#'
			sortOrder = TextUtils.join("#", new String[] {
					DEFAULT_SORT_ORDER + " LIMIT " + conversationDao.getLimit() + " OFFSET " + conversationDao.getOffset(),
					" qugo_conversation eco left outer join qugo_animation qa on eco.conversation_animation_id = qa.animation_id  LEFT OUTER JOIN qugo_downloaded_media qdm ON ( qdm.media_conversation_id = eco._id )" });
		}
		break;
		// The FROM expression (Conversation.JOIN_CONVERSATION_TOPIC_CONTACT_NAME) starts from
		// qugo_contact and attaches the contact's name to each conversation row. getDao reads the
		// result through the same case label.
		case JOIN_CONVERSATION_TOPIC_CONTACT_NAME:
		{
			selection = "conversation_topic = ? ";
			selectionArgs = new String[1];
			selectionArgs[0] = ""+conversationDao.getConversation_topic();

			// DISTINCT is applied to the whole projected row, so identical rows produced by the
			// join collapse into one.
			projection = new String[] {
					" DISTINCT eco._id AS _id",
					"ec.contact_name AS contact_name",
					"eco.conversation_type AS conversation_type",
					"eco.conversation_topic AS conversation_topic",
					"eco.sender_topic AS sender_topic",
					"eco.conversation_time AS conversation_time",
					"eco.conversation_send_time AS conversation_send_time",
					"eco.conversation_status AS conversation_status",
					"eco.conversation_animation_id AS conversation_animation_id",
					"eco.conversation_message AS conversation_message",
					"eco.conversation_version AS conversation_version",
					"eco.conversation_message_id AS conversation_message_id",
					"eco.media_metadata AS media_metadata",
					" qa.pack_id as pack_id ",
					" qa.animation_usage_state as animation_usage_state ",
					" qdm.media_downloaded_time as media_downloaded_time ",
					};

			// With limit 20 and offset 40 this yields "conversation_time ASC  LIMIT 20 OFFSET 40#"
			// followed by the join expression. Neither half may contain '#', because that
			// character separates them.
			sortOrder = TextUtils.join("#", new String[] {
					DEFAULT_SORT_ORDER + " LIMIT " + conversationDao.getLimit() + " OFFSET " + conversationDao.getOffset(),
					QugoConversationContractImpl.Conversation.JOIN_CONVERSATION_TOPIC_CONTACT_NAME });
		}
		break;

		case JOIN_CONVERSATION_CONTACT_UNREAD_TOPIC:
		{
			// The filter keeps rows with status 4 whose type is not one of three excluded
			// MESSAGE_TYPE values and whose topic differs from the given one. It also requires the
			// joined contact's state to be below CONTACT_TO_DELETE.
			selection = "conversation_status = ?  AND conversation_type NOT IN ( ? , ? , ? ) AND conversation_topic != ?  AND ec.contact_state < ? ";
			// The arguments follow the order of the six '?' placeholders. The enum values are
			// bound by ordinal(), so reordering the constants of MESSAGE_TYPE or CONTACT_STATES
			// changes which stored rows match.
			selectionArgs = new String[6];
			selectionArgs[0] = "4";
			selectionArgs[1] = "" + MESSAGE_TYPE.DELIVERY_STATUS.ordinal();
			selectionArgs[2] = "" + MESSAGE_TYPE.STATUS_UPDATE.ordinal();
			selectionArgs[3] = "" + MESSAGE_TYPE.FORCE_UPGRADE.ordinal();
			selectionArgs[4] = "" + conversationDao.getConversation_topic();
			selectionArgs[5] = "" + QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal();

			// The two correlated subqueries look up contact names separately: one for the
			// conversation's topic (contact_name) and one for the sender's topic
			// (group_msg_sender_name). This keeps both names on a single row without widening the
			// main join.
			projection = new String[] {
					" eco.conversation_topic as conversation_topic",
					" eco.conversation_message_id as conversation_message_id",
					" eco.conversation_type as conversation_type ", 
					" eco.sender_topic as sender_topic ", 
					" eco.conversation_version as conversation_version ",  
					" eco.conversation_time as conversation_time ", 
					" eco.conversation_message as conversation_message ",
					" ( SELECT qc.contact_name from qugo_contact qc LEFT OUTER JOIN qugo_conversation qco ON ( qc.contact_pub_topic = qco.conversation_topic ) WHERE qco.conversation_topic = eco.conversation_topic ) as contact_name ",
					" ( SELECT qc1.contact_name from qugo_contact qc1 LEFT OUTER JOIN qugo_conversation qco1 ON ( qc1.contact_pub_topic = qco1.sender_topic ) WHERE qco1.sender_topic = eco.sender_topic ) as group_msg_sender_name "
			};

			// This case uses newest first and a LIMIT with no OFFSET, for example
			// "conversation_time DESC  LIMIT 10". There is no guard on the limit here, and SQLite
			// returns no rows for "LIMIT 0".
			sortOrder = TextUtils.join("#", new String[] {
					LATEST_TIME_SORT_ORDER + " LIMIT " + conversationDao.getLimit(),
					QugoConversationContractImpl.Conversation.JOIN_CONVERSATION_CONTACT_UNREAD });
		}
		break;

		// This is the same unread query as the case above without the topic exclusion, so it has
		// five arguments instead of six.
		case JOIN_CONVERSATION_CONTACT_UNREAD:
		{
			selection = "conversation_status = ?  AND conversation_type NOT IN ( ? , ? , ? ) AND ec.contact_state < ? ";
			selectionArgs = new String[5];
			selectionArgs[0] = "4";
			selectionArgs[1] = "" + MESSAGE_TYPE.DELIVERY_STATUS.ordinal();
			selectionArgs[2] = "" + MESSAGE_TYPE.STATUS_UPDATE.ordinal();
			selectionArgs[3] = "" + MESSAGE_TYPE.FORCE_UPGRADE.ordinal();
			selectionArgs[4] = "" + QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal();

			projection = new String[] {
					" eco.conversation_topic as conversation_topic",
					" eco.conversation_message_id as conversation_message_id",
					" eco.conversation_type as conversation_type ", 
					" eco.sender_topic as sender_topic ", 
					" eco.conversation_version as conversation_version ",  
					" eco.conversation_time as conversation_time ", 
					" eco.conversation_message as conversation_message ",
					" ( SELECT qc.contact_name from qugo_contact qc LEFT OUTER JOIN qugo_conversation qco ON ( qc.contact_pub_topic = qco.conversation_topic ) WHERE qco.conversation_topic = eco.conversation_topic ) as contact_name ",
					" ( SELECT qc1.contact_name from qugo_contact qc1 LEFT OUTER JOIN qugo_conversation qco1 ON ( qc1.contact_pub_topic = qco1.sender_topic ) WHERE qco1.sender_topic = eco.sender_topic ) as group_msg_sender_name "
			};

			sortOrder = TextUtils.join("#", new String[] {
					LATEST_TIME_SORT_ORDER + " LIMIT " + conversationDao.getLimit(),
					QugoConversationContractImpl.Conversation.JOIN_CONVERSATION_CONTACT_UNREAD });
		}
		break;
		
		case JOIN_CONVERSATION_RECENT_ANIMATION_ID:
		{
			// the selection closes the WHERE clause early so a GROUP BY can be appended
			selection = " ( qa.animation_type = ? AND cv.conversation_status <= ? AND cv.conversation_animation_id NOT NULL AND qapp.animation_pack_state = 3 )   AND ( qa.animation_3d_mapping = 0  OR cv.conversation_animation_id  IN (select animation_id from qugo_animation_avatar where avatar_id = ? ) ) ) GROUP BY ( cv.conversation_animation_id ";

			// The three arguments bind the MESSAGING animation type ordinal, the literal upper
			// bound "3" for conversation_status, and the DAO's avatar id, in placeholder order.
			// The pack-state value is written into the SQL text itself, so it takes no argument.
			selectionArgs = new String[3];
			selectionArgs[0] = "" + QugoAnimationContract.ANIMANTION_TYPE.MESSAGING.ordinal();
			selectionArgs[1] = "3";  
			selectionArgs[2] = conversationDao.getAvatar_id();
			
			projection = QugoConversationContractImpl.Conversation.ANIMATION_PROJECTION;
			// A non-positive limit falls back to 25 rows: limit 8 gives "LIMIT 8", while limit 0
			// or -1 gives "LIMIT 25".
			if(conversationDao.getLimit() > 0) {
				sortOrder = LATEST_TIME_SORT_ORDER + " LIMIT " + conversationDao.getLimit();
			}
			else {
				sortOrder = LATEST_TIME_SORT_ORDER + " LIMIT " + 25;
			}

			// This join uses the alias cv rather than eco because ANIMATION_PROJECTION and the
			// selection above both refer to cv and qa.
			sortOrder = TextUtils.join("#", new String[] { sortOrder,
					" qugo_conversation cv left outer join qugo_animation qa on cv.conversation_animation_id = qa.animation_id  left outer join qugo_animation_pack qapp on qa.pack_id = qapp.animation_pack_id " });
		}
		break;
		default:
			break;

		}
		
		// The tail is shared by all cases. The join query string is left empty because the FROM
		// expression already travels inside the sort order.
		joinQuery.setJoinQueryString("");
		joinQuery.setSelection(selection);
		joinQuery.setSelectionArgs(selectionArgs);
		joinQuery.setProjection(projection);
		joinQuery.setSortOrder(sortOrder);
		// Only the topic/contact-name join gets the special sub type, which makes getURI return
		// CONTENT_URI_CONVERSATION_TOPIC_CONTACT_NAME_JOIN. All other join types get
		// JOIN_TYPE_QUERY and fall back to CONTENT_URI_JOIN. The value 10 must differ from the
		// sub-type constants that getURI compares first, or an earlier branch would claim it.
		int join_query = JOIN_TYPE_QUERY;
		if(type == QugoConversationContract.JOIN_TYPES.JOIN_CONVERSATION_TOPIC_CONTACT_NAME) {
			join_query = JOIN_CONVERSATION_TOPIC_CONTACT_NAME_JOIN;
		}

		joinQuery.setUri(getURI(dao,null, true , null , join_query ));
	}

	/**
	 * This overload serves join queries that filter by a caller-supplied list of ids. The caller
	 * passes the id values as selectionArgs, and this method only builds a matching "eco._id in (
	 * ?,?,? )" placeholder list. For the two handled types selectionArgs must not be null, because
	 * its length is read.
	 */
	@Override
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES join_type, QugoJoinQueryImpl joinQuery , String[] selectionArgs) {
		String selection = null;
		String[] projection = null;
		String sortOrder = null;
		QugoConversationContract.JOIN_TYPES type = (QugoConversationContract.JOIN_TYPES)join_type;
		StringBuilder builder = new StringBuilder();
		switch(type) {
		case JOIN_CONVERSATION_MEDIA_DOWNLOAD:
		{
			// For three ids the loop produces "eco._id in ( ?,?,?)". The "eco." prefix ties _id to
			// the conversation table rather than to the joined table.
			builder.append("eco."+ QugoConversationContractImpl.Conversation._ID + " in (" + " ");
			for (int i = 0; i < selectionArgs.length; i++) {
				if (i != 0)
					builder.append(',');
				builder.append('?');
			}
			builder.append(')');
			selection = builder.toString();


			projection = new String[] { "eco._id AS _id",
					"eco.conversation_type AS conversation_type",
					"eco.conversation_topic AS conversation_topic",
					"eco.sender_topic AS sender_topic",
					"eco.conversation_time AS conversation_time",
					"eco.conversation_status AS conversation_status",
					"eco.conversation_animation_id AS conversation_animation_id",
					"eco.conversation_message AS conversation_message",
					"eco.conversation_version AS conversation_version",
					"eco.conversation_message_id AS conversation_message_id",
					" qdm.media_downloaded_time as media_downloaded_time ",
			};
			// There is no LIMIT here: the id list already bounds the result, and rows come back
			// oldest first.
			sortOrder = TextUtils.join("#", new String[] { DEFAULT_SORT_ORDER,
					QugoConversationContractImpl.Conversation.JOIN_CONVERSATION_MEDIA });
		}
		break;
		// This case has the same id list as the media case but joins contacts, so each row also
		// carries the contact name for its sender, or for its topic when there is no sender.
		case JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAME:
		{
			builder.append("eco."+ QugoConversationContractImpl.Conversation._ID + " in (" + " ");
			for (int i = 0; i < selectionArgs.length; i++) {
				if (i != 0)
					builder.append(',');
				builder.append('?');
			}
			builder.append(')');
			selection = builder.toString();


			projection = new String[] { 
					"ec.contact_name AS contact_name",
					"eco._id AS _id",
					"eco.conversation_type AS conversation_type",
					"eco.conversation_topic AS conversation_topic",
					"eco.sender_topic AS sender_topic",
					"eco.conversation_time AS conversation_time",
					"eco.conversation_status AS conversation_status",
					"eco.conversation_animation_id AS conversation_animation_id",
					"eco.conversation_message AS conversation_message",
					"eco.conversation_version AS conversation_version",
					"eco.conversation_message_id AS conversation_message_id",
			};
			sortOrder = TextUtils.join("#", new String[] { DEFAULT_SORT_ORDER,
					QugoConversationContractImpl.Conversation.JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAMES });
		}
		break;
		// For an unhandled join type the caller's arguments are dropped, so they are not attached
		// to a query that has no selection or placeholders.
		default:
			selectionArgs = null;
			break;

		}

		joinQuery.setJoinQueryString("");
		joinQuery.setSelection(selection);
		joinQuery.setSelectionArgs(selectionArgs);
		joinQuery.setProjection(projection);
		joinQuery.setSortOrder(sortOrder);
		// Unlike the first overload, this one has no special sub type, so the URI comes from
		// getURI's fallback for join queries.
		joinQuery.setUri(getURI(dao,null, true , null , JOIN_TYPE_QUERY ));
	}


	/**
	 * Maps a query type to the single column it filters on. Several types share a column: both
	 * id-list types map to _id, and both status types map to conversation_status. Any type not
	 * listed throws QugoDbException. For example, CONVERSATION_TIME is handled in
	 * setQuerySelectionParams but has no entry here.
	 */
	@Override 	
	protected String getColumnnName(QUGO_QUERY_TYPES query_type) throws QugoDbException {
		String columnName;
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		switch(type) {
		case CONVERSATION_TOPIC:
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC;
			break;
		case CONVERSATION_STATUS:
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_STATUS;
			break;	
		case CONVERSATION_MESSAGE_ID:
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID;
			break;	
		case CONVERSATION_RECENTLY_USER_ANIMATION:
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID;
			break;
		case CONVERSATION_MULTIPLE_ID:
			columnName = QugoConversationContractImpl.Conversation._ID;
			break;
		case CONVERSATION_TYPE:
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_TYPE;
			break;
		case DELETE_MULTIPLE_IDS:
			columnName = QugoConversationContractImpl.Conversation._ID;
			break;
		case CONVERSATION_STATUS_CREATED:	
			columnName = QugoConversationContractImpl.Conversation.CONVERSATION_STATUS;
			break;
		default:
			throw new QugoDbException("Type not supported for Query ");
				
		}

		return columnName;
	}

	/**
	 * Returns, as a string, the DAO value that goes with getColumnnName's column for the same
	 * type. Integer fields are formatted through "" concatenation, while topic and message id are
	 * returned as is and may be null. CONVERSATION_RECENTLY_USER_ANIMATION has a column in
	 * getColumnnName but reaches the default branch here and throws.
	 */
	@Override 	
	protected String getColumnnValue(QUGO_QUERY_TYPES query_type , QugoDAO dao) throws QugoDbException {
		String value;
		QugoConversation conversationDao = (QugoConversation)dao;

		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		switch(type) {
		case CONVERSATION_TOPIC:
			value = conversationDao.getConversation_topic();
			break;
		case CONVERSATION_STATUS:
			value = conversationDao.getConversation_status() + "";
			break;	
		case CONVERSATION_MESSAGE_ID:
			value = conversationDao.getConversation_Message_id();
			break;	
		case CONVERSATION_MULTIPLE_ID:
			value = conversationDao.get_id() +"";		
			break;
		case CONVERSATION_TYPE:
			value = conversationDao.getConversation_type() +"";		
			break;
		case DELETE_MULTIPLE_IDS:
			value = conversationDao.get_id() +"";
			break;
		case CONVERSATION_STATUS_CREATED:
			value = conversationDao.getConversation_status() + "";
			break;
		default:
			throw new QugoDbException("Type not supported ");
		}

		return value;
	}
	
	/**
	 * Picks a URI in two stages. First, the branch for query_subType may choose a specialised URI
	 * based on the DAO's status, flags, paging fields or query_type. If that leaves the URI null,
	 * the fallback at the end returns CONTENT_URI for non-join calls. For join calls it returns
	 * the topic/contact-name join URI for sub type 10 and CONTENT_URI_JOIN otherwise.
	 */
	@Override
	protected Uri getURI(QugoDAO dao ,QUGO_QUERY_TYPES query_type , boolean isJoinQuery , QUGO_UPDATE_TYPES update_type ,int query_subType) {
		Uri uriToReturn = null; 
		// For an insert, status 0 or 1 chooses a send URI, with the attachment flag selecting the
		// ATTACH variant. Status 4 or 5 chooses a received URI, with the update-contact flag
		// selecting its variant. Any other status falls through to the fallback.
		if(query_subType == INSERT_TYPE_QUERY) {
			QugoConversation convDao = (QugoConversation)dao;
			if(DEBUG_ON)
				Log.v(TAG , " QugoConversationContractImpl getURI INSERT_TYPE_QUERY status = "+convDao.getConversation_status());
			if( convDao.getConversation_status() == 1   || convDao.getConversation_status() ==  0) {
				if(convDao.isConversation_AttachmentPreset())
					uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_INSERT_SEND_ATTACH;
				else 
					uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_INSERT_SEND;
			} else if( convDao.getConversation_status() == 4  || convDao.getConversation_status() ==  5){
				if(convDao.conversation_should_update_contact())
					uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_INSERT_RECEIVED_UPDATE_CONTACT;
				else
					uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_INSERT_RECEIVED;
			}
		} else if (query_subType == BULK_INSERT_TYPE_QUERY) {
			QugoConversation convDao = (QugoConversation)dao;
			 // For a bulk insert, status 4 or 5 gives the channel URI only when the update-contact
			 // flag is set; without the flag it reaches the fallback. Status 1 gives the
			 // multiple-send URI only for INSERT_MULTIPLE_CONVERSATION, and query_type must not be
			 // null in that case because the switch reads it.
			 if(convDao.getConversation_status() ==  4 || convDao.getConversation_status() ==  5)  {
					if(convDao.conversation_should_update_contact())
						uriToReturn = QugoConversationContractImpl.Conversation.CONVERSATION_MULTIPLE_INSERT_CHANNEL;
			 } else if(convDao.getConversation_status() == 1) {
				 QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
				 switch (type) {
				 case INSERT_MULTIPLE_CONVERSATION:
						 uriToReturn =  QugoConversationContractImpl.Conversation.CONTENT_URI_MULTIPLE_INSERT_SEND;
					 break;		 
				 default:
					 break;
				 }
			 }
		} else if (query_subType == QUERY_TYPE_QUERY) {
				QugoConversation convDao = (QugoConversation)dao;
				// A paged topic query goes to the conversation list URI whatever query_type is.
				// For example, limit 20, offset 0 and a non-null topic select it, while limit 0
				// skips it and falls back to the query_type check below.
				if(convDao.getLimit() > 0 && convDao.getOffset() >= 0 && convDao.getConversation_topic() != null ) {
					uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_QUERY_CONVERSATION_LIST;
				} else {
					
					if(DEBUG_ON) {
						Log.v(TAG , " QugoConversationContractImpl getURI QUERY_TYPE_QUERY conv = "+convDao);
						Log.v(TAG , " QugoConversationContractImpl getURI QUERY_TYPE_QUERY selectionColumn = "+query_type);

					} 
					// A null query_type gives the plain CONTENT_URI. A non-null type only changes
					// the result for CONVERSATION_TOPIC_COUNT, and every other type reaches the
					// fallback.
					QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
					if( type == null) {
						uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI;
					} else {
					
					switch(type) {
					case CONVERSATION_TOPIC_COUNT :
						uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_QUERY_CONVERSATION_TOPIC_COUNT;
						break;
					default :
						break;
					}
					}
				}	
			
		} else if (query_subType == UPDATE_TYPE_QUERY) {
			QugoConversation convDao = (QugoConversation)dao;
			if(DEBUG_ON)
				Log.v(TAG , " QugoConversationContractImpl getURI UPDATE_TYPE_QUERY status = "+convDao.getConversation_status());
			// An update gets the status URI only when the DAO status is 1, 2 or 3. Any other
			// status, including 0, gets the fallback URI.
			if( convDao.getConversation_status() == 1   || convDao.getConversation_status() ==  2 || convDao.getConversation_status() ==  3) {
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_UPDATE_CONVERSATION_STATUS;
			}
		} else if (query_subType == DELETE_TYPE_QUERY) {
			// A delete with no query type targets CONTENT_URI. CONVERSATION_TOPIC selects the
			// delete-all-for-topic URI, CONVERSATION_ID_TOPIC selects the
			// delete-single-by-topic-and-id URI, and other types fall back.
			if( query_type == null) {
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI;
			} else {
			QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
			switch(type) {
			case CONVERSATION_TOPIC:
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_DELETE_TOPIC_ALL;
				break;
				
			case CONVERSATION_ID_TOPIC:
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_DELETE_TOPIC_ID;
				break;
			default:
				break;
			}
			}
		} else if (query_subType == BULK_DELETE_TYPE_QUERY) {
			// A bulk delete by id list gets its own URI. A null query type gives CONTENT_URI, and
			// other types fall back.
			if( query_type == null) {
				uriToReturn =  QugoConversationContractImpl.Conversation.CONTENT_URI;
			} else {
			QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
			switch(type) {
			case DELETE_MULTIPLE_IDS:
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_DELETE_MULTIPLE_ID;
				break;
			default:
				break;
			}
			}
		}
		
		// A URI chosen by the branch for the sub type always takes precedence over the
		// join/non-join fallback below.
		if(uriToReturn != null)
			return uriToReturn;
		
		if(!isJoinQuery) {
			return QugoConversationContractImpl.Conversation.CONTENT_URI;
		}
		else { 
			if(query_subType==JOIN_CONVERSATION_TOPIC_CONTACT_NAME_JOIN) {
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_CONVERSATION_TOPIC_CONTACT_NAME_JOIN;
			} else {
				uriToReturn = QugoConversationContractImpl.Conversation.CONTENT_URI_JOIN;
			}
		}
		return uriToReturn;
	}
	
	/**
	 * Fills the shared conversationForList from a single cursor row and returns it. The count type
	 * reads the count alias and stores it with setCount, and CONVERSATION_TOPIC_STATUS_TIME stores
	 * only the _id. Any other type returns the object just as clear() left it. A null query type
	 * throws NullPointerException in the switch.
	 */
	@Override
	protected QugoDAO getDaoFromCursor(Cursor cursor , QUGO_QUERY_TYPES queryColumnCode) {
		conversationForList.clear();
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)queryColumnCode;
		switch(type) {
		case CONVERSATION_TOPIC_COUNT :
		{
			// An Android cursor starts before its first row, so it must be moved there before
			// reading. The count(*) projection yields exactly one row even when no conversation
			// matches, so the count is then 0.
			cursor.moveToFirst();
			if(DEBUG_ON)
				Log.v(TAG , " getDaoFromCursor CONVERSATION_TOPIC_COUNT " + cursor.getCount() +"col count "+ cursor.getColumnCount());
			int countIndex; 
			// The column is looked up by the alias given in CONVERSATION_TOPIC_COUNT_PROJECTION,
			// so the alias and this lookup must stay the same string.
			countIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC_ROW_COUNT);
			if(DEBUG_ON)
				Log.v(TAG , "  conversation count index = "+ countIndex);
			int value = cursor.getInt(countIndex);
			conversationForList.setCount(value);
		}
		break;
		// There is no moveToFirst here: the _id is read from whatever row the caller has
		// positioned the cursor on.
		case CONVERSATION_TOPIC_STATUS_TIME:	
		{
			int _id;
			_id = cursor.getInt(cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID));
			conversationForList.set_id(_id);
		}
		break;
		default:
			break;
		}
		return conversationForList;
	}

	/**
	 * Turns the rows of a join query into new QugoConversation objects, one per row. Each case
	 * reads exactly the columns that the matching case of constructJoinQuery projected. An empty
	 * cursor, or a join type with no case here, returns an empty list.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor , QUGO_JOIN_TYPES join_type) {
		QugoConversationContract.JOIN_TYPES type = (QugoConversationContract.JOIN_TYPES)join_type;
		List<QugoDAO> voDaoList = new ArrayList<QugoDAO>();
		int _id;
		String conversation_topic;
		String conversation_Message_id;
		String sender_topic;
		int conversation_status;
		int	conversation_type;
		String contact_name;
		String sender_name;
		byte[] conversation_message;
		Date conversation_time;
		String conversation_animation_id;

		// The count check is required because every case uses do/while, which reads a row before
		// testing isAfterLast. Without the check, an empty cursor would be read at an invalid
		// position.
		if(cursor.getCount() != 0) {
			switch(type) {
			case JOIN_CONVERSATION_TOPIC_CONTACT_NAME:
			{
				// Column indexes are resolved once, outside the loop. getColumnIndex returns -1
				// for a column the cursor lacks, which is why the optional columns below are
				// tested against -1 before they are read.
				cursor.moveToFirst();
				int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
				int cursorTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
				int cursorSenderTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC);
				int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
				int cursorMessageIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE);
				int cursorTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
				int cursorTypeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE);
				int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);
				int cursorVersionIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION);
				int cursorMessgaeIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
				int contactIndex = cursor.getColumnIndex("contact_name");
				int packIdIndex = cursor.getColumnIndex("pack_id");
				int cursorStateIndex = cursor.getColumnIndex("animation_usage_state");
				int conversationSendTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SEND_TIME);
				int downloadMediaTimeIndex = cursor.getColumnIndex("media_downloaded_time");
				int cursorMetadataIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MEDIA_METADATA);

				do {
					QugoConversation doa = new QugoConversation();
					_id = cursor.getInt(_idIndex);
					conversation_topic = cursor.getString(cursorTopicIndex);
					sender_topic = cursor.getString(cursorSenderTopicIndex);
					conversation_status = cursor.getInt(cursorStatusIndex);
					conversation_time = new Date(cursor.getLong(cursorTimeIndex));
					conversation_type = cursor.getInt(cursorTypeIndex);
					conversation_message = cursor.getBlob(cursorMessageIndex);
					conversation_animation_id = cursor.getString(cursorAnimationIdIndex);
					conversation_Message_id = cursor.getString(cursorMessgaeIdIndex);
					String version = cursor.getString(cursorVersionIndex);
					contact_name = cursor.getString(contactIndex);

					doa.set_id(_id);
					doa.setConversation_topic(conversation_topic);
					doa.setSender_topic(sender_topic);
					doa.setConversation_status(conversation_status);
					doa.setConversation_time(conversation_time);
					doa.setConversation_type(conversation_type);
					doa.setConversation_message(conversation_message);
					doa.setConversation_animation_id(conversation_animation_id);
					if(packIdIndex != -1) {
						doa.setAnimation_pack_id(cursor.getString(packIdIndex));
					}
					if(cursorStateIndex != -1) {
						doa.setAnim_usage_state(cursor.getInt(cursorStateIndex));
					}
					doa.setConversation_Message_id(conversation_Message_id);
					// conversation_version is stored as TEXT and parsed back to a float, so "2.1"
					// becomes 2.1f. A NULL column takes the application's major version, which
					// matches setQueryAllContentValues leaving the column out when the version
					// equals that value. Non-numeric text makes Float.parseFloat throw
					// NumberFormatException.
					if(version != null)
						doa.setConversation_version(Float.parseFloat(version));
					else 
						doa.setConversation_version(QugoApplication.getMajorVersionCode(null));
					doa.setConversation_Contact_Name(contact_name);
					if(downloadMediaTimeIndex != -1) {
					doa.set_downloaded_media_time(cursor.getLong(downloadMediaTimeIndex));
					}
					if(cursorMetadataIndex != -1) {
						doa.setConversation_media_metadata(cursor.getBlob(cursorMetadataIndex));
					}
					// A send time of 0 counts as absent, so the DAO keeps its default instead of
					// an epoch Date.
					if(conversationSendTimeIndex != -1 && cursor.getLong(conversationSendTimeIndex) != 0) {
					doa.setConversation_send_time(new Date(cursor.getLong(conversationSendTimeIndex)));	
					}
					voDaoList.add(doa);

					// The loop ends once moveToNext steps past the last row and isAfterLast
					// becomes true. A cursor with n rows therefore yields n DAOs.
					cursor.moveToNext();

				}while (!cursor.isAfterLast());
			}
			break;

			// Both unread joins share one projection, so they also share this parsing. That
			// projection has no _id or status, so these DAOs keep their default id and status.
			case JOIN_CONVERSATION_CONTACT_UNREAD_TOPIC:
			case JOIN_CONVERSATION_CONTACT_UNREAD:
			{
				cursor.moveToFirst();
				int cursorTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
				int cursorSenderTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC);
				int cursorMessageIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE);
				int cursorTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
				int cursorTypeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE);
				int contactIndex = cursor.getColumnIndex("contact_name");
				int senderNameIndex = cursor.getColumnIndex("group_msg_sender_name");
				int conversationMessageIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
				int cursorVersionIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION);
				do {
					QugoConversation doa = new QugoConversation();
					doa = new QugoConversation();
					conversation_topic = cursor.getString(cursorTopicIndex);
					sender_topic = cursor.getString(cursorSenderTopicIndex);
					conversation_time = new Date(cursor.getLong(cursorTimeIndex));
					conversation_type = cursor.getInt(cursorTypeIndex);
					conversation_message = cursor.getBlob(cursorMessageIndex);
					contact_name = cursor.getString(contactIndex);		
					sender_name = cursor.getString(senderNameIndex);
					conversation_Message_id = cursor.getString(conversationMessageIdIndex);
					String version = cursor.getString(cursorVersionIndex);
					doa.setConversation_topic(conversation_topic);
					doa.setSender_topic(sender_topic);
					doa.setConversation_time(conversation_time);
					doa.setConversation_type(conversation_type);
					doa.setConversation_message(conversation_message);
					doa.setConversation_Contact_Name(contact_name);
					doa.setConversation_SenderName(sender_name);
					doa.setConversation_Message_id(conversation_Message_id);
					if(version != null)
						doa.setConversation_version(Float.parseFloat(version));
					else 
						doa.setConversation_version(QugoApplication.getMajorVersionCode(null));
					voDaoList.add(doa);
					cursor.moveToNext();
				}while (!cursor.isAfterLast());
			}
			break;
			
			// Only id, status, animation id and pack id are filled, matching ANIMATION_PROJECTION.
			// Unlike the topic case, pack_id is read without a -1 check because that projection
			// always includes it.
			case JOIN_CONVERSATION_RECENT_ANIMATION_ID:	
			{
				int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
				int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
				int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);

				int packIdIndex = cursor.getColumnIndex("pack_id");
				
				voDaoList = new ArrayList<QugoDAO>();
				cursor.moveToFirst();
				do {
					QugoConversation doa = new QugoConversation();
					_id = cursor.getInt(_idIndex);
					conversation_status = cursor.getInt(cursorStatusIndex);
					conversation_animation_id = cursor.getString(cursorAnimationIdIndex);

					doa.set_id(_id);
					doa.setConversation_status(conversation_status);
					doa.setConversation_animation_id(conversation_animation_id);
					doa.setAnimation_pack_id(cursor.getString(packIdIndex));
					if(DEBUG_ON)
						Log.v(TAG , " printing returned cursor conversation = "+doa);
					
					voDaoList.add(doa);
					cursor.moveToNext();

				}while (!cursor.isAfterLast());
				
			}
			break;

			// The download time is read without a -1 check because the media join projection
			// always includes it.
			case JOIN_CONVERSATION_MEDIA_DOWNLOAD:
			{
				cursor.moveToFirst();
				int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
				int cursorTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
				int cursorSenderTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC);
				int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
				int cursorMessageIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE);
				int cursorTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
				int cursorTypeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE);
				int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);
				int conversationMessageIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
				int cursorVersionIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION);
				int cursorDownloadTimeIndex = cursor.getColumnIndex("media_downloaded_time");

				do {
					QugoConversation doa = new QugoConversation();
					doa = new QugoConversation();
					_id = cursor.getInt(_idIndex);
					conversation_topic = cursor.getString(cursorTopicIndex);
					sender_topic = cursor.getString(cursorSenderTopicIndex);
					conversation_status = cursor.getInt(cursorStatusIndex);
					conversation_time = new Date(cursor.getLong(cursorTimeIndex));
					conversation_type = cursor.getInt(cursorTypeIndex);
					conversation_message = cursor.getBlob(cursorMessageIndex);
					conversation_animation_id = cursor.getString(cursorAnimationIdIndex);
					conversation_Message_id = cursor.getString(conversationMessageIdIndex);
					String version = cursor.getString(cursorVersionIndex);
					doa.set_id(_id);
					doa.setConversation_topic(conversation_topic);
					doa.setSender_topic(sender_topic);
					doa.setConversation_status(conversation_status);
					doa.setConversation_time(conversation_time);
					doa.setConversation_type(conversation_type);
					doa.setConversation_message(conversation_message);
					doa.setConversation_animation_id(conversation_animation_id);
					doa.setConversation_Message_id(conversation_Message_id);

					if(version != null)
						doa.setConversation_version(Float.parseFloat(version));
					else 
						doa.setConversation_version(QugoApplication.getMajorVersionCode(null));
					doa.set_downloaded_media_time(cursor.getLong(cursorDownloadTimeIndex));
					voDaoList.add(doa);
					cursor.moveToNext();
				}while (!cursor.isAfterLast());
			}
			break;

			// The contact name comes from the contact side of
			// JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAMES, matched through the sender topic, or
			// through the conversation topic when there is no sender.
			case JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAME:
			{
				cursor.moveToFirst();
				int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
				int cursorTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
				int cursorSenderTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC);
				int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
				int cursorMessageIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE);
				int cursorTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
				int cursorTypeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE);
				int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);
				int conversationMessageIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
				int cursorVersionIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION);
				int cursorContactIndex = cursor.getColumnIndex("contact_name");

				do {
					QugoConversation doa = new QugoConversation();
					 doa = new QugoConversation();
					_id = cursor.getInt(_idIndex);
					conversation_topic = cursor.getString(cursorTopicIndex);
					sender_topic = cursor.getString(cursorSenderTopicIndex);
					conversation_status = cursor.getInt(cursorStatusIndex);
					conversation_time = new Date(cursor.getLong(cursorTimeIndex));
					conversation_type = cursor.getInt(cursorTypeIndex);
					conversation_message = cursor.getBlob(cursorMessageIndex);
					conversation_animation_id = cursor.getString(cursorAnimationIdIndex);
					conversation_Message_id = cursor.getString(conversationMessageIdIndex);
					String version = cursor.getString(cursorVersionIndex);
					doa.set_id(_id);
					doa.setConversation_topic(conversation_topic);
					doa.setSender_topic(sender_topic);
					doa.setConversation_status(conversation_status);
					doa.setConversation_time(conversation_time);
					doa.setConversation_type(conversation_type);
					doa.setConversation_message(conversation_message);
					doa.setConversation_animation_id(conversation_animation_id);
					doa.setConversation_Message_id(conversation_Message_id);
					if(version != null)
						doa.setConversation_version(Float.parseFloat(version));
					else 
						doa.setConversation_version(QugoApplication.getMajorVersionCode(null));
					doa.setConversation_Contact_Name(cursor.getString(cursorContactIndex));

					voDaoList.add(doa);

					cursor.moveToNext();

				}while (!cursor.isAfterLast());
			}
			break;
			
			default:
				break;	
			}
		}
		return voDaoList;
	}

	/**
	 * Parses the result of a plain, non-join query. Types with a narrow projection build narrow
	 * DAOs, and every other type uses the full-row getDao(cursor). This overload has no row-count
	 * check, so the cursor must hold at least one row before any case's do/while reads it. A null
	 * query type throws NullPointerException in the switch.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor , QUGO_QUERY_TYPES query_type) {
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		List<QugoDAO> voDaoList = null;
		switch(type) {
		default :
			voDaoList = getDao(cursor);
			break;
		// CONVERSATION_LATEST_TIME_PROJECTION aliases max(conversation_time) as conversation_time,
		// so the usual column constant finds it. In SQLite, bare columns selected alongside a
		// single max() come from the row holding the maximum, so the topic and message id here
		// belong to the latest message.
		case CONVERSATION_LATEST_TIME:
		{
			voDaoList = new ArrayList<QugoDAO>();
			int conv_topic = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
			int time = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
			int conversationMessageIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
			cursor.moveToFirst();
			do {
				QugoConversation convDao = new QugoConversation();
				convDao.setConversation_topic(cursor.getString(conv_topic));
				convDao.setConversation_Message_id(cursor.getString(conversationMessageIdIndex));
				convDao.setConversation_time(new Date(cursor.getLong(time)));

				if(DEBUG_ON) 
					Log.v(TAG , " printing returned cursor conversation = "+convDao);
				
				voDaoList.add(convDao);
				cursor.moveToNext();
			}while (!cursor.isAfterLast());
		}
		break;
		// The projection returns DISTINCT animation id together with _id and status, so each DAO
		// holds only those three fields.
		case CONVERSATION_RECENTLY_USER_ANIMATION :
		{
			
			int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
			int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
			int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);
			
			voDaoList = new ArrayList<QugoDAO>();
			cursor.moveToFirst();
			do {
				QugoConversation doa = new QugoConversation();
				doa.set_id(cursor.getInt(_idIndex));
				doa.setConversation_status(cursor.getInt(cursorStatusIndex));
				doa.setConversation_animation_id(cursor.getString(cursorAnimationIdIndex));
				if(DEBUG_ON) 
					Log.v(TAG , " printing returned cursor conversation = "+doa);
				
				voDaoList.add(doa);
				cursor.moveToNext();

			}while (!cursor.isAfterLast());
			
		}
		break;
		// The DISTINCT topic projection yields one row per topic, and each row becomes a DAO that
		// holds only the topic.
		case CONVERSATION_UNREAD_TOPIC_UNIQUE:
		{
			voDaoList = new ArrayList<QugoDAO>();
			int conv_topic = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
			cursor.moveToFirst();
			do {
				QugoConversation convDao = new QugoConversation();
				convDao.setConversation_topic(cursor.getString(conv_topic));
				if(DEBUG_ON) 
					Log.v(TAG , " printing returned cursor conversation = "+convDao);
				
				voDaoList.add(convDao);
				cursor.moveToNext();
			}while (!cursor.isAfterLast());
		}
		break;
		}
		
		return voDaoList;
	}
	
	/**
	 * Reads full conversation rows with the PROJECTION columns into new DAOs. media_metadata is
	 * not copied here, even though PROJECTION includes it. The cursor must hold at least one row,
	 * because do/while reads the first row unconditionally. It must also include
	 * conversation_send_time, whose index is used without a -1 check.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {
		int _id;
		String conversation_topic;
		String conversation_Message_id;
		String sender_topic;
		int conversation_status;
		int	conversation_type;

		byte[] conversation_message;
		Date conversation_time;
		String conversation_animation_id;
		if(DEBUG_ON)
			Log.d(TAG, "getDAO ....");
		
		int _idIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation._ID);
		int cursorTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC);
		int cursorSenderTopicIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC);
		int cursorStatusIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS);
		int cursorMessageIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE);
		int cursorTimeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TIME);
		int cursorTypeIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE);
		int cursorAnimationIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID);
		int conversationVersionIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION);
		int conversationMessageIdIndex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID);
		int cursorSendTimeIdex = cursor.getColumnIndex(QugoConversationContractImpl.Conversation.CONVERSATION_SEND_TIME);
		List<QugoDAO> voDaoList = new ArrayList<QugoDAO>();
		cursor.moveToFirst();
		do {
			QugoConversation doa = new QugoConversation();
			
			_id = cursor.getInt(_idIndex);
			conversation_topic = cursor.getString(cursorTopicIndex);
			sender_topic = cursor.getString(cursorSenderTopicIndex);
			conversation_status = cursor.getInt(cursorStatusIndex);
			conversation_time = new Date(cursor.getLong(cursorTimeIndex));
			conversation_type = cursor.getInt(cursorTypeIndex);
			conversation_message = cursor.getBlob(cursorMessageIndex);
			conversation_animation_id = cursor.getString(cursorAnimationIdIndex);
			conversation_Message_id = cursor.getString(conversationMessageIdIndex);
			String version = cursor.getString(conversationVersionIdIndex);
			doa.set_id(_id);
			doa.setConversation_topic(conversation_topic);
			doa.setSender_topic(sender_topic);
			doa.setConversation_status(conversation_status);
			doa.setConversation_time(conversation_time);
			doa.setConversation_type(conversation_type);
			doa.setConversation_message(conversation_message);
			doa.setConversation_animation_id(conversation_animation_id);
			doa.setConversation_Message_id(conversation_Message_id);
			if(version != null)
			doa.setConversation_version(Float.parseFloat(version));
			else 
				doa.setConversation_version(QugoApplication.getMajorVersionCode(null));
			// A stored 0 means no send time, so the DAO keeps its default instead of getting
			// Date(0).
			if(cursor.getLong(cursorSendTimeIdex) != 0) 
			doa.setConversation_send_time(new Date(cursor.getLong(cursorSendTimeIdex)));
			
			
			voDaoList.add(doa);
			cursor.moveToNext();
		}while (!cursor.isAfterLast());
		
		return voDaoList;
	}

	/**
	 * Returns ORDER BY text, with an optional LIMIT/OFFSET, for plain queries; unlike the join
	 * methods there is no '#' pairing. For example, CONVERSATION_TOPIC with limit 50 and offset
	 * 100 gives "conversation_time ASC  LIMIT 50 OFFSET 100". A null type, a non-positive limit or
	 * an unlisted type gives DEFAULT_SORT_ORDER.
	 */
	@Override
	protected String getSortOrder(QugoDAO conv , QUGO_QUERY_TYPES query_type) {
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		String orderBy = null;
		QugoConversation convDao = (QugoConversation)conv;
		if( type == null) {
			orderBy = DEFAULT_SORT_ORDER;
			return orderBy;
		}
		
		switch(type) {
		case CONVERSATION_RECENTLY_USER_ANIMATION :
			if(convDao.getLimit() > 0) {
				orderBy = LATEST_TIME_SORT_ORDER + " LIMIT " + convDao.getLimit();
			}
			break;
		case CONVERSATION_TOPIC :
			if(convDao.getLimit() > 0) {
				orderBy = DEFAULT_SORT_ORDER + " LIMIT " + convDao.getLimit() + " OFFSET " + convDao.getOffset();
			}
			break;
		// Both unread types return at once, newest first and with no LIMIT, so they skip the debug
		// logging and default handling below.
		case CONVERSATION_UNREAD :
		case CONVERSATION_UNREAD_TOPIC : 
			orderBy = LATEST_TIME_SORT_ORDER;
			return orderBy;
		default:
			break;
		}
			if(orderBy != null) {
				if(DEBUG_ON)
				Log.v(TAG , " orderBy  = "+orderBy);
			} else {
				orderBy = DEFAULT_SORT_ORDER;
			}
			
		return orderBy;
	}
	
	/**
	 * Returns the column list for a plain query. A null type, or any type not listed, gets the
	 * full PROJECTION. The parameter's declared type is QugoQueryTypes, and it is cast to the
	 * contract's QUERY_TYPES before the switch.
	 */
	@Override
	protected String[] getProjection(QugoQueryTypes query_type) {
		
		String[] projection = null;
		if(query_type == null) {
			projection = QugoConversationContractImpl.Conversation.PROJECTION;
			return projection;
		}
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		switch(type) {
		case CONVERSATION_RECENTLY_USER_ANIMATION :
			// The DISTINCT prefix on the first entry makes the statement SELECT DISTINCT over all
			// three columns, not just the animation id.
			projection = new String[] { " DISTINCT " + QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID, QugoConversationContractImpl.Conversation._ID, QugoConversationContractImpl.Conversation.CONVERSATION_STATUS };
			break;
			
		case CONVERSATION_LATEST_TIME:
			projection = QugoConversationContractImpl.Conversation.CONVERSATION_LATEST_TIME_PROJECTION;
			break;
			
		case CONVERSATION_TOPIC_STATUS_TIME:
			projection = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC_STATUS_TIME_PROJECTION;
			break;
			
		case CONVERSATION_UNREAD_TOPIC_UNIQUE:	
			projection = QugoConversationContractImpl.Conversation.UNIQUE_TOPIC_PROJECTION;
			break;
			
		case CONVERSATION_TOPIC_COUNT:
			projection = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC_COUNT_PROJECTION;
			break;	
		default:
			break;
		}
		if(projection == null)
		projection = QugoConversationContractImpl.Conversation.PROJECTION;
		
		return projection;
	}
	
	
	/**
	 * Adds only the columns that the update type changes, so other columns of the row stay
	 * untouched. CONVERSATION_STATUS and CONVERSATION_STATUS_METADATA reject a status below 1, and
	 * CONVERSATION_MESSAGE_BYTES rejects a null message. The other two types write their values
	 * without checks, and an unknown type throws.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dao , ContentValues values , QUGO_UPDATE_TYPES update_type)  throws QugoDbException {
		QugoConversation convDao = (QugoConversation)dao;
		QugoConversationContract.UPDATE_TYPES type = (QugoConversationContract.UPDATE_TYPES)update_type;
		switch (type) {
		case CONVERSATION_STATUS :
			if(DEBUG_ON)
				Log.v(TAG , " setUpdateQueryContentValuesBasedOnUpdateType CONVERSATION status = "+convDao.getConversation_status());
			// A status of 0 or less is rejected before any value is put, so values is left
			// unchanged for this type when the exception is thrown.
			if(convDao.getConversation_status() <  1)  {
				throw new QugoDbException("STATUS not Set so cannot be updated ");
			} else { 
				values.put(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS, convDao.getConversation_status());
			}
			break;
			
		case CONVERSATION_MESSAGE_BYTES :
			if(convDao.getConversation_message() == null) {
				throw new QugoDbException("conversation message not Set so cannot be updated ");
			} else {
				values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE, convDao.getConversation_message());
				
			}
			break;
			
		case COVERSATION_STATUS_MESSAGE :
			values.put(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS, convDao.getConversation_status());
			values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE, convDao.getConversation_message());
			break;
			
		case CONVERSATION_STATUS_REMOVE_USER :
				values.put(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS, convDao.getConversation_status());
			break;
			
			// The status is checked as in CONVERSATION_STATUS, but the metadata is written even
			// when it is null, which clears the column.
			case CONVERSATION_STATUS_METADATA :
			if(convDao.getConversation_status() <  1)  {
				throw new QugoDbException("STATUS not Set so cannot be updated ");
			} else { 
				values.put(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS, convDao.getConversation_status());
				values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MEDIA_METADATA, convDao.getConversation_media_metadata());
			}
			break;
			
		default :
			throw new QugoDbException("UPDATE TYPE NOT supported on QugoDAO.");
		}
	}
	
	
	/**
	 * Writes every stored column from the DAO, as used for inserts. conversation_time must not be
	 * null, because getTime() is called on it. send time and version are the only columns left out
	 * conditionally; message and metadata are put even when null. With the table's NOT NULL rule,
	 * a null message makes the insert fail.
	 */
	@Override
	protected  void setQueryAllContentValues(QugoDAO dao, ContentValues values) {
		
		QugoConversation convDao =  (QugoConversation)dao;
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE, convDao.getConversation_message());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC, convDao.getConversation_topic());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC, convDao.getSender_topic());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_STATUS, convDao.getConversation_status());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_TIME, convDao.getConversation_time().getTime());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_TYPE, convDao.getConversation_type());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_ANIMATION_ID, convDao.getConversation_animation_id());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID, convDao.getConversation_Message_id());
		values.put(QugoConversationContractImpl.Conversation.CONVERSATION_MEDIA_METADATA, convDao.getConversation_media_metadata());
		if(convDao.getConversation_send_time() != null)
			values.put(QugoConversationContractImpl.Conversation.CONVERSATION_SEND_TIME, convDao.getConversation_send_time().getTime());
		// A version of 0.0 counts as unset. For example, with application version 3.0, a DAO
		// version of 3.0 or 0.0 leaves the column NULL, and getDao reads it back as 3.0. A DAO
		// version of 2.0 is stored as the text "2.0".
		float version = convDao.getConversation_version();

		// the version is only stored when it differs from the application's own version
		if(version != 0.0 && version != QugoApplication.getMajorVersionCode(null)) {	
			values.put(QugoConversationContractImpl.Conversation.CONVERSATION_VERSION, version + "");
		}
		
 	}

	/**
	 * Builds the WHERE clause for a plain query or delete. The clause is written into
	 * columnName[0], so the caller must pass an array with at least one slot. The returned array
	 * holds the values for its '?' placeholders, in order. Types with a required DAO field throw
	 * QugoDbException when that field is unset, and unlisted types throw too.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao, String[] columnName , QUGO_QUERY_TYPES query_type) throws QugoDbException {
		String selectionColumnValues [] ;
		QugoConversation conversationDao = (QugoConversation)dao;
		if(DEBUG_ON) {
			Log.v(TAG , " QugoConversationContractImpl setQuerySelectionParams conversationDao = "+ conversationDao);
		}
		QugoConversationContract.QUERY_TYPES type = (QugoConversationContract.QUERY_TYPES)query_type;
		switch(type) {
		case CONVERSATION_MESSAGE_ID :
			if(DEBUG_ON) {
				Log.v(TAG , " CONVERSATION_MESSAGE_ID message_id = "+ conversationDao.getConversation_Message_id());
				
			}
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_MESSAGE_ID + " = ?" ;
			selectionColumnValues = new String [1];
			selectionColumnValues[0] = conversationDao.getConversation_Message_id() + "";
			if(DEBUG_ON) {
				Log.v(TAG , " CONVERSATION_MESSAGE_ID selectionArgs[0] = "+selectionColumnValues);
			}
			break;
		case CONVERSATION_STATUS :
			// This query accepts status 0 and rejects only negative values, whereas updates reject
			// anything below 1. A DAO whose status was never set must therefore hold a negative
			// value for this check to catch it.
			if(conversationDao.getConversation_status() < 0)  {
				throw new QugoDbException("Value for CONVERSATION_STATUS is not SET , So cannot Query based on CONVERSATION_STATUS");
			} else { 
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ?" ;
				selectionColumnValues = new String [1];
				selectionColumnValues[0] = conversationDao.getConversation_status()+"";
			} 
			break;
		
		case CONVERSATION_STATUS_CREATED	:
		{
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ?" ;
			selectionColumnValues = new String [1];
			selectionColumnValues[0] = conversationDao.getConversation_status()+"";
		}	
		break;	
		// The clause matches rows at or before the given instant. A time of 0 or less is rejected,
		// and a null time throws NullPointerException before the check.
		case CONVERSATION_TIME :
			if(conversationDao.getConversation_time().getTime() <= 0)  {
				throw new QugoDbException("Value for CONVERSATION_TIME is not SET , So cannot Query based on CONVERSATION_TIME");
			} else { 
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TIME + " <= ?" ;
				selectionColumnValues = new String [1];
				selectionColumnValues[0] = conversationDao.getConversation_time().getTime()+ "";
			} 			
			break;
	
		case CONVERSATION_TOPIC :
			if(conversationDao.getConversation_topic() == null) {
				throw new QugoDbException("Value for CONVERSATION_TOPIC is not SET , So cannot Query based on CONVERSATION_TOPIC");
			} else {
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ?" ;

				selectionColumnValues = new String [1];
				selectionColumnValues[0] = conversationDao.getConversation_topic() + "";
			}
			break;
			
		case CONVERSATION_LATEST_TIME :
		{
			if(conversationDao.getConversation_topic() == null) {
				throw new QugoDbException("Value for CONVERSATION_TOPIC is not SET , So cannot Query based on CONVERSATION_TOPIC");
				
			}
			else {
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ?" ;
			
			selectionColumnValues = new String [1];
			selectionColumnValues[0] = conversationDao.getConversation_topic() + "";
			}
		}
		break;
		
		case CONVERSATION_TYPE :
			
			// A type of 0 or below is rejected, so a conversation type of 0 cannot be used as a
			// filter through this path.
			if(conversationDao.getConversation_type() <= 0)  {
				throw new QugoDbException("Value for CONVERSATION_STATUS is not SET , So cannot Query based on CONVERSATION_STATUS");
			} else { 
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TYPE + " = ?" ;
				selectionColumnValues = new String [1];
				selectionColumnValues[0] = conversationDao.getConversation_type()+"";
			} 
			
			break;
			
		// The topic is trimmed before binding and the status is fixed at "1". The topic must not
		// be null, because trim() is called on it.
		case READY_TO_SEND_GROUP_USER :
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ? AND " + QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ? "  + " AND " + QugoConversationContractImpl.Conversation.CONVERSATION_SENDER_TOPIC + " = ? " ;
			selectionColumnValues = new String [3];
			selectionColumnValues[0] = conversationDao.getConversation_topic().trim();
			selectionColumnValues[1] = "1";
			selectionColumnValues[2] = conversationDao.getSender_topic();
			break;
			
		// This matches the filter of the unread joins but has no contact-state condition and no
		// join, so rows belonging to contacts marked for deletion are still counted.
		case CONVERSATION_UNREAD :
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ? " + " AND " + QugoConversationContractImpl.Conversation.CONVERSATION_TYPE + " NOT IN ( ? , ? , ? ) " ;
			selectionColumnValues = new String [4];
			selectionColumnValues[0] = "4";
			selectionColumnValues[1] = "" + MESSAGE_TYPE.DELIVERY_STATUS.ordinal();
			selectionColumnValues[2] = "" + MESSAGE_TYPE.STATUS_UPDATE.ordinal();
			selectionColumnValues[3] = "" + MESSAGE_TYPE.FORCE_UPGRADE.ordinal();
			break;	
			
		case CONVERSATION_UNREAD_TOPIC :
			if(conversationDao.getConversation_topic() == null) {
				throw new QugoDbException("Value for CONVERSATION_TOPIC is not SET , So cannot Query based on CONVERSATION_TOPIC");
				
			}
			else {
			columnName[0] = "conversation_status = ?  AND conversation_type NOT IN ( ? , ? , ? ) AND conversation_topic != ? " ;
			selectionColumnValues = new String [5];
			selectionColumnValues[0] = "4";
			selectionColumnValues[1] = "" + MESSAGE_TYPE.DELIVERY_STATUS.ordinal();
			selectionColumnValues[2] = "" + MESSAGE_TYPE.STATUS_UPDATE.ordinal();
			selectionColumnValues[3] = "" + MESSAGE_TYPE.FORCE_UPGRADE.ordinal();
			selectionColumnValues[4] = conversationDao.getConversation_topic();
			
			}
			break;
			
		// Only two message types are excluded here, so FORCE_UPGRADE rows can still contribute a
		// topic, unlike the other unread filters.
		case CONVERSATION_UNREAD_TOPIC_UNIQUE:
			columnName[0] = "conversation_status = ?  AND conversation_type NOT IN ( ? ,?  ) " ;
			selectionColumnValues = new String [3];
			selectionColumnValues[0] = "4";
			selectionColumnValues[1] = "" + MESSAGE_TYPE.DELIVERY_STATUS.ordinal();
			selectionColumnValues[2] = "" + MESSAGE_TYPE.STATUS_UPDATE.ordinal();
			
			break;	
		case CONVERSATION_MESSAGES_TOPIC_STATUS:
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ? AND " + QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ?" ;
			
			selectionColumnValues = new String [2];
			selectionColumnValues[0] = conversationDao.getConversation_topic().trim() ;
			selectionColumnValues[1] = conversationDao.getConversation_status() +"";
			break;
			
			case CONVERSATION_ID_TOPIC:
			if(conversationDao.getConversation_topic() == null) {
				throw new QugoDbException("Value for CONVERSATION_TOPIC is not SET , So cannot Query based on CONVERSATION_TOPIC");
				
			}
			else {
			columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ? AND " + QugoConversationContractImpl.Conversation._ID + " = ?" ;
			
			selectionColumnValues = new String [2];
			selectionColumnValues[0] = conversationDao.getConversation_topic().trim() ;
			selectionColumnValues[1] = conversationDao.get_id() + "";
			}
			break;
			
			// The status argument comes from get_to_update_Conversation_status rather than from
			// the conversation status. The DAO can therefore carry the status to match separately
			// from its own. The topic and the time must both be set, because trim() and getTime()
			// are called on them.
			case CONVERSATION_TOPIC_STATUS_TIME:
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ? AND " + QugoConversationContractImpl.Conversation.CONVERSATION_STATUS + " = ? AND " + QugoConversationContractImpl.Conversation.CONVERSATION_TIME + " <= ?" ;
				if(DEBUG_ON) {
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME getConversation_topic = "+conversationDao.getConversation_topic()); 
					
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME get_to_update_Conversation_status = "+conversationDao.get_to_update_Conversation_status());
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME getConversation_time = "+conversationDao.getConversation_time());
					
				}
				
				selectionColumnValues = new String [3];
				selectionColumnValues[0] = conversationDao.getConversation_topic().trim() ;
				selectionColumnValues[1] = conversationDao.get_to_update_Conversation_status() + "";
				selectionColumnValues[2] = conversationDao.getConversation_time().getTime() + "";
				if(DEBUG_ON) {
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME selectionArgs[0] = "+selectionColumnValues[0]);
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME selectionArgs[0] = "+selectionColumnValues[0]);
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME selectionArgs[1] = "+selectionColumnValues[1]);
					Log.v(TAG , " CONVERSATION_TOPIC_STATUS_TIME selectionArgs[2] = "+selectionColumnValues[2]);
				}
				break;
				
			case CONVERSATION_RECENTLY_USER_ANIMATION :
				// the selection closes the WHERE clause early so a GROUP BY can be appended
				columnName[0] = "conversation_status <= ? AND conversation_animation_id NOT NULL  ) GROUP BY ( conversation_animation_id";
				// The DAO status is an upper bound: status 3 selects rows with status 0 to 3 that
				// have an animation id, grouped per animation id by the text that follows the
				// closing parenthesis.
				selectionColumnValues = new String [1];
				selectionColumnValues[0] = "" + conversationDao.getConversation_status();
				
			break;
				
			case CONVERSATION_TOPIC_COUNT:
				if(DEBUG_ON) {
					Log.v(TAG , " CONVERSATION_TOPIC_COUNT topic = "+conversationDao.getConversation_topic() ); 
				}
				// The count projection turns this filter into a single count of the topic's rows.
				// A null topic is bound as the text "null", which gives a count of 0 for real
				// data.
				columnName[0] = QugoConversationContractImpl.Conversation.CONVERSATION_TOPIC + " = ?"  ;
				
				
				selectionColumnValues = new String [1];
				selectionColumnValues[0] = "" + conversationDao.getConversation_topic();
				
				if(DEBUG_ON) {
					Log.v(TAG , " CONVERSATION_TOPIC_COUNT selectionArgs[0] = "+selectionColumnValues);
				}
			break;
			
			default :
				throw new QugoDbException("Type not supported for Query ");
			
		}
		
		return selectionColumnValues;
	}
	
	

	/**
	 * Holds the constants shared by the outer class: content URIs, the table name and alias, join
	 * expressions, column names, the CREATE TABLE statement and projections. It implements
	 * BaseColumns, so _ID is the "_id" column.
	 */
	public static class Conversation implements BaseColumns {
		/**
		 * Every URI shares the com.welvatix.qugo authority and the URI_TYPE segment. Each
		 * operation chosen in getURI has its own final segment, so an operation can be told apart
		 * from its URI alone.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE);
		static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE +"/#");
		static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/JOIN_" +"/#");
		static final Uri CONTENT_URI_CONVERSATION_TOPIC_CONTACT_NAME_JOIN = 
				Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"CONVERSATION_TOPIC_CONTACT_NAME_JOIN_" +"/#");
		static final Uri CONTENT_URI_INSERT_SEND = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_SEND_" +"/#");
		/**
		 * This URI ends in "/" rather than "/#", unlike the single-row URIs around it.
		 */
		static final Uri CONTENT_URI_MULTIPLE_INSERT_SEND = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"MULTIPLE_INSERT_SEND_" +"/");
		static final Uri CONTENT_URI_INSERT_SEND_ATTACH = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_SEND_ATTACH_" +"/#");
		static final Uri CONTENT_URI_INSERT_RECEIVED = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_RECEIVED_" +"/#");
		static final Uri CONTENT_URI_INSERT_RECEIVED_UPDATE_CONTACT =
				Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"INSERT_RECEIVED_UPDATE_CONTACT_" +"/#");
		static final Uri CONTENT_URI_DELETE_TOPIC_ID = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_TOPIC_ID_" +"/#");
		static final Uri CONTENT_URI_DELETE_TOPIC_ALL = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_TOPIC_ALL_" +"/#");
		static final Uri CONTENT_URI_DELETE_MULTIPLE_ID = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"DELETE_MULTIPLE_ID_" +"/#");
	
		static final Uri CONTENT_URI_QUERY_CONVERSATION_LIST = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"QUERY_CONVERSATION_LIST_" +"/#");
		static final Uri CONTENT_URI_QUERY_CONVERSATION_TOPIC_COUNT = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"QUERY_CONVERSATION_TOPIC_COUNT_" +"/#");
		static final Uri CONTENT_URI_UPDATE_CONVERSATION_STATUS_OR_SEGMENT = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"UPDATE_CONVERSATION_STATUS_OR_SEGMENT_" +"/#");
		static final Uri CONTENT_URI_UPDATE_CONVERSATION_STATUS = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"UPDATE_CONVERSATION_STATUS_" +"/#");
		static final Uri CONVERSATION_MULTIPLE_INSERT_CHANNEL = Uri.parse("content://com.welvatix.qugo/" + QugoConversationContractImpl.URI_TYPE+"/" +"CONVERSATION_MULTIPLE_INSERT_CHANNEL_" +"/#");
		/**
		 * The alias eco here matches the one hard-coded in the join strings and projections of
		 * constructJoinQuery. Renaming the table or alias requires editing those strings too.
		 */
		public static final String TABLE_NAME = "qugo_conversation";
		static final String ALIAS = "eco";
		static final String JOIN_TABLE = TABLE_NAME + " " + ALIAS;

		/**
		 * The unread selections refer to ec.contact_state, which is resolved by this join of each
		 * conversation to the contact whose public topic equals the conversation topic.
		 */
		static final String JOIN_CONVERSATION_CONTACT_UNREAD = 
				" qugo_conversation eco LEFT OUTER JOIN qugo_contact ec ON ( ec.contact_pub_topic = eco.conversation_topic )  ";

		/**
		 * The join starts from the contact side. A message is matched to its sender's contact, or
		 * to the topic's contact when sender_topic is NULL. Contacts with no messages produce rows
		 * with NULL conversation columns, and those rows fail the "conversation_topic = ?"
		 * selection.
		 */
		static final String JOIN_CONVERSATION_TOPIC_CONTACT_NAME =
				" qugo_contact ec LEFT OUTER JOIN  qugo_conversation eco ON (ec.contact_pub_topic = eco.sender_topic ) OR  (eco.sender_topic IS NULL AND ec.contact_pub_topic = eco.conversation_topic) " + 
						"\t LEFT OUTER JOIN qugo_animation qa ON ( qa.animation_id = eco.conversation_animation_id )  LEFT OUTER JOIN qugo_downloaded_media qdm ON ( qdm.media_conversation_id = eco._id )";


		/**
		 * The left join keeps conversations that have no download record, and their
		 * media_downloaded_time is NULL.
		 */
		static final String JOIN_CONVERSATION_MEDIA = 
				"  qugo_conversation eco LEFT OUTER JOIN  qugo_downloaded_media qdm ON ( qdm.media_conversation_id = eco._id) ";

		/**
		 * This uses the same sender-or-topic matching as the topic/contact-name join but without
		 * the animation and media tables. It serves the id-list query in the second
		 * constructJoinQuery overload.
		 */
		static final String JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAMES =
				"qugo_contact ec LEFT OUTER JOIN qugo_conversation eco ON ( ec.contact_pub_topic = eco.sender_topic OR ( ec.contact_pub_topic = eco.conversation_topic AND eco.sender_topic IS NULL  )  ) ";

	
	
		/**
		 * This alias links CONVERSATION_TOPIC_COUNT_PROJECTION with the column lookup in
		 * getDaoFromCursor.
		 */
		static final String CONVERSATION_TOPIC_ROW_COUNT = "conversation_topic_row_count";


		public static final String CONVERSATION_TYPE = "conversation_type";
		public static final String CONVERSATION_MESSAGE_ID = "conversation_message_id";

		public static final String CONVERSATION_TOPIC = "conversation_topic";
		static final String CONVERSATION_ANIMATION_ID = "conversation_animation_id";
		static final String CONVERSATION_MESSAGE = "conversation_message";
		public static final String CONVERSATION_TIME = "conversation_time";
		static final String CONVERSATION_SEND_TIME = "conversation_send_time";
		static final String CONVERSATION_MEDIA_METADATA = "media_metadata";
		public static final String CONVERSATION_STATUS = "conversation_status";

		static final String CONVERSATION_SENDER_TOPIC = "sender_topic";

		static final String CONVERSATION_VERSION = "conversation_version";
	
		/**
		 * conversation_message_id is UNIQUE, so inserting a second row with the same message id
		 * violates the constraint. conversation_message is NOT NULL, and times are stored as
		 * millisecond longs. conversation_version is TEXT, which is why getDao parses it with
		 * Float.parseFloat.
		 */
		public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
				+ " (" + _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ CONVERSATION_TYPE + " INTEGER NOT NULL ,"
				+ CONVERSATION_TOPIC + " TEXT NOT NULL , "
				+ CONVERSATION_SENDER_TOPIC + " TEXT  , "
				+ CONVERSATION_TIME + " LONG NOT NULL , "
				+ CONVERSATION_STATUS + " INTEGER NOT NULL , "
				+ CONVERSATION_ANIMATION_ID + " TEXT NULL ,"
				+ CONVERSATION_MESSAGE_ID + " TEXT NOT NULL UNIQUE , "
				+ CONVERSATION_VERSION + " TEXT , "
				+ CONVERSATION_MEDIA_METADATA + " BLOB , "
				+ CONVERSATION_SEND_TIME + " LONG ,"
				+ CONVERSATION_MESSAGE + " BLOB NOT NULL );";

		/**
		 * Lists all twelve table columns. It is used for a null or unlisted query type and is read
		 * by getDao(cursor).
		 */
		final static String[] PROJECTION = new String[] { _ID,
				CONVERSATION_TYPE,
				CONVERSATION_TOPIC ,
				CONVERSATION_SENDER_TOPIC ,
				CONVERSATION_TIME,
				CONVERSATION_STATUS,
				CONVERSATION_ANIMATION_ID,
				CONVERSATION_MESSAGE,
				CONVERSATION_VERSION,
				CONVERSATION_MESSAGE_ID,
				CONVERSATION_MEDIA_METADATA,
				CONVERSATION_SEND_TIME
		};

		/**
		 * The "cv." prefix on _id only resolves within the FROM expression of the recent-animation
		 * join. qa.pack_id likewise needs its qugo_animation join.
		 */
		final static String[] ANIMATION_PROJECTION = new String[] { 
				" DISTINCT " + CONVERSATION_ANIMATION_ID,
				" cv." + _ID + " AS " + _ID  ,
				CONVERSATION_STATUS,
				" qa.pack_id AS pack_id"
		};
	
		/**
		 * Used with the unread filter, this gives one row per topic that has unread messages.
		 */
		final static String[] UNIQUE_TOPIC_PROJECTION = new String[] { 
				" DISTINCT " + CONVERSATION_TOPIC,
		};
	
		/**
		 * Only _id and type are returned for the topic/status/time filter. getDaoFromCursor reads
		 * just the _id from them.
		 */
		final static String[] CONVERSATION_TOPIC_STATUS_TIME_PROJECTION = new String[] { 
				_ID,
				 CONVERSATION_TYPE
		};
	
		/**
		 * count(*) always yields a single row, even when no conversation matches.
		 */
		final static String[] CONVERSATION_TOPIC_COUNT_PROJECTION = new String[] { 
				" count(*) AS " + CONVERSATION_TOPIC_ROW_COUNT
		};

		/**
		 * SQL has no comma between "max" and its argument list, so the space in "max
		 * (conversation_time)" still makes a function call. The result is aliased back to
		 * conversation_time so getDao can read it by the usual constant.
		 */
		final static String[] CONVERSATION_LATEST_TIME_PROJECTION = new String[] { 
				" max (conversation_time) AS " + CONVERSATION_TIME,
				_ID,
				CONVERSATION_MESSAGE_ID,
				CONVERSATION_TOPIC
			
		};
	}
}
