/*
 * Base for all query kinds, holding every query part in protected fields. The getters for the
 * parts throw QugoDbQueryUnsupportedOperationException unless a subclass overrides them. Each
 * subclass fills only the parts its operation uses. Subclasses copy by building their own instance
 * and passing it to copy(impl), which transfers the common fields. Through Recyclable, clear
 * empties the fields so an instance can be reused.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.ContentValues;
import android.net.Uri;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.util.Arrays;

import unnamed.Recyclable;

public abstract class QugoQueryImpl implements Recyclable, QugoQuery {

	private static final String ERROR_NOT_SUPPORTED = "Operation is not supported";

	protected ContentValues content = null;

	protected String selection = null;

	protected Uri uri = null;

	protected String[] selectionArgs = null;

	protected String sortOrder = null;

	protected String[] projection = null;

	protected QUGO_QUERY_TYPES qTypes = null;

	@Override
	public void clear() {
		content = null;
		selection = null;
		uri = null;
		selectionArgs = null;
		sortOrder = null;
		projection = null;
	}

	protected abstract QugoQueryImpl copy();

	/**
	 * A shallow copy: the ContentValues and arrays are shared, not cloned, and qTypes is not
	 * copied.
	 */
	protected QugoQueryImpl copy(QugoQueryImpl impl) {
		impl.content = content;
		impl.selection = selection;
		impl.uri = uri;
		impl.selectionArgs = selectionArgs;
		impl.sortOrder = sortOrder;
		impl.projection = projection;
		return impl;
	}

	@Override
	public ContentValues getContentValues()
			throws QugoDbQueryUnsupportedOperationException {
		// The base throws for the content values, projection, selection, arguments and sort. A
		// subclass must override a getter to expose that part.
		throw new QugoDbQueryUnsupportedOperationException(ERROR_NOT_SUPPORTED);
	}

	@Override
	public int getOperationType() {
		return 0;
	}

	@Override
	public String[] getProjection()
			throws QugoDbQueryUnsupportedOperationException {
		throw new QugoDbQueryUnsupportedOperationException(ERROR_NOT_SUPPORTED);
	}

	public QUGO_QUERY_TYPES getQueryType() {
		return qTypes;
	}

	@Override
	public String getSelection() throws QugoDbQueryUnsupportedOperationException {
		throw new QugoDbQueryUnsupportedOperationException(ERROR_NOT_SUPPORTED);
	}

	@Override
	public String[] getSelectionArgs()
			throws QugoDbQueryUnsupportedOperationException {
		throw new QugoDbQueryUnsupportedOperationException(ERROR_NOT_SUPPORTED);
	}

	@Override
	public String getSortOrder() throws QugoDbQueryUnsupportedOperationException {
		throw new QugoDbQueryUnsupportedOperationException(ERROR_NOT_SUPPORTED);
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public void initialize() {
	}

	public void setContentValues(ContentValues values) {
		content = values;
	}

	public void setProjection(String[] projVal) {
		projection = projVal;
	}

	public void setQueryType(QUGO_QUERY_TYPES qTypes) {
		this.qTypes = qTypes;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public void setSelectionArgs(String[] selectArgs) {
		selectionArgs = selectArgs;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return "QugoQueryImpl [content=" + content + ", selection=" + selection
				+ ", uri=" + uri + ", selectionArgs="
				+ Arrays.toString(selectionArgs) + ", sortOrder=" + sortOrder
				+ ", projection=" + Arrays.toString(projection) + ", qTypes="
				+ qTypes + "]";
	}

}
