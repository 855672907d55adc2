/*
 * Runs a join query that links the given conversation to its recent animation ID, then hands the
 * matching conversations to the app listener as copies. The five-argument constructor selects the
 * one operation. performMultipleDbOperations dispatches on that operation to run the query, and
 * triggerMultipleCallBack either forwards a non-null result through sendQueryResult or reports an
 * error. The single-record trigger methods do nothing, and copyDAO returns null, so data reaches
 * the listener only through the multiple-operation path.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class ConversationAnimationByAvatarCallbackExecutor extends
		DaoCallBackExecutor {

	 
	private static final String TAG = "ConversationAnimationByAvatarCallbackExecutor";
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

	/**
	 * Both performMultipleDbOperations and triggerMultipleCallBack switch on this value, so any
	 * new constant needs a case in each of them.
	 */
	enum OPERATION_TYPE {
		CONVERSATION_ANIMATION_BY_NAME
	}

	/**
	 * Only the five-argument constructor sets this; the two-argument constructor leaves it null.
	 */
	OPERATION_TYPE operationType = null;
	String avatarHash = null;
	 
	QugoConversation conversation = null;
	int avatar_category = 0;
	
	private Object processRecentlyUsedAnimationByAvatarName(int reqId,
			QugoDbManager conn) {
		// If the join throws a QugoDbException, the exception is printed only when debugging, and
		// null is returned in place of a result.
		QugoQueryResult result = null;
		try {
			result = conn.joinQuerySync(conversation,
					QugoConversationContract.JOIN_TYPES.JOIN_CONVERSATION_RECENT_ANIMATION_ID);
			
		} catch (QugoDbException e) {
			if (DEBUG_ON)
				e.printStackTrace();
		}
		return result;
	}
 
	

	@Override
	protected Object performMultipleDbOperations(int reqId, QugoDbManager conn) {
		Object result = null;
		switch (operationType) {
		case CONVERSATION_ANIMATION_BY_NAME:
			result = processRecentlyUsedAnimationByAvatarName(reqId, conn);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void triggerMultipleCallBack(int reqId, Object cookie,
			QugoQueryResult result) {

		// A null result, as returned when the join query fails, is reported through onError with
		// code 4 instead of a conversation list.
		if (result != null) {
			switch (operationType) {
			case CONVERSATION_ANIMATION_BY_NAME:
				if (DEBUG_ON)
					Log.d(TAG,
							" triggerMultipleCallBack ANIMATIONS BY AVATAR NAME");
				sendQueryResult(reqId, cookie, result);
				break;

			default:
				break;
			}
		} else {
			// got error from  manager
			getAppListener().onError(reqId, 4);
		}
	}

 
 
	

	private void sendQueryResult(int reqId, Object cookie,
			QugoQueryResult result) {
		if (DEBUG_ON)
			Log.v(TAG, " sendQueryResult result =  " + result);
		if (result != null) {
			List<QugoDAO> daoList = result.getDaoList();
			List<QugoConversation> conversationList = new ArrayList<QugoConversation>();
			// sending the copy of all the values. this is to avoid the return
			// object being modified by listener.
			if (daoList != null)
				for (QugoDAO dao : daoList) {
					// Every DAO in the result must be a QugoConversation, or this cast throws
					// ClassCastException.
					conversationList.add(((QugoConversation) dao).copy());
				}
			if (DEBUG_ON)
				Log.v(TAG,
						" sendQueryResult result conversationList size =   "
								+ conversationList.size());
			getAppListener().onQueryConversation(reqId, conversationList);
		}
	}

	@Override
	public void triggerInsertCallBack(int reqId, int status, QugoDAO dao) {

	}

	@Override
	public void triggerQueryCallBack(int reqId, List<QugoDAO> cookie,
			boolean isLast) {

	}

	@Override
	public void triggerUpdateCallBack(int reqId, int status) {

	}

	@Override
	public void triggerDeleteCallBack(int reqId, QugoDAO dao) {

	}

	@Override
	public void triggerBulkInsertCallBack(int reqId, int status) {
		// not implemented
	}

	@Override
	public void triggerDeletesCallBack(int reqId, int status) {

	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		// Returns null because this executor builds its copies itself in sendQueryResult.
		return null;
	}

	ConversationAnimationByAvatarCallbackExecutor(QugoDbQueryHelper binder,
			QugoDbQueryHelperListener listener) {
		super(binder, listener);
	}

	/**
	 * Stores the conversation and avatar name and selects CONVERSATION_ANIMATION_BY_NAME, so
	 * performMultipleDbOperations will run the join query.
	 */
	ConversationAnimationByAvatarCallbackExecutor(QugoDbQueryHelper binder,
			QugoDbQueryHelperListener listener, QugoConversation conversation,
			int cookie, String avatarName) {
		super(binder, listener);
		avatarHash = avatarName;
		this.conversation = conversation;
		operationType = OPERATION_TYPE.CONVERSATION_ANIMATION_BY_NAME;
	}
	
}
