/*
 * Holds what a database operation returns: the token, the row list, the inserted id, the URI and
 * the affected row count. -1 and null mean unset. Through Recyclable, initialize and clear return
 * it to that unset state for reuse.
 */
package com.welvatix.qugo.db.internal.impl;

import android.net.Uri;

import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.List;

import unnamed.Recyclable;

class QugoQueryResultImpl implements Recyclable, QugoQueryResult {

	private int token = -1;

	private List<QugoDAO> list = null;

	private long id = -1;

	private Uri uri = null;

	private int rowsAffected = -1;

	QugoQueryResultImpl() {
		this(-1, -1, null, null);
	}

	QugoQueryResultImpl(int token, long id, List<QugoDAO> list, Uri uri) {
		super();

		this.token = token;
		this.id = id;
		this.list = list;
		this.uri = uri;
	}

	@Override
	public void clear() {
		token = -1;
		if (list != null) {
			list.clear();
		}
		list = null;
		id = -1;
		uri = null;
		rowsAffected = -1;
	}

	@Override
	public List<QugoDAO> getDaoList() {
		return list;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getRowsAffected() {
		// The constructor never sets this, so it stays -1 until setRowsAffected is called.
		return rowsAffected;
	}

	@Override
	public int getToken() {
		return token;
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public void initialize() {
		clear();
	}

	void setId(long id) {
		this.id = id;
	}

	void setList(List<QugoDAO> list) {
		this.list = list;
	}

	void setRowsAffected(int rows) {
		rowsAffected = rows;
	}

	void setToken(int token) {
		this.token = token;
	}

	void setUri(Uri uri) {
		this.uri = uri;
	}

}
