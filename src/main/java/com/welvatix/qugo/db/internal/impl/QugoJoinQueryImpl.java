/*
 * A query with a join type and a join string that reports operation type 7. It keeps the
 * selection, projection and sort getters of the plain query.
 */
package com.welvatix.qugo.db.internal.impl;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.internal.QugoJoinQuery;

import java.util.Map;

public class QugoJoinQueryImpl extends QugoQueryQueryImpl implements
		QugoJoinQuery {

	QUGO_JOIN_TYPES joinTypes;

	/**
	 * No setter here; only code in this package can assign this and projectionMap. copy still
	 * carries them over.
	 */
	String rawJoinQueryString = null;

	Map<String, String> projectionMap = null;

	String joinQueryString = null;

	QugoJoinQueryImpl() {
		super();
	}

	@Override
	protected QugoQueryImpl copy() {
		QugoJoinQueryImpl impl = new QugoJoinQueryImpl();

		impl.joinTypes = joinTypes;
		impl.rawJoinQueryString = rawJoinQueryString;
		impl.projectionMap = projectionMap;
		impl.joinQueryString = joinQueryString;
		// The base copy(impl) adds the common fields. The plain query's private type is not
		// carried over.
		return copy(impl);
	}

	@Override
	public String getJoinQuery() {
		return joinQueryString;
	}

	@Override
	public QUGO_JOIN_TYPES getJoinType() {
		return joinTypes;
	}

	@Override
	public int getOperationType() {
		return 7;
	}

	public void setJoinQueryString(String queryString) {
		joinQueryString = queryString;
	}

	public void setJoinType(QUGO_JOIN_TYPES types) {
		joinTypes = types;
	}

}
