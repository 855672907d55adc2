/*
 * Turns the generic DAO callbacks into conversation-specific listener calls, casting each QugoDAO
 * to QugoConversation and passing it on with its request ID. Query batches and copyDAO hand out
 * copies, so the listener never receives the DAO instances themselves.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.ArrayList;
import java.util.List;

public class ConversationCallBackExecutor extends DaoCallBackExecutor {

	
	ConversationCallBackExecutor(QugoDbQueryHelper binder,
			QugoDbQueryHelperListener listener) {
		super(binder, listener);
	}

	@Override
	public void triggerInsertCallBack(int reqId, int status, QugoDAO dao) {
		// For an insert, status is treated as the new row ID and is written into the conversation
		// before the listener sees it.
		QugoConversation conversation = (QugoConversation) dao;
		conversation.set_id(status);

		getAppListener().onInsertConversation(reqId, conversation);
	}

	@Override
	public void triggerQueryCallBack(int reqId, List<QugoDAO> cookie,
			boolean isLast) {
		// The closing call with isLast set to true is dropped; each earlier batch reaches the
		// listener as its own callback.
		if (!isLast) {
			List<QugoConversation> conversationList = new ArrayList<QugoConversation>();
			for (QugoDAO dao : cookie) {
				conversationList.add(((QugoConversation) dao).copy());
			}
			// isQueryAllVisible, inherited from DaoCallBackExecutor, chooses which listener method
			// receives the batch.
			if (!isQueryAllVisible)
				getAppListener().onQueryConversation(reqId, conversationList);
			else
				getAppListener().onQueryAllVisibleConversation(reqId,
						conversationList);
		}
	}

	@Override
	public void triggerUpdateCallBack(int reqId, int status) {
		getAppListener().onUpdateConversation(reqId, status);
	}

	@Override
	public void triggerDeleteCallBack(int reqId, QugoDAO dao) {
		getAppListener().onDeleteConversation(reqId, (QugoConversation) dao);
	}

	@Override
	public void triggerBulkInsertCallBack(int reqId, int status) {
		getAppListener().onInsertConversations(reqId, status);
	}

	@Override
	public void triggerDeletesCallBack(int reqId, int status) {
		getAppListener().onDeleteConvesations(reqId, status);
	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		// Throws ClassCastException for any DAO that is not a QugoConversation.
		QugoConversation conversation = ((QugoConversation) dao); 
		return conversation.copy();
	}


}
