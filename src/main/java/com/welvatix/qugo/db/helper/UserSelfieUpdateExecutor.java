package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.List;

import unnamed.FeatureFlags;

/**
 * Writes the image to the active user, then to the contact whose pub topic matches. Only the user
 * update count is reported.
 */
public class UserSelfieUpdateExecutor extends DaoCallBackExecutor {
	private static final String TAG = "UserSelfieUpdateExecutor";
	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	enum OPERATION_TYPE {
		USER_SELFIE_IMAGE
	}

	/**
	 * Null after the two-argument constructor. Switching on a null enum throws
	 * NullPointerException, so performMultipleDbOperations needs the five-argument constructor.
	 */
	OPERATION_TYPE operationType = null;
	byte[] image = null;
	String activeUserSubTopic = null;

	/**
	 * Constructor for this class
	 * 
	 * @param dbQueryHelper
	 *            the query helper managing this obect
	 * @param listener
	 *            the object which should be notified on various events
	 */
	UserSelfieUpdateExecutor(QugoDbQueryHelper dbQueryHelper,
			QugoDbQueryHelperListener listener) {
		super(dbQueryHelper, listener);

	}

	/**
	 * Constructor for call back executor
	 * 
	 * @param dbQueryHelper
	 *            the query helper managing this obect
	 * @param listener
	 *            the object which should be notified on various events
	 * @param operationType
	 *            the type of operation like update user image & selfie, update
	 *            selfie etc.
	 * @param image
	 *            binary data for the image
	 * @param userPubTopic
	 *            the active user's publish topic
	 */

	UserSelfieUpdateExecutor(QugoDbQueryHelper dbQueryHelper,
			QugoDbQueryHelperListener listener, OPERATION_TYPE operationType,
			byte[] image, String userPubTopic) {
		super(dbQueryHelper, listener);
		this.operationType = operationType;
		this.image = image;
		// Holds the userPubTopic argument. It is matched against the contact pub topic when the
		// contact image is updated.
		this.activeUserSubTopic = userPubTopic;

	}

	@Override
	protected Object performMultipleDbOperations(int token,
			QugoDbManager dbManager) {
		Object obj = null;

		switch (this.operationType) {

		case USER_SELFIE_IMAGE:
			obj = this.updateUserAndSelfieImage(token, dbManager);
			break;
		}

		return obj;

	}

	@Override
	protected void triggerMultipleCallBack(int token, Object obj,
			QugoQueryResult queryResult) {

		// A null result comes from a failed or thrown user update and becomes onError.
		if (queryResult != null) {
			switch (this.operationType) {

			case USER_SELFIE_IMAGE:
				if (DEBUG_ON) {
					Log.d(TAG, " triggerMultipleCallBack UPDATE USER IMAGE");
				}
				// The count comes from the user update only; the contact update outcome is not
				// reported.
				this.getAppListener().onUpdateUser(token,
						queryResult.getRowsAffected());
				break;
			}
		} else {
			this.getAppListener().onError(token, 4);
		}
	}

	/**
	 * This method performs the database operation to update user image & selfie
	 * 
	 * @param token
	 *            the ID to uniquely identify the request operation
	 * @param dbManager
	 *            the database manager, this can be used to execute database
	 *            operations
	 * @return Object encapsulted the data whatever the listener would like to
	 *         receive
	 */

	private Object updateUserAndSelfieImage(int token, QugoDbManager dbManager) {
		if (DEBUG_ON) {
			Log.d(TAG, " updateUserAndSelfieImage ");
		}
		QugoQueryResult qResult = null;
		try {
			QugoUser user = new QugoUser();
			user.setUser_image(this.image);
			qResult = dbManager.updateSync(user,
					QugoUserContract.UPDATE_TYPES.USER_IMAGE,
					QugoUserContract.QUERY_TYPES.ACTIVE);
			if (qResult != null) {
				// The contact is changed only when exactly one active user row changed. With 0 or
				// several rows, null is returned and the listener gets onError.
				if (qResult.getRowsAffected() == 1) {
					if (DEBUG_ON) {
						Log.d(TAG, " updateUserAndSelfieImage updated user image ");
					}
					QugoContact contact = new QugoContact();

					contact.setContact_pub_topic(this.activeUserSubTopic);

					QugoQueryResult qResultContact = null;
					contact.setContact_image(this.image);
					qResultContact = dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE,
							QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

					if (qResultContact != null) {
						if (DEBUG_ON) {
							Log.d(TAG, " updateUserAndSelfieImage updated selfie image ");
						}
						// Recycle the contact result to the pool
						this.getDbManager().recycle(qResultContact);
					}

					// return the user update result
					return qResult;
				}
			}
			if (DEBUG_ON) {
				Log.d(TAG, " updateUserAndSelfieImage updated user image FAILED");
			}
			// Null is returned on this path, so no caller can release this result.
			if (qResult != null) {
				this.getDbManager().recycle(qResult);
			}
		} catch (QugoDbException e) {
			// The exception is swallowed; the null return makes triggerMultipleCallBack send
			// onError.
			e.printStackTrace();
		}

		return null;

	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {

		// Per-row callbacks are empty here; all work goes through performMultipleDbOperations and
		// triggerMultipleCallBack.
		return null;
	}

	@Override
	public void triggerBulkInsertCallBack(int token, int rowsModified) {

	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {

	}

	@Override
	public void triggerDeletesCallBack(int token, int rowsModified) {

	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {

	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList,
			boolean single) {

	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsModified) {

	}

}
