/*
 * An insert query that carries an array of rows instead of a single ContentValues and reports
 * operation type 8.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentValues;

public class QugoBulkInsertQueryImpl extends QugoInsertQueryImpl {

	ContentValues[] allValues = null;

	@Override
	protected QugoQueryImpl copy() {
		QugoBulkInsertQueryImpl impl = new QugoBulkInsertQueryImpl();

		// The copy shares the same array, so later edits to its elements show in both copies.
		impl.allValues = allValues;

		return copy(impl);
	}

	public ContentValues[] getAllContentValues() {
		return allValues;
	}

	@Override
	public int getOperationType() {
		return 8;
	}

	public void setAllContentValues(ContentValues[] bulkValues) {
		allValues = bulkValues;
	}
}
