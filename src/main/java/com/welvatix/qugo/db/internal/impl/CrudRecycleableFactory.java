/*
 * Builds the concrete query object for one operation code, so that each ObjectPool created in
 * QugoDbContractImpl.initializeRecycler holds the QugoQueryImpl subclass that getImpl later casts
 * to.
 */
package com.welvatix.qugo.db.internal.impl;

import unnamed.Recyclable;
import unnamed.Factory;

class CrudRecycleableFactory implements Factory<QugoQueryImpl> {
	/**
	 * Operation code fixed at construction; create switches on it on every call.
	 */
	int type = -1;

	CrudRecycleableFactory(int type) {
		this.type = type;
	}

	@Override
	public QugoQueryImpl create() {
		Recyclable recycler = null;
		switch (type) {
		case QugoDbContractImpl.BULK_INSERT:
			recycler = new QugoBulkInsertQueryImpl();
			break;
		case QugoDbContractImpl.DELETE:
			recycler = new QugoDeleteQueryImpl();
			break;
		case QugoDbContractImpl.INSERT:
			recycler = new QugoInsertQueryImpl();
			break;
		case QugoDbContractImpl.JOIN_QUERY:
			recycler = new QugoJoinQueryImpl();
			break;
		case QugoDbContractImpl.QUERY:
			recycler = new QugoQueryQueryImpl();
			break;
		case QugoDbContractImpl.UPDATE:
			recycler = new QugoUpdateQueryImpl();
			break;

		}
		// For a code with no case, such as DELETE_MULTIPLE (5), recycler stays null and create
		// returns null.
		return (QugoQueryImpl) recycler;
	}

}
