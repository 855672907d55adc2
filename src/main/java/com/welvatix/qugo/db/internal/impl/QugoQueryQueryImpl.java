/*
 * A plain select query that exposes content, projection, selection, arguments and sort under
 * operation type 4.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentValues;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;

class QugoQueryQueryImpl extends QugoQueryImpl {

	/**
	 * This field hides the base qTypes. setQueryType and getQueryType use it, so the base toString
	 * shows qTypes as null, and copy does not carry it.
	 */
	private QUGO_QUERY_TYPES qType;

	@Override
	protected QugoQueryImpl copy() {
		QugoQueryQueryImpl impl = new QugoQueryQueryImpl();

		return copy(impl);
	}

	@Override
	public ContentValues getContentValues() {
		return content;
	}

	@Override
	public int getOperationType() {
		return 4;
	}

	@Override
	public String[] getProjection() {
		return projection;
	}

	@Override
	public QUGO_QUERY_TYPES getQueryType() {
		return qType;
	}

	@Override
	public String getSelection() {
		return selection;
	}

	@Override
	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	@Override
	public String getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setQueryType(QUGO_QUERY_TYPES mQType) {
		qType = mQType;
	}
}
