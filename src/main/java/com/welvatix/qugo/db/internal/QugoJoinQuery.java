/*
 * Adds the join type and the join text to the query contract.
 */
package com.welvatix.qugo.db.internal;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;

public interface QugoJoinQuery extends QugoQuery {

	public QUGO_JOIN_TYPES getJoinType();

	public String getJoinQuery();
}
