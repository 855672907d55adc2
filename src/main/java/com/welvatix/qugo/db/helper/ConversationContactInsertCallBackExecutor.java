/*
 * Runs one conversation-related database job, chosen by an OPERATION_TYPE, and reports its outcome
 * to the app listener. A constructor stores the inputs for one job. performMultipleDbOperations
 * switches on type to a private process method, which makes synchronous QugoDbManager calls and
 * returns a QugoQueryResult or null. triggerMultipleCallBack switches on the same type to pick the
 * listener method for a result, and sends a null result to onError. Some jobs chain steps:
 * deleting conversations and then their downloaded-media rows, or deleting one conversation and
 * then stamping its contact with that change.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoConversationContract.JOIN_TYPES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class ConversationContactInsertCallBackExecutor extends DaoCallBackExecutor {

	/**
	 * Picks the job for an instance. Both dispatch switches have a case for every constant. A
	 * constant added without cases falls to default, so performMultipleDbOperations yields null
	 * and triggerMultipleCallBack then reports onError.
	 */
	static enum OPERATION_TYPE { INSERT_CONVERSTAION_UPDATE_CONTACT,
		 UPDATE_CONVERSTAION_UPDATE_CONTACT,
		 DELETE_CONVERSATION_UPDATE_CONTACT,
		 DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT,
		 DELETE_MULTIPLE_MEDIA_CONVERSATION_UPDATE_CONTACT,
		 RESET_UNREAD_COUNT_CONVERSATION_COUNT,
		 QUERY_MULTIPLE_CONV_IDS,
		 INSERT_MULTIPLE_CONVERSTAION_UPDATE_CONTACT}

    private static final String TAG = "ConversationContactInsertCallBackExecutor";
    /**
     * Read once when the class is loaded, so every instance logs, or stays silent, alike.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();

    /**
     * Set only by the first constructor, to a copy carrying conversation_topic. The other
     * constructors leave it null.
     */
    QugoConversation conversation = null;
    /**
     * Kept as the caller's list itself, not copied. It is used by the bulk insert and bulk delete
     * jobs.
     */
    List<QugoDAO> conversationList = null;
    String conversation_topic = null;
    OPERATION_TYPE type = null;
    /**
     * For DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT these select downloaded-media rows by URL.
     * For QUERY_MULTIPLE_CONV_IDS they are passed as-is to the join query.
     */
    String [] imageurls = null;
    /**
     * Only entries above zero select downloaded-media rows, in
     * processDeleteMultipleMediaConversationUpdateContact.
     */
    long [] downloaded_times = null;
    
    
    /**
     * Keeps conversation.copy() rather than the argument and writes the topic into that copy. A
     * null conversation leaves the field null and the topic unattached.
     */
    ConversationContactInsertCallBackExecutor(QugoDbQueryHelper dbHelper,
    		QugoConversation conversation, String conversation_topic, OPERATION_TYPE type, 
    		QugoDbQueryHelperListener listener) {
    	super(dbHelper, listener);
    	this.conversation_topic = conversation_topic;
    	this.type = type;
    	if(conversation != null ){
    		this.conversation = conversation.copy();
    		this.conversation.setConversation_topic(conversation_topic);
    	}
    }

    /**
     * Keeps only the type and the URL array, which is all that QUERY_MULTIPLE_CONV_IDS reads.
     */
    ConversationContactInsertCallBackExecutor(QugoDbQueryHelper dbHelper,
    		 OPERATION_TYPE type,  QugoDbQueryHelperListener listener, String [] imageurls) {
    	super(dbHelper, listener);
    	this.type = type;
    	this.imageurls = imageurls;
    }
    
    /**
     * This and the next constructor differ only in the last parameter's array type. A bare null
     * there needs a cast to compile.
     */
    ConversationContactInsertCallBackExecutor(QugoDbQueryHelper dbHelper,
    		List<QugoDAO> conversationList, String conversation_topic, OPERATION_TYPE type, 
    		QugoDbQueryHelperListener listener, long [] downloaded_times) {
    	super(dbHelper, listener);
    	this.conversation_topic = conversation_topic;
    	this.type = type;
    	this.conversationList = conversationList;
    	this.downloaded_times = downloaded_times;
    }
    
    ConversationContactInsertCallBackExecutor(QugoDbQueryHelper dbHelper,
    		List<QugoDAO> conversationList, String conversation_topic, OPERATION_TYPE type, 
    		QugoDbQueryHelperListener listener, String [] urls) {
    	super(dbHelper, listener);
    	this.conversation_topic = conversation_topic;
    	this.type = type;
    	this.conversationList = conversationList;
    	this.imageurls = urls;
    }
	
	@Override
	protected Object performMultipleDbOperations(int token, QugoDbManager dbManager) {
		Object dbResult = null;
		switch(type){
		case INSERT_MULTIPLE_CONVERSTAION_UPDATE_CONTACT:
			dbResult = processInsertMultipleConversationUpdateContact(token, dbManager);
			break;
		case INSERT_CONVERSTAION_UPDATE_CONTACT: {
			if(DEBUG_ON) Log.v(TAG, "performMultipleDbOperations INSERT_CONVERSTAION_UPDATE_CONTACT");
			dbResult = processInsertConversationUpdateContact(token, dbManager);
		}break;
		case UPDATE_CONVERSTAION_UPDATE_CONTACT:
				if(DEBUG_ON) Log.v(TAG, "performMultipleDbOperations UPDATE_CONVERSTAION_UPDATE_CONTACT");
			dbResult = processUpdateConversationUpdateContact(token, dbManager);
			break;
		case DELETE_CONVERSATION_UPDATE_CONTACT: {
			if(DEBUG_ON) Log.v(TAG, "performMultipleDbOperations DELETE_CONVERSATION_UPDATE_CONTACT");
			dbResult = processDeleteConversationUpdateContact(token, dbManager);
		} break;
		case DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT: {
			dbResult = processDeleteMultipleConversationUpdateContact(token, dbManager);
		} break;
		case DELETE_MULTIPLE_MEDIA_CONVERSATION_UPDATE_CONTACT: {
			dbResult = processDeleteMultipleMediaConversationUpdateContact(token, dbManager);
		} break;
		case RESET_UNREAD_COUNT_CONVERSATION_COUNT: {
			dbResult = processResetConversationUpdateContact(token, dbManager);
		} break;
		case QUERY_MULTIPLE_CONV_IDS: {
			dbResult = processQueryMultipleConversations(token, dbManager);
		}break;
		default: break;
		}
		return dbResult;
	}
	
	@Override
	protected void triggerMultipleCallBack(int token, Object cookie, QugoQueryResult result){
		if(result != null){
			switch(type){
			case INSERT_MULTIPLE_CONVERSTAION_UPDATE_CONTACT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack INSERT_MULTIPLE_CONVERSTAION_UPDATE_CONTACT");
				getAppListener().onInsertConversations(token, result.getRowsAffected());
			} break;
			case INSERT_CONVERSTAION_UPDATE_CONTACT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack INSERT_CONVERSTAION_UPDATE_CONTACT");
				getAppListener().onInsertConversation(startToken, conversation, conversation_topic);
			} break;
			case UPDATE_CONVERSTAION_UPDATE_CONTACT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack UPDATE_CONVERSTAION_UPDATE_CONTACT");
				getAppListener().onUpdateConversation(token, result.getRowsAffected());
			} break;
			case DELETE_CONVERSATION_UPDATE_CONTACT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack DELETE_CONVERSATION_UPDATE_CONTACT");
				// Hands back this executor's stored conversation; nothing from the delete result
				// is passed on.
				getAppListener().onDeleteConversation(token, conversation);
			} break;
			case DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT: 
			case DELETE_MULTIPLE_MEDIA_CONVERSATION_UPDATE_CONTACT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack DELETE_CONVERSATION_UPDATE_CONTACT");
				// Both bulk deletes report the row count of the result their process method
				// returned last. That is the downloaded-media delete when it ran, otherwise the
				// conversation delete.
				getAppListener().onDeleteConvesations(token, result.getRowsAffected());
			} break;
			case RESET_UNREAD_COUNT_CONVERSATION_COUNT: {
				if(DEBUG_ON) Log.d(TAG, " triggerMultipleCallBack RESET_UNREAD_COUNT_CONVERSATION_COUNT");
				// Always reports zero, whatever the reset update changed.
				getAppListener().onUpdateContact(token, 0);
			} break;
			case QUERY_MULTIPLE_CONV_IDS: {
				List<QugoDAO> daoList = result.getDaoList();
				List<QugoConversation> conversations = new ArrayList<QugoConversation>();
				// Each row is cast to QugoConversation, and the listener receives the objects
				// returned by copy() rather than the rows held in result.
				for(QugoDAO dao: daoList){
					QugoConversation contact = (QugoConversation)dao;
					conversations.add(contact.copy());
				}
				getAppListener().onQueryConversation(token, conversations);
			} break;
			default: break;
			}
		}else{
			getAppListener().onError(token, 4);
		}
	}
	
	/**
	 * Deletes the stored conversation, then updates the contact whose pub topic matches. It
	 * returns the contact update result when a contact is found, else the delete result. Both
	 * paths count as success for the callback.
	 */
	private Object processDeleteConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			result = dbManager.deleteSync(conversation);
			QugoContact contact = queryContact(dbManager, conversation_topic);
			if(contact != null){
				// Stamps the contact with a deleted-message state, the current time and the
				// deleted conversation's id. It is updated by pub topic, so the topic is set again
				// here.
				contact.setContact_pub_topic(conversation_topic);
				contact.setContact_Conversation_LastUpdatedTime(System.currentTimeMillis());
				contact.setContact_Conversation_Operation(CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED.ordinal());
				contact.setContact_Modified_Conversation_id(conversation.get_id());
				// The delete result is recycled and cleared before updateSync runs. If the update
				// then throws, the catch block finds null and does not recycle the delete result
				// twice.
				getDbManager().recycle(result);
				result = null;
				result = dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_CONVERSATION_MODIFICATION_UPDATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
			}
		} catch (QugoDbException e) {
			if(result != null)
				getDbManager().recycle(result);
			result = null;		
		}
		return result;
	}
	
	/**
	 * Deletes the listed conversations under conversation_topic. Then, whenever imageurls is
	 * non-null, it deletes downloaded-media rows by URL, even for an empty array, which sends an
	 * empty list. The media result replaces the conversation result. If the media delete throws,
	 * the conversations are already gone but the method returns null.
	 */
	private Object processDeleteMultipleConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			result = dbManager.deleteSync(conversationList, QugoConversationContract.QUERY_TYPES.DELETE_MULTIPLE_IDS, conversation_topic);
			if(result == null){
				result = null;
			}else{
				if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact DELETE_MULTIPLE_IDS rows = "+result.getRowsAffected());
				if((imageurls != null) && (imageurls.length>=0) ){
					// The conversation result is recycled here because result is reassigned to the
					// media delete below.
					getDbManager().recycle(result);
					int size = imageurls.length;
					if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact DELETE_MULTIPLE_IDS urls size  = "+size);
					List<QugoDAO> imageDownloadList = new ArrayList<QugoDAO>(size);
					for(int i = 0; i < size ; i++ ){
						QugoDownloadedMedia media = new QugoDownloadedMedia();
						media.set_media_url(appendQutoes(imageurls[i]));
						imageDownloadList.add(media);
					}
					result = dbManager.deleteSync(imageDownloadList, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL);
					if(result != null){
						if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact image DELETE_MULTIPLE_IDS urls size  = "+result.getRowsAffected());
					}
				}
			}
		} catch (QugoDbException e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Same first step as the URL variant, but media rows are chosen by download time. The
	 * conversation result is kept unless at least one usable time exists.
	 */
	private Object processDeleteMultipleMediaConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			result = dbManager.deleteSync(conversationList, QugoConversationContract.QUERY_TYPES.DELETE_MULTIPLE_IDS, conversation_topic);
			if(result == null){
				result = null;
			}else{
				if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleMediaConversationUpdateContact DELETE_MULTIPLE_IDS rows = "+result.getRowsAffected());
				if((downloaded_times != null) && (downloaded_times.length>=0) ){
					int size = downloaded_times.length;
					if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact DELETE_MULTIPLE_IDS downloaded_times size  = "+size);
					List<QugoDAO> imageDownloadList = new ArrayList<QugoDAO>(size);
					for(int i = 0; i < size ; i++ ){
						QugoDownloadedMedia media = new QugoDownloadedMedia();
						if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact downloaded_times = "+downloaded_times[i]);
						// Example: times {0, 1500, -1} yield one media row with time 1500, so the
						// MEDIA_TIME delete runs. Times {0, 0} yield none, and the conversation
						// delete result is returned.
						if(downloaded_times[i] > 0){
							if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact downloaded_times = "+downloaded_times[i]);
							media.set_download_time(downloaded_times[i]);
							imageDownloadList.add(media);
						}
					}
					if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact imageDownloadList size = "+imageDownloadList.size());
					if(imageDownloadList.size() > 0){
						getDbManager().recycle(result);
						result = dbManager.deleteSync(imageDownloadList, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_TIME);
						if(result != null){
							if(DEBUG_ON) Log.d(TAG, " processDeleteMultipleConversationUpdateContact image DELETE_MULTIPLE_IDS downloaded time size  = "+result.getRowsAffected());
						}
					}
				}
			}
		} catch (QugoDbException e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Any QugoDbException is swallowed and leaves result null, so the listener hears onError
	 * instead of onInsertConversations.
	 */
	private Object processInsertMultipleConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			result = dbManager.insertUpdateSync(conversationList, QugoConversationContract.QUERY_TYPES.INSERT_MULTIPLE_CONVERSATION);
		} catch (QugoDbException e) {
		}
		return result;
	}
	/**
	 * On success the callback reports the stored conversation, not this insert result. A thrown
	 * exception leaves null, which leads to onError.
	 */
	private Object processInsertConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			result = dbManager.insertSync(conversation);
		} catch (QugoDbException e) {
		}
		return result;
	}
	
	/**
	 * Updates only the fields grouped under CONVERSATION_STATUS, for the row this conversation
	 * identifies.
	 */
	private Object processUpdateConversationUpdateContact(int token, QugoDbManager dbManager){
		if(DEBUG_ON) Log.v(TAG, "processUpdateConversationUpdateContact UPDATE_CONVERSTAION_UPDATE_CONTACT conversation = "+conversation);
		QugoQueryResult result = null;
		try {
			result = dbManager.updateSync(conversation,
					QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS);
			
		} catch (QugoDbException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * An empty QugoConversation serves only as the query template. The conversations are selected
	 * by the join with downloaded media using imageurls.
	 */
	private Object processQueryMultipleConversations(int token, QugoDbManager dbManager){
		
		if(DEBUG_ON) Log.v(TAG, "processUpdateConversationUpdateContact UPDATE_CONVERSTAION_UPDATE_CONTACT conversation = "+conversation);
		QugoQueryResult result = null;
		try {
			QugoDAO dao = new QugoConversation();
			result = dbManager.joinQuerySyncMultiple(dao, JOIN_TYPES.JOIN_CONVERSATION_MEDIA_DOWNLOAD, imageurls);
		} catch (QugoDbException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Looks up the contact by pub topic. It returns null when the query fails, returns nothing, or
	 * matches more or fewer than one row. Example: two contacts sharing the topic give null, so
	 * processDeleteConversationUpdateContact skips the contact update.
	 */
	private QugoContact queryContact(QugoDbManager dbManager, String conversation_topic){
		QugoContact contact = null;
		QugoContact conversation_contact = new QugoContact();
		conversation_contact.setContact_pub_topic(conversation_topic);
		QugoQueryResult qugoQueryResult = null;
		try {
			qugoQueryResult = dbManager.querySync(conversation_contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
			if(qugoQueryResult == null )
				return null;
			List<QugoDAO> contacts = qugoQueryResult.getDaoList();
			if(contacts == null || contacts.size() !=1  )
				return null;
			// the query template itself receives the stored contact's values
			contact = conversation_contact;
			contact.copy((QugoContact)contacts.get(0));
			
			dbManager.recycle(qugoQueryResult);
		}catch (QugoDbException e2) {
			contact = null;
		}
		return contact;
	}
	
	/**
	 * Writes zero to every unread and conversation-tracking field of the contact matching
	 * conversation_topic. Exceptions are swallowed, so a failure returns null and ends in onError.
	 */
	private Object processResetConversationUpdateContact(int token, QugoDbManager dbManager){
		QugoQueryResult result = null;
		try {
			if(DEBUG_ON) Log.d(TAG, " processResetConversationUpdateContact conversation_topic = "+conversation_topic);
			QugoContact contact = new QugoContact();
			contact.setContact_pub_topic(conversation_topic);
			contact.setUnreadCountUpdateValue(0);
			contact.setContact_unread_count(0);
			contact.setContact_Conversation_LastUpdatedTime(0);
			contact.setContact_Conversation_Operation(0);
			contact.setContact_Modified_Conversation_id(0);
			contact.setContact_Conversation_Count(0);
			result = dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.RESET_UNREAD_CONTACT_CONVERSATION, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
		} catch (QugoDbException e) {
		}
		return result;
	}
	/**
	 * This executor only reports through triggerMultipleCallBack. This hook and the
	 * single-operation callbacks below have no behaviour of their own.
	 */
	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		return null;
	}
	
	@Override
	public void triggerInsertCallBack(int token, int id, QugoDAO dbResult) {
	}
	@Override
	public void triggerBulkInsertCallBack(int token, int rowsAffected) {
	}
	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> dbResult, boolean last) {
	}
	@Override
	public void triggerUpdateCallBack(int token, int rowsAffected) {
	}
	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dbResult) {
	}
	@Override
	public void triggerDeletesCallBack(int token, int rowsAffected) {
	}
}
