/*
 * Turns the helper's generic DAO results for server info into typed listener calls. Inserts stamp
 * the new row id onto the DAO, a query may yield at most one row, and updates and single deletes
 * pass through the count or the DAO. Bulk inserts and multi-row deletes produce no callback.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoServerInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerInfoCallBackExecutor extends DaoCallBackExecutor {

	ServerInfoCallBackExecutor(QugoDbQueryHelper dbQueryHelper,
			QugoDbQueryHelperListener listener) {
		super(dbQueryHelper, listener);

	}

	@Override
	public QugoDAO copyDAO(QugoDAO dao) {
		return ((QugoServerInfo) dao).copy();
	}

	@Override
	public void triggerBulkInsertCallBack(int token, int rowsModified) {

	}

	@Override
	public void triggerDeleteCallBack(int token, QugoDAO dao) {
		QugoServerInfo copiedDao = (QugoServerInfo) dao;
		this.getAppListener().onDeleteServerInfo(token, copiedDao);

	}

	@Override
	public void triggerDeletesCallBack(int token, int rowsModified) {
	}

	@Override
	public void triggerInsertCallBack(int token, int id, QugoDAO dao) {
		QugoServerInfo serverInfo = (QugoServerInfo) dao;
		// The listener sees the inserted DAO itself, already carrying its new row id.
		serverInfo.set_id(id);
		this.getAppListener().onInsertServerInfo(token, serverInfo);

	}

	@Override
	public void triggerQueryCallBack(int token, List<QugoDAO> daoList,
			boolean single) {

		// When single is true, no callback fires at all.
		if (!single) {
			List<QugoServerInfo> ServerInfoList = new ArrayList<QugoServerInfo>();
			for (QugoDAO dao : daoList) {
				ServerInfoList.add((QugoServerInfo) dao);
			}
			// Two or more rows end in onError with code 4. An empty list yields null, and a list
			// of one yields a copy of its only element.
			if (ServerInfoList.size() > 1) {
				// report an error when more than 1 server info row is found
				this.getAppListener().onError(token, 4);
			} else {
				QugoServerInfo serverInfo = ServerInfoList.isEmpty() ? null : ServerInfoList.get(0).copy();
				this.getAppListener().onQueryServerInfo(token, serverInfo);
			}
		}
	}

	@Override
	public void triggerUpdateCallBack(int token, int rowsModified) {
		this.getAppListener().onUpdateServerInfo(token, rowsModified);
	}
}
