/*
 * Avatar URI type, the human and animal category values, and selectors for finding avatars by id,
 * name or category.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;

public interface QugoAvatarContract {

	enum AVATAR_CATEGORY_TYPES{
		HUMAN,
		ANIMAL
	}

	public final static String URI_TYPE = "avatar";

	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		AVATAR_ID,
		AVATAR_NAME,
		AVATAR_CATEGORY
	}
}
