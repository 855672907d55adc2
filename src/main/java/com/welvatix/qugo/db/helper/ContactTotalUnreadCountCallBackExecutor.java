/*
 * Turns a contact query result into one number. triggerQueryCallBack adds up the unread count of
 * each row and passes the sum, with the token, to onQueryTotalUnreadCount.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.List;

/**
 * Reports the sum of the unread counts of all contacts. The CONTACT_TOTAL_UNREAD_QUERY rows carry
 * the sum in their unread count.
 */
public class ContactTotalUnreadCountCallBackExecutor extends ContactCallBackExecutor {

	ContactTotalUnreadCountCallBackExecutor(QugoDbQueryHelper dbhelper, QugoDbQueryHelperListener listener) {
		super(dbhelper, listener);
	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean isPartial) {
		int totalUnreadCount = 0;
		// An empty list reports 0. isPartial is ignored, so a partial result is summed and
		// reported like a full one, and every entry is cast to QugoContact.
		for (QugoDAO contact : daoList) {
			totalUnreadCount += ((QugoContact) contact).getContact_unread_count();
		}
		getAppListener().onQueryTotalUnreadCount(token, totalUnreadCount);
	}
}
