package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPushNotification;

import java.util.List;

import unnamed.FeatureFlags;

/**
 * The Class PushNotificationCallBackExecutor.
 */
public class PushNotificationCallBackExecutor extends DaoCallBackExecutor {
	
	private static final String TAG = "PushNotificationCallBackExecutor";
	
	/** Constant value that states whether debug logging is switched on or off. */
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

	/**
	 * Instantiates a new push notification call back executor.
	 *
	 * @param qskDbQueryHelper the db query helper
	 * @param appListener the app listener
	 */
	PushNotificationCallBackExecutor(QugoDbQueryHelper qskDbQueryHelper, QugoDbQueryHelperListener appListener) {
		// Only results of single-DAO deletes reach the listener. Every other trigger method in
		// this executor drops its result.
		super(qskDbQueryHelper, appListener);
	}

	/**
	 * Create a copy of the QugoPushNotification object.
	 * 
	 * @param daoObj QugoPushNotification to be copied
	 * @return a copied QugoPushNotification object
	 */
	@Override
	public QugoDAO copyDAO(QugoDAO daoObj) {
		// Only QugoPushNotification is accepted; any other DAO type throws ClassCastException.
		QugoPushNotification notification = (QugoPushNotification) daoObj;
		return notification.copy();
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerBulkInsertCallBack(int, int)
	 */
	@Override
	public void triggerBulkInsertCallBack(int token, int rowAffected) {
			// Not handled by this executor
		
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeleteCallBack(int, com.welvatix.qugo.db.dao.QugoDAO)
	 */
	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {
		// dao is the copy stored by startDelete(dao). Deletes started with a list go to
		// triggerDeletesCallBack instead, which ignores them here.
		QugoDbQueryHelperListener appListener = getAppListener();
		appListener.onDeletePushNotification(token, (QugoPushNotification) dao);

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeletesCallBack(int, int)
	 */
	@Override
	public void triggerDeletesCallBack(int token, int rowsAffected) {
		// Not handled by this executor
		
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerInsertCallBack(int, int, com.welvatix.qugo.db.dao.QugoDAO)
	 */
	@Override
	public void triggerInsertCallBack(int token, int _ID, QugoDAO retrievedDAO) {
		// Not handled by this executor
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerQueryCallBack(int, java.util.List, boolean)
	 */
	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> topicList, boolean isJoin) {
		// Not handled by this executor
		
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerUpdateCallBack(int, int)
	 */
	@Override
	public void triggerUpdateCallBack(int token, int rowAffected) {
		// Not handled by this executor
		
	}
}
