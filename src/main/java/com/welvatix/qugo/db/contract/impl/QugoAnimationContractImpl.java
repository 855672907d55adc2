/*
 * Maps rows of the qugo_animation table to and from QugoAnimation objects for a content provider,
 * filling in the hooks of QugoDbContractImpl. These hooks supply column names and values per query
 * type, selection clauses with their arguments, content values for inserts and updates, content
 * URIs, and cursor-to-object conversion. Join queries are built in constructJoinQuery, which
 * stores the WHERE clause, arguments and projection in a QugoJoinQueryImpl and packs the sort
 * order and the FROM-clause tables into one '#'-separated string. getDao(Cursor, joinType) then
 * reads back exactly the columns that the matching join projection returned. The nested Animation
 * class holds the column names, projection, CREATE TABLE statement and URIs that every method here
 * relies on.
 */
package com.welvatix.qugo.db.contract.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method casts its QugoDAO to QugoAnimation and its type enums to the QugoAnimationContract
 * enums, so callers must pass those concrete types or a ClassCastException follows.
 */
public class QugoAnimationContractImpl extends QugoDbContractImpl{
	private static final String TAG = "QugoAnimationContractImpl";
	final static String URI_TYPE = "animation";
	/**
	 * Orders by animation_order_id ascending; getSortOrder returns it for every non-join query,
	 * whatever the DAO or query type.
	 */
	final static String DEFAULT_SORT_ORDER = Animation.ANIMATION_ORDER_ID + " ASC";

