/*
 * An insert query exposing its content values and URI under operation type 1. Selection,
 * projection and sort still throw through the base class.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentValues;
import android.net.Uri;

class QugoInsertQueryImpl extends QugoQueryImpl {

	@Override
	protected QugoQueryImpl copy() {
		// The base copy(impl) fills in the shared fields of the new instance.
		QugoInsertQueryImpl impl = new QugoInsertQueryImpl();

		return copy(impl);
	}

	@Override
	public ContentValues getContentValues() {
		return content;
	}

	@Override
	public int getOperationType() {
		return 1;
	}

	@Override
	public Uri getUri() {
		return uri;
	}

}
