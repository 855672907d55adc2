package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

/**
 * The Class DownloadedMediaCallBackExecutor.
 */
public class DownloadedMediaCallBackExecutor extends DaoCallBackExecutor{
	
	private static final String TAG = "DownloadedImageCallBackExecutor";
	
	/** Constant value that states whether debug logging is switched on or off. */
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

	/** Creates the executor with the given helper and listener. */
	DownloadedMediaCallBackExecutor(QugoDbQueryHelper qugoDBHelper, QugoDbQueryHelperListener appListener) {
		super(qugoDBHelper, appListener);
	}


	/** Create a copy of the QugoDownloadedMedia object.
	 * 
	 * @param daoObj QugoDownloadedMedia to be copied
	 * @return a copied QugoDownloadedMedia object */
	@Override
	public QugoDAO copyDAO(QugoDAO daoObj) {
		// Only QugoDownloadedMedia is accepted; any other DAO type throws ClassCastException.
		QugoDownloadedMedia image = (QugoDownloadedMedia) daoObj;
		return image.copy();
	}
	
	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerBulkInsertCallBack(int, int)
	 */
	@Override
	public void triggerBulkInsertCallBack(int token, int rowAffected) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeleteCallBack(int, com.welvatix.qugo.db.dao.QugoDAO)
	 */
	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {

		// executeDelete has already checked the listener for null before calling this.
		getAppListener().onDeleteDownloadedMedia(token, (QugoDownloadedMedia) dao);

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerDeletesCallBack(int, int)
	 */
	@Override
	public void triggerDeletesCallBack(int token, int rowsAffected) {

	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerInsertCallBack(int, int, com.welvatix.qugo.db.dao.QugoDAO)
	 */
	@Override
	public void triggerInsertCallBack(int token, int _ID, QugoDAO retrievedDAO) {
		QugoDownloadedMedia image = (QugoDownloadedMedia) retrievedDAO;
		if (DEBUG_ON) {
			Log.d(TAG, "triggerInsertCallBack id= " + _ID + " topic = "
					+ image);
		}
		// The stored copy gets the generated id before it is passed on, so the listener sees the
		// row's key.
		image.set_id(_ID);
		QugoDbQueryHelperListener appListener = getAppListener();
		appListener.onInsertDownloadedMedia(token, image);
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerQueryCallBack(int, java.util.List, boolean)
	 */
	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> topicList,
			boolean isJoin) {
					// Join results are not forwarded. Each DAO is copied because the list belongs
					// to the result, which is recycled after this callback returns. An empty
					// result still reaches the listener as an empty list.
					if (!isJoin) {
			List<QugoDownloadedMedia> finalTopicList = new ArrayList<QugoDownloadedMedia>();
			for (QugoDAO dao : topicList) {
				finalTopicList.add(((QugoDownloadedMedia) dao).copy());
			}
			getAppListener().onQueryDownloadedMediaForContact(token,finalTopicList);
		}
	}

	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.helper.DaoCallBackExecutor#triggerUpdateCallBack(int, int)
	 */
	@Override
	public void triggerUpdateCallBack(int token, int rowAffected) {

	}
}