	/**
	 * All five locals start as null and only a matching case fills them, so a join type outside
	 * the three cases leaves selection, arguments and projection null and ends with a null sort
	 * order.
	 */
	@Override
	protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES joinType,
			QugoJoinQueryImpl QugoJoinQueryImpl) {
		
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		String projection[] = null;
		String queryString = null;
        
		QugoAnimation animationDao = (QugoAnimation)dao;
		QugoAnimationContract.JOIN_TYPES type = (QugoAnimationContract.JOIN_TYPES) joinType;
		
		switch(type){
		
		case ANIMATION_ID_AVATAR_ID_JOIN:
			
			// The two placeholders are bound in order to the animation id and then the avatar id;
			// the avatar category column is read from the qugo_avatar alias qaa rather than from
			// the animation row.
			selection = "qa."+Animation.ANIMATION_ID + " = ? AND qaa.avatar_id = ? ";
			selectionArgs = new String[]{animationDao.get_animation_id(),animationDao.getAvatar_id()};
			
			projection = new String[] {
					  " qa."+Animation.ANIMATION_ID+" ", " qa."+Animation.PACK_ID+" ", 
					  " qa."+Animation.ANIMATION_THUMBNAIL+" ", " qaa."+Animation.AVATAR_CATEGORY+" "
			};
			queryString = " " +Animation.TABLE_NAME +" qa left outer join qugo_avatar  qaa ";
			break;
			
		case ANIMATION_AVATAR_ID_JOIN:
			// A row matches if either the animation is linked to the avatar in
			// qugo_animation_avatar, has the requested type, sits in a pack whose state is at or
			// past INSTALLED and whose pack version equals the animation's, or it has the
			// requested type, GENERIC 3D mapping and a matching pack version; in both cases the
			// joined pack must also be INSTALLED or later and have a config row whose
			// avatar_category equals the avatar's category. The state thresholds embed the enum
			// ordinal as a literal, so reordering that enum changes which packs qualify.
			String strQuery = " ((qaa.avatar_id = ?"+
						      " and qa."+Animation.ANIMATION_TYPE+" = ?"+
						      " and qapp.animation_pack_state >=  "+QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED.ordinal()+
						      " and qa."+Animation.ANIMATION_PACK_VERSION +" = qapp.animation_pack_version"+
						      " )"+
		                      " OR " + 
		                      " ( qa."+Animation.ANIMATION_TYPE+" = ? " + 
		                      " and qa."+Animation.ANIMATION_3D_MAPPING+" = "+QugoAnimationContract.ANIMANTION_3D_MAPPING_TYPES.GENERIC.ordinal()+
		                      " and qa."+Animation.ANIMATION_PACK_VERSION +" = qapp.animation_pack_version"+
                        " ))"+ 
                        "  and qa."  + Animation.PACK_ID + " in (" + 
                        "  select qap.animation_pack_id from qugo_animation_pack qap , qugo_animation_packs_config qac "+
                        " where qapp.animation_pack_state >=  "+ 
                                                                     QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED.ordinal() + 
                                                             " and qapp.animation_config_id = qac.config_id and "+
                        " qac.avatar_category =  ( select "+Animation.AVATAR_CATEGORY+" from qugo_avatar where avatar_id = ?" + 
                        	" ))"; 
            selection = strQuery;
			// The four values fill the placeholders in textual order: avatar id, type, type, then
			// the avatar id again for the category subquery; for avatar "a1" and type 2 this gives
			// {"a1","2","2","a1"}.
			selectionArgs = new String[]{ animationDao.getAvatar_id(),animationDao.get_animation_type()+""
                                         ,animationDao.get_animation_type()+""
                                         ,animationDao.getAvatar_id()};

			projection = new String[] {
					  " qa."+Animation.ANIMATION_ID+" ",
					  " qa."+Animation.PACK_ID+" ", 
					  " qa."+Animation.AVATAR_CATEGORY+" ",
					  " qa."+Animation.ANIMATION_PACK_VERSION+" ",
					  " qapp.animation_pack_title "
			};

			// Both joins are left outer joins on animation id and pack id; the aliases qa, qaa and
			// qapp must stay the same as those used in the selection, projection and sort order
			// above.
			queryString = " "+Animation.TABLE_NAME+" qa left outer join qugo_animation_avatar qaa on qa."+Animation.ANIMATION_ID
			        +" = qaa.animation_id left outer join "
                       + "qugo_animation_pack qapp on qa."+Animation.PACK_ID+" = qapp.animation_pack_id";
			// Animations are grouped by when their pack was installed, oldest first, and then by
			// their order id within that grouping.
			sortOrder = " qapp.animation_pack_install_time ASC" +
                        " ,qa."+Animation.ANIMATION_ORDER_ID+" ASC ";


            break;

		case ANIMATION_ID_CONVERSATION_PACK:
			// The query starts from qugo_conversation (alias eco) and left joins the animation and
			// its pack, so a conversation whose animation id matches no row still comes back, with
			// null animation columns.
			selection = " eco._id  = ? ";
			selectionArgs = new String[] {""+animationDao.getConversation_id()};

			// The conversation's eco._id comes back under the column name _id, which getDao reads
			// through Animation._ID for this join type.
			projection = new String[] {" qa."+Animation.ANIMATION_ID+" ", " qa."+Animation.PACK_ID+" ", " qa."+Animation.ANIMATION_USUAGE_STATE+" ",
                    " qapp.animation_pack_is_default ", " eco._id "};

			queryString = " qugo_conversation eco left outer join "+Animation.TABLE_NAME
                    +" qa on eco.conversation_animation_id = qa."+Animation.ANIMATION_ID
                    +"  left outer join qugo_animation_pack qapp on qa."+Animation.PACK_ID+" = qapp.animation_pack_id"
                    +" ";

			break;
		}
		
		// The join string is left empty because the table list travels inside the sort order
		// string set below.
		QugoJoinQueryImpl.setJoinQueryString("");
		QugoJoinQueryImpl.setSelection(selection);
		QugoJoinQueryImpl.setSelectionArgs(selectionArgs);
		QugoJoinQueryImpl.setProjection(projection);
		
		// This condition covers each of the three cases the switch handles, so the join URI is set
		// whenever a case matched.
		if(type == QugoAnimationContract.JOIN_TYPES.ANIMATION_AVATAR_ID_JOIN
		   || type == QugoAnimationContract.JOIN_TYPES.ANIMATION_ID_AVATAR_ID_JOIN
		   || type == QugoAnimationContract.JOIN_TYPES.ANIMATION_ID_CONVERSATION_PACK){
		  Uri uri = getURI(dao, null, true, null, JOIN_TYPE_QUERY);
		  QugoJoinQueryImpl.setUri(uri);
		}

		// The join tables travel with the sort order, separated by '#'
		if(sortOrder != null)
        {
            // For ANIMATION_AVATAR_ID_JOIN this yields "<install time and order id
            // ordering>#<tables with left outer joins>"; the other two join types have no sort
            // order and pass only the table list, with no '#' in it.
            sortOrder = TextUtils.join("#", new String[] {sortOrder,queryString});
        }
        else
        {
            sortOrder = queryString;
        }
		QugoJoinQueryImpl.setSortOrder(sortOrder);
	}

	/**
	 * Only the seven listed types map to a column; any other query type, such as
	 * ALL_ANIMATION_AVATAR_ID or ANIM_BULK_INSERT_UPDATE, throws.
	 */
	@Override
	protected String getColumnnName(QUGO_QUERY_TYPES dbType)
			throws QugoDbQueryUnsupportedOperationException {
		String value = null;
		QugoAnimationContract.QUERY_TYPES type = (QugoAnimationContract.QUERY_TYPES) dbType;
		switch(type){
		case ANIMATION_ID:
			value = Animation.ANIMATION_ID;
			break;
		case PACK_ID:
			value = Animation.PACK_ID;
			break;
		case ANIMATION_TYPE:
			value = Animation.ANIMATION_TYPE;
			break;
		case ANIMATION_USUAGE_STATE:
			value = Animation.ANIMATION_USUAGE_STATE;
			break;
		case ANIMATION_3D_MAPPING:
			value = Animation.ANIMATION_3D_MAPPING;
			break;
		case AVATAR_CATEGORY:
			value = Animation.AVATAR_CATEGORY;
			break;
			
		case ANIMATION_ORDER_ID:
			value = Animation.ANIMATION_ORDER_ID;
			break;
			
		default: throw new QugoDbQueryUnsupportedOperationException("Type specified for Query is not valid");
		}
		return value;
	}

	/**
	 * Each value is turned into text by concatenation with an empty string, so an order id of 7
	 * becomes "7" and a null animation id becomes the four-letter text "null" instead of failing.
	 */
	@Override
	protected String getColumnnValue(QUGO_QUERY_TYPES dbType, QugoDAO dao)
			throws QugoDbException {
		String value = null;
		QugoAnimation animationDao = (QugoAnimation)dao;
		QugoAnimationContract.QUERY_TYPES type = (QugoAnimationContract.QUERY_TYPES) dbType;
		switch(type){
		case ANIMATION_ID:
			value = ""+animationDao.get_animation_id();
			break;
		case PACK_ID:
			value = ""+animationDao.get_pack_id();
			break;
		case ANIMATION_TYPE:
			value = ""+animationDao.get_animation_type();
			break;
		case ANIMATION_USUAGE_STATE:
			value = ""+animationDao.get_animation_usage_state();
			break;
		case ANIMATION_3D_MAPPING:
			value = ""+animationDao.get_animation_3d_mapping();
			break;
		case AVATAR_CATEGORY:
			value = ""+animationDao.get_avatar_category();
			break;
		case ANIMATION_ORDER_ID:
			value = ""+animationDao.get_animation_order_id();
			break;
			
		default: throw new QugoDbException("Type not supported for updation ");
		}
		return value;
	}

	/**
	 * Column indices are looked up once, then the do-while reads the first row before any check,
	 * so the cursor must hold at least one row and carry the columns of Animation.PROJECTION.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor) {

		int dbEntryIdIndex = cursor.getColumnIndex(Animation._ID);
		int animationIdIndex = cursor.getColumnIndex(Animation.ANIMATION_ID);
		int packIdIndex = cursor.getColumnIndex(Animation.PACK_ID);
		int avatartIdIndex = cursor.getColumnIndex(Animation.AVATAR_CATEGORY);
		int orderIdIndex = cursor.getColumnIndex(Animation.ANIMATION_ORDER_ID);
		int animationtypeIndex = cursor.getColumnIndex(Animation.ANIMATION_3D_MAPPING);
		int animationSizeIndex = cursor.getColumnIndex(Animation.ANIMATION_SIZE);
		int animationThumnailIndex = cursor.getColumnIndex(Animation.ANIMATION_THUMBNAIL);
		int animationAnimaionType = cursor.getColumnIndex(Animation.ANIMATION_TYPE);
		int animationUsageState = cursor.getColumnIndex(Animation.ANIMATION_USUAGE_STATE);
		int animationSupportedAvatars = cursor.getColumnIndex(Animation.ANIMATION_AVATARS_SUPPORTED_VERSION);
		int animationPackVersion = cursor.getColumnIndex(Animation.ANIMATION_PACK_VERSION);
		
		List<QugoDAO> daoList = new ArrayList<QugoDAO>();
		
		// Rewinds to the first row so the loop reads every row even if the caller already moved
		// the cursor.
		cursor.moveToFirst();
		do{
		QugoAnimation animationDao = new QugoAnimation();
		animationDao.set_id(cursor.getInt(dbEntryIdIndex));
		animationDao.set_animation_id(cursor.getString(animationIdIndex));
		animationDao.set_pack_id(cursor.getString(packIdIndex));
		// The avatar category is stored and read back as an integer, not as an avatar id string.
		animationDao.set_avatar_category(cursor.getInt(avatartIdIndex));
		animationDao.set_animation_3d_mapping(cursor.getInt(animationtypeIndex));
		animationDao.set_animation_size(cursor.getInt(animationSizeIndex));
		animationDao.set_animation_3d_thumbnail(cursor.getString(animationThumnailIndex));
		animationDao.set_animation_order_id(cursor.getInt(orderIdIndex));
		animationDao.set_animation_type(cursor.getInt(animationAnimaionType));
		animationDao.set_animation_usage_state(cursor.getInt(animationUsageState));
		animationDao.set_animation_avatars_supported_version(cursor.getString(animationSupportedAvatars));
		animationDao.setAnimation_pack_version(cursor.getInt(animationPackVersion));
		daoList.add(animationDao);
		// The loop ends once moveToNext passes the last row, giving one QugoAnimation per row in
		// cursor order.
		cursor.moveToNext();
		
		}while(cursor.isAfterLast() == false);
		
		return daoList;
	}

	/**
	 * An empty cursor or an unhandled join type yields an empty list; each case reads only the
	 * columns that the matching projection in constructJoinQuery selected, and the other fields of
	 * each QugoAnimation stay unset.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES joinType) {
		QugoAnimationContract.JOIN_TYPES type = (QugoAnimationContract.JOIN_TYPES) joinType;
		List<QugoDAO> daoList = new ArrayList<QugoDAO>();
		
		if(cursor.getCount() != 0){
			switch(type){
			case ANIMATION_ID_CONVERSATION_PACK:
				cursor.moveToFirst();
				do{
				QugoAnimation animationDao = new QugoAnimation();
				int animationIdIndex = cursor.getColumnIndex(Animation.ANIMATION_ID);
				int packIdIndex = cursor.getColumnIndex(Animation.PACK_ID);
				int packDefaultIndex = cursor.getColumnIndex("animation_pack_is_default");
				// Here _id is the conversation's eco._id from the join projection, so it is stored
				// as the conversation id instead of the row id.
				int conversationIdIndex = cursor.getColumnIndex(Animation._ID);
				animationDao.set_animation_id(cursor.getString(animationIdIndex));
				animationDao.set_pack_id(cursor.getString(packIdIndex));
				animationDao.setConversation_id(cursor.getInt(conversationIdIndex));
				animationDao.setIs_pack_default(cursor.getInt(packDefaultIndex));
				daoList.add(animationDao);
				cursor.moveToNext();
				}while(cursor.isAfterLast() == false);
				break;
				
			case ANIMATION_AVATAR_ID_JOIN:
				cursor.moveToFirst();
				do{
				QugoAnimation animationDao = new QugoAnimation();
				int animationIdIndex = cursor.getColumnIndex(Animation.ANIMATION_ID);
				int packIdIndex = cursor.getColumnIndex(Animation.PACK_ID);
				// The pack title is read by its bare column name, matching the
				// qapp.animation_pack_title entry of the join projection.
				int packTitleIndex = cursor.getColumnIndex("animation_pack_title");
				int avatarCategoryIndex = cursor.getColumnIndex(Animation.AVATAR_CATEGORY);
				int packVersionIndex = cursor.getColumnIndex(Animation.ANIMATION_PACK_VERSION);
				animationDao.set_animation_id(cursor.getString(animationIdIndex));
				animationDao.set_pack_id(cursor.getString(packIdIndex));
				animationDao.set_avatar_category(cursor.getInt(avatarCategoryIndex));
				animationDao.set_animation_pack_title(cursor.getString(packTitleIndex));
				animationDao.setAnimation_pack_version(cursor.getInt(packVersionIndex));
				daoList.add(animationDao);
				cursor.moveToNext();
				}while(cursor.isAfterLast() == false);
				break;
				
			case ANIMATION_ID_AVATAR_ID_JOIN:
				cursor.moveToFirst();
				do{
				QugoAnimation animationDao = new QugoAnimation();
				int animationIdIndex = cursor.getColumnIndex(Animation.ANIMATION_ID);
				int packIdIndex = cursor.getColumnIndex(Animation.PACK_ID);
				int thumbnailIndex = cursor.getColumnIndex(Animation.ANIMATION_THUMBNAIL);
				int avatarCategoryIndex = cursor.getColumnIndex(Animation.AVATAR_CATEGORY);
				animationDao.set_animation_id(cursor.getString(animationIdIndex));
				animationDao.set_pack_id(cursor.getString(packIdIndex));
				animationDao.set_animation_3d_thumbnail(cursor.getString(thumbnailIndex));
				animationDao.set_avatar_category(cursor.getInt(avatarCategoryIndex));
				daoList.add(animationDao);
				cursor.moveToNext();
				}while(cursor.isAfterLast() == false);
				break;
				
			default:
				break;
			}
		}
		
		return daoList;
	}

	/**
	 * The query type is ignored; every non-join query result is read with the full column mapping.
	 */
	@Override
	protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES dbType) {
		return getDao(cursor);
	}

	@Override
	protected String[] getProjection(QugoQueryTypes dbType) {
		// The full projection is returned for every query type, which is what the one-argument
		// getDao expects to find.
		return Animation.PROJECTION;
	}

	@Override
	protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES dbType) {
		return DEFAULT_SORT_ORDER;
	}

	/**
	 * The URI is chosen only from type_query, plus dbType for bulk inserts; dao, join and qType
	 * are not consulted. For example, a bulk insert typed ANIM_BULK_INSERT_UPDATE goes to
	 * ANIMATION_MULTIPLE_INSERT_UPDATE, while a bulk insert with a null or other type, like any
	 * unlisted type_query, goes to CONTENT_URI.
	 */
	@Override
	protected Uri getURI(QugoDAO dao,QUGO_QUERY_TYPES dbType, boolean join,QUGO_UPDATE_TYPES qType, int type_query) {
		Uri uri = null;	
		if(type_query == JOIN_TYPE_QUERY){
			uri = Animation.CONTENT_URI_JOIN;
		} else if(type_query == INSERT_TYPE_QUERY) {
		    uri = Animation.CONTENT_ANIMATION_INSERT;		
		} else if(type_query == BULK_INSERT_TYPE_QUERY) {
		    if (dbType == null)
		    {
		        uri = Animation.CONTENT_URI;
		    } else 
		    {
		        // The null check above is needed because switching on a null enum would throw a
		        // NullPointerException.
		        switch((QugoAnimationContract.QUERY_TYPES)dbType) {
		        case ANIM_BULK_INSERT_UPDATE:
		            uri = Animation.ANIMATION_MULTIPLE_INSERT_UPDATE;
		            break;
		        default:
		            uri = Animation.CONTENT_URI;
		            break;
		        }
		    }
		} else {
			uri = Animation.CONTENT_URI;
		}
		return uri;
	}

	/**
	 * Every column of the projection except _id is written, so a full insert needs all NOT NULL
	 * fields of the DAO set.
	 */
	@Override
	protected void setQueryAllContentValues(QugoDAO dao, ContentValues value) {

		QugoAnimation animationDao = (QugoAnimation)dao;
		value.put(Animation.ANIMATION_ID,animationDao.get_animation_id());
		value.put(Animation.PACK_ID,animationDao.get_pack_id());
		value.put(Animation.AVATAR_CATEGORY, animationDao.get_avatar_category());
		value.put(Animation.ANIMATION_3D_MAPPING, animationDao.get_animation_3d_mapping());
		value.put(Animation.ANIMATION_ORDER_ID, animationDao.get_animation_order_id());
		value.put(Animation.ANIMATION_SIZE, animationDao.get_animation_size());
		value.put(Animation.ANIMATION_THUMBNAIL, animationDao.get_animation_3d_thumbnail());
		value.put(Animation.ANIMATION_TYPE, animationDao.get_animation_type());
		value.put(Animation.ANIMATION_USUAGE_STATE, animationDao.get_animation_usage_state());
		value.put(Animation.ANIMATION_AVATARS_SUPPORTED_VERSION, animationDao.get_animation_avatars_supported_version());
		value.put(Animation.ANIMATION_PACK_VERSION, animationDao.getAnimation_pack_version());
		
		// The topic and conversation id keys are added only when present, so a null topic or a
		// conversation id of zero or less leaves those keys out of the values.
		if (animationDao.getContact_topic() != null) {
			value.put(Animation.ANIMATION_CONTACT_TOPIC, animationDao.getContact_topic());
		}
		if (animationDao.getConv_id() > 0) {
			value.put(Animation.ANIMATION_CONV_ID, animationDao.getConv_id());
		}
		
	}

	/**
	 * The clause is written into selectionHolder[0], so the caller must pass an array of at least
	 * one element; the returned array holds one argument per placeholder in that clause. String
	 * fields count as unset when null and integer fields when -1, and an unset field throws before
	 * anything is written.
	 */
	@Override
	protected String[] setQuerySelectionParams(QugoDAO dao,
			String[] selectionHolder,QUGO_QUERY_TYPES selectionType) throws QugoDbException {
		String[] returnValue = null;
		QugoAnimation animationDao = (QugoAnimation)dao;
		QugoAnimationContract.QUERY_TYPES type = (QugoAnimationContract.QUERY_TYPES) selectionType;
		switch(type){
		case ALL_ANIMATION_AVATAR_ID:
		    if(animationDao.get_pack_id() == null)
		         throw new QugoDbException("Value for Animation Pack Id is not set");
		    if(animationDao.getAvatar_id() == null)
		         throw new QugoDbException("Value for AVATAR Id is not set");
		    // The clause keeps animations of the given pack whose 3D mapping is 0, or whose
		    // mapping is 1 and that are linked to the avatar in qugo_animation_avatar; pack "p1"
		    // and avatar "a1" give the arguments {"p1","a1"}.
		    selectionHolder[0] = Animation.PACK_ID + " = ? AND ("+
                                " "+Animation.ANIMATION_3D_MAPPING +" = 0 OR ( "+Animation.ANIMATION_3D_MAPPING+" = 1 AND "+
			                                Animation.ANIMATION_ID +" IN (select animation_id"
			                                +" from qugo_animation_avatar where avatar_id"
			                                +" = ? )"+"))" + " ";
            returnValue = new String[]{""+animationDao.get_pack_id(), animationDao.getAvatar_id()};
            break;
		case ANIMATION_ID:
		    if(animationDao.get_animation_id() == null)
		         throw new QugoDbException("Value for Animation Id not set");
	           selectionHolder[0] = Animation.ANIMATION_ID + " = ?";
	           returnValue = new String[]{""+animationDao.get_animation_id()};
			break;
		case PACK_ID:
		     if(animationDao.get_pack_id() == null)
		           throw new QugoDbException("Value for Animation Pack Id is not set");
                     selectionHolder[0] = Animation.PACK_ID + " = ?";
                     returnValue = new String[]{""+animationDao.get_pack_id()};
                     
			break;
		case ANIMATION_TYPE:
		    // A value of -1 is the unset marker for the integer fields, so -1 itself can never be
		    // used as a selection value.
		    if(animationDao.get_animation_type() == -1)
		           throw new QugoDbException("Value Avatar cateegory not set");
		     selectionHolder[0] = Animation.ANIMATION_TYPE + " = ?";
		     returnValue = new String[]{""+animationDao.get_animation_type()};
		     break;
		case ANIMATION_USUAGE_STATE:
		    if(animationDao.get_animation_usage_state() == -1)
		           throw new QugoDbException("Value Avatar cateegory not set");
		     selectionHolder[0] = Animation.ANIMATION_USUAGE_STATE + " = ?";
		     returnValue = new String[]{""+animationDao.get_animation_usage_state()};
		     break;
		     
		case ANIMATION_3D_MAPPING:
		    if(animationDao.get_animation_3d_mapping() == -1)
		           throw new QugoDbException("Value Avatar cateegory not set");
		     selectionHolder[0] = Animation.ANIMATION_3D_MAPPING + " = ?";
		     returnValue = new String[]{""+animationDao.get_animation_3d_mapping()};
		     break;
		case AVATAR_CATEGORY:
		     if(animationDao.get_avatar_category() == -1)
		           throw new QugoDbException("Value Avatar cateegory not set");
		     selectionHolder[0] = Animation.AVATAR_CATEGORY + " = ?";
		     returnValue = new String[]{""+animationDao.get_avatar_category()};
		     break;
		case ANIMATION_ORDER_ID:
		    if(animationDao.get_animation_order_id() == -1)
		        throw new QugoDbException("Value for Animation Order Id not set");
		    selectionHolder[0] = Animation.ANIMATION_ORDER_ID + " = ?";
		    returnValue = new String[]{""+animationDao.get_animation_order_id()};
		    break;
		default:
			throw new QugoDbException("Type not supported for Selection ");
		}
		
		return returnValue;
	}

	/**
	 * Only the animation id, pack id and avatar category can be updated, one column per call, each
	 * refused with an exception while still unset; any other update type throws.
	 */
	@Override
	protected void setUpdateQueryContentValuesBasedOnUpdateType(
			QugoDAO dao, ContentValues contentVal, QUGO_UPDATE_TYPES updateType)
			throws QugoDbException {
		QugoAnimation animationDao = (QugoAnimation)dao;
		QugoAnimationContract.UPDATE_TYPES type = (QugoAnimationContract.UPDATE_TYPES) updateType;
		switch(type){
		case ANIMATION_ID:
			if(animationDao.get_animation_id() == null)
				throw new QugoDbException("Value for animaton ID is not set ");
			contentVal.put(Animation.ANIMATION_ID, animationDao.get_animation_id());
			break;
		case PACK_ID:
			if(animationDao.get_pack_id() == null)
				throw new QugoDbException("Value for pack Id is not set ");
			contentVal.put(Animation.PACK_ID, animationDao.get_pack_id());
			break;
		case AVATAR_CATEGORY:
			if(animationDao.get_avatar_category() == -1)
				throw new QugoDbException("Value for avatar category is not set ");
			contentVal.put(Animation.AVATAR_CATEGORY, animationDao.get_avatar_category());
			break;
		default:
			throw new QugoDbException("Type not supported for updation ");			
		}
	}
	/**
	 * Holds the table's column names, projection, schema and URIs; implementing BaseColumns
	 * supplies _ID. Every URI shares the com.welvatix.qugo authority and the URI_TYPE path segment
	 * "animation".
	 */
	public static class Animation implements BaseColumns {
		
		public Animation() {
		}
		
		static final Uri CONTENT_URI = 
				Uri.parse("content://com.welvatix.qugo/" +URI_TYPE);

		static final Uri CONTENT_URI_MID_FILER = 
				Uri.parse("content://com.welvatix.qugo/" +URI_TYPE+"/#");
		/**
		 * Returned by getURI for JOIN_TYPE_QUERY and so attached to every join query built by
		 * constructJoinQuery.
		 */
		static final Uri CONTENT_URI_JOIN = Uri.parse("content://" 
				+ "com.welvatix.qugo/" +URI_TYPE+"/JOIN_");
		static final Uri CONTENT_ANIMATION_INSERT 
		   = Uri.parse("content://" 
				+ "com.welvatix.qugo/" +URI_TYPE+"/ANIMATION_INSERT_/#");
		static final Uri ANIMATION_MULTIPLE_INSERT_UPDATE 
		   = Uri.parse("content://" 
                + "com.welvatix.qugo/" +URI_TYPE+"/ANIMATION_MULTIPLE_INSERT_UPDATE_/#");
		
		/**
		 * getDao looks columns up by name, so the order of this array does not matter to it, but
		 * every name here must exist in the table.
		 */
		static final String[] PROJECTION = 
                new String[] {
                        Animation._ID,
                        Animation.ANIMATION_ID,
                        Animation.PACK_ID,
                        Animation.ANIMATION_THUMBNAIL,
                        Animation.ANIMATION_SIZE,
                        Animation.ANIMATION_TYPE,
                        Animation.ANIMATION_USUAGE_STATE,
                        Animation.AVATAR_CATEGORY,
                        Animation.ANIMATION_3D_MAPPING,
                        Animation.ANIMATION_AVATARS_SUPPORTED_VERSION,
                        Animation.ANIMATION_PACK_VERSION,
                        Animation.ANIMATION_ORDER_ID,
                };
		
		public static final String TABLE_NAME = "qugo_animation";
		/**
		 * _id auto-increments and animation_id is UNIQUE, so inserting a second row with the same
		 * animation id breaks that constraint; pack version defaults to 1 and the
		 * supported-avatars version is the only nullable data column.
		 */
		public static final String CREATE_TABLE = " CREATE TABLE" +
		" qugo_animation (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
		Animation.ANIMATION_ID+" TEXT NOT NULL UNIQUE," + Animation.PACK_ID 
		+" TEXT NOT NULL , " + Animation.ANIMATION_THUMBNAIL + " TEXT NOT NULL"+
		" ,"+Animation.ANIMATION_SIZE+" INTEGER NOT NULL ," +
		Animation.ANIMATION_TYPE+" INTEGER NOT NULL ," +
		Animation.ANIMATION_USUAGE_STATE+" INTEGER NOT NULL ,"+
		Animation.AVATAR_CATEGORY+" INTEGER NOT NULL ," +
		Animation.ANIMATION_3D_MAPPING+" INTEGER NOT NULL ," +
		Animation.ANIMATION_AVATARS_SUPPORTED_VERSION+" TEXT ," +
	    Animation.ANIMATION_PACK_VERSION+" INTEGER NOT NULL DEFAULT 1, " +
	    Animation.ANIMATION_ORDER_ID+" INTEGER NOT NULL " + " )";
		
		/**
		 * This column and the contact topic below are written only conditionally by
		 * setQueryAllContentValues and are not in PROJECTION, so getDao never reads them.
		 */
		public static final String ANIMATION_CONV_ID = "animation_conversation_id";
		public static final String ANIMATION_ID = "animation_id";
		public static final String ANIMATION_CONTACT_TOPIC = "animation_contact_topic";
		static final String PACK_ID = "pack_id";
		static final String AVATAR_CATEGORY = "avatar_category";
		static final String ANIMATION_ORDER_ID = "animation_order_id";
		static final String ANIMATION_3D_MAPPING = "animation_3d_mapping";
		
		static final String ANIMATION_SIZE = "animation_size";
		static final String ANIMATION_THUMBNAIL = "animation_3d_thumbnail";
		static final String ANIMATION_TYPE = "animation_type";
		public static final String ANIMATION_USUAGE_STATE = "animation_usage_state";
		static final String ANIMATION_AVATARS_SUPPORTED_VERSION = "animation_avatars_supported_version";
        public static final String ANIMATION_PACK_VERSION = "animation_pack_version";
	}

}
