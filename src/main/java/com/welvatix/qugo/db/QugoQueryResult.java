/*
 * Outcome of one database operation: returned DAOs, inserted id, request token, affected rows and
 * URI.
 */
package com.welvatix.qugo.db;

import android.net.Uri;

import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.List;

public interface QugoQueryResult {

	public List<QugoDAO> getDaoList();
	
	public long getId();
	
	public int getToken();
	
	public int getRowsAffected();
	
	public Uri getUri();
}
