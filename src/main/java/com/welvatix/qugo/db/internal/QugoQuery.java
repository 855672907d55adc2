package com.welvatix.qugo.db.internal;

import android.content.ContentValues;
import android.net.Uri;

import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;

/**
 * One database operation. Getters for parts an operation does not use may throw
 * QugoDbQueryUnsupportedOperationException.
 */
public interface QugoQuery {

	ContentValues getContentValues()
			throws QugoDbQueryUnsupportedOperationException;

	/**
	 * Codes used by the implementations are 0 for the base, 1 for insert, 2 for delete, 3 for update,
	 * 4 for query, 7 for join and 8 for bulk insert.
	 */
	int getOperationType();

	String[] getProjection() throws QugoDbQueryUnsupportedOperationException;

	String getSelection() throws QugoDbQueryUnsupportedOperationException;

	String[] getSelectionArgs() throws QugoDbQueryUnsupportedOperationException;

	String getSortOrder() throws QugoDbQueryUnsupportedOperationException;

	Uri getUri();
}
