package com.welvatix.qugo.db.internal.impl;

/**
 * A delete. Only the selection, its arguments and the uri can be read. The other getters throw
 * from the base class.
 */
class QugoDeleteQueryImpl extends QugoQueryImpl {

	@Override
	protected QugoQueryImpl copy() {
		QugoDeleteQueryImpl impl = new QugoDeleteQueryImpl();

		return copy(impl);
	}

	@Override
	public int getOperationType() {
		return 2;
	}

	@Override
	public String getSelection() {
		return selection;
	}

	@Override
	public String[] getSelectionArgs() {
		return selectionArgs;
	}

}
