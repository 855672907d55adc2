/*
 * URI type name and query selectors for animation-to-avatar records, looked up by either id.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;

public interface QugoAnimationAvatarContract {

	public static final String URI_TYPE = "animation_avatar";
	
	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		AVATAR_ID,
		ANIMATION_ID,
	}
	
	
}
