package com.welvatix.qugo.db.internal.impl;

import android.content.ContentValues;

/**
 * An update. The content values, the selection, its arguments and the uri can be read. The other
 * getters throw from the base class.
 */
class QugoUpdateQueryImpl extends QugoQueryImpl {

	@Override
	protected QugoQueryImpl copy() {
		QugoUpdateQueryImpl impl = new QugoUpdateQueryImpl();

		return copy(impl);
	}

	@Override
	public ContentValues getContentValues() {
		return content;
	}

	@Override
	public int getOperationType() {
		return 3;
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
