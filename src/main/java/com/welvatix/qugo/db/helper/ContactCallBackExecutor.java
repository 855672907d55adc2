/*
 * Converts completions of single contact database operations into contact-specific listener calls,
 * copying DAOs before the listener receives them. Deletion takes two steps. When the delete
 * registered under the inherited startToken completes, the deleted contact is read from
 * dbhelper.sparseDAOArray and the deletion of its downloaded images is started. This executor is
 * registered under the returned token, and onDeleteContact fires only when that second completion
 * arrives.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class ContactCallBackExecutor extends DaoCallBackExecutor {

	private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
	private static final String TAG = ContactCallBackExecutor.class.getSimpleName();
	/**
	 * Holds -1 until an image deletion has been started; incoming delete tokens are compared
	 * against it.
	 */
	int contact_imageDownloadToken = -1;

	ContactCallBackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		// The cast requires a QugoContact; any other DAO type throws ClassCastException.
		return ((QugoContact) dao).copy();
	}

	@Override
	public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {
		QugoContact contact = (QugoContact) dao;

		if (DEBUG_ON)
			Log.d(TAG, "triggerInsertCallBack token = " + token);

		// The row id from the insert is written onto the contact before it is handed out.
		contact.set_id(rowId);

		getAppListener().onInsertContact(token, contact);
	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsUpdated) {

		if (DEBUG_ON)
			Log.d(TAG, "triggerUpdateCallBack token = " + token);

		getAppListener().onUpdateContact(token, rowsUpdated);
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {

		if (DEBUG_ON)
			Log.d(TAG, "triggerQueryCallBack token = " + token);

		// Complete results go to one of two callbacks depending on the inherited isQueryAllVisible
		// flag; partial results always go to onQueryContact.
		if (!isPartial) {

			List<QugoContact> contactList = new ArrayList<QugoContact>();

			for (QugoDAO contact : daoList) {
				// Each element is copied, so the listener does not hold the objects that daoList
				// refers to.
				contactList.add(((QugoContact) contact).copy());
			}
			if (!isQueryAllVisible) {
				getAppListener().onQueryContact(token, contactList);
			} else {
				getAppListener().onQueryAllVisibleContacts(token, contactList);
			}

		} else {

			List<QugoContact> contactList = new ArrayList<QugoContact>();

			for (QugoDAO contact : daoList) {
				contactList.add(((QugoContact) contact).copy());
			}
			getAppListener().onQueryContact(token, contactList);

		}
	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {
		if (DEBUG_ON)
			Log.d(TAG, "triggerDeleteCallBack token = " + token);

		if (startToken == token) {
			QugoContact deletedContact = (QugoContact) dbhelper.sparseDAOArray.get(startToken);
			try {
				contact_imageDownloadToken = dbhelper.deleteDownloadedImageByContact(getAppListener(),
						deletedContact.getContact_pub_topic());
				// Registering this executor under the image token routes that completion back into
				// this method.
				dbhelper.sparseArray.put(contact_imageDownloadToken, this);
			} catch (QugoDbException e) {
				e.printStackTrace();
			}
		}
		// The contact row delete alone never reaches the listener; only the image deletion's
		// completion reports it.
		if (contact_imageDownloadToken == token) {
			getAppListener().onDeleteContact(token, (QugoContact) dao);
		}

	}

	@Override
	public void triggerBulkInsertCallBack(int token, int rowsInserted) {
		getAppListener().onInsertContacts(token, rowsInserted);
	}

	@Override
	public void triggerDeletesCallBack(int token, int deleteCount) {
		getAppListener().onDeleteContacts(token, deleteCount);
	}
}
