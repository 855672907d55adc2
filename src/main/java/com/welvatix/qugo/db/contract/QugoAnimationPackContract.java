/*
 * Names the animation_pack URI type and collects selector enums for querying, updating and joining
 * pack records, plus value sets for pack state, pack type and default flag. Query selectors cover
 * single fields and combinations such as avatar category with pack type and state.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoAnimationPackContract {
	
	public static final String URI_TYPE = "animation_pack";
	
	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		ANIMATION_PACK_ID,
		ANIMATION_PACK_ID_AVATAR_CATEGORY,
		ANIMATION_PACK_STATE,
		ANIMATION_PACK_VERSION,
		ANIMATION_CONFIG_ID,
		ANIMATION_PACK_TYPE,
		ANIMATION_PACK_IS_DEFAULT_QUERY,
		AVATAR_CATEGORY,
		AVATAR_CAT_STATE,
		AVATAR_CAT_ANIMATION_PACK_TYPE,
		AVATAR_CAT_ANIMATION_PACK_TYPE_STATE,
		ANIM_PACK_BULK_INSERT_UPDATE
	}
	
	public static enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		ANIMATION_PACK_STATE,
		ANIMATION_PACK_IS_SET_FOR_KEYPAD
	}
	
	/**
	 * Ordinals follow declaration order, from NOT_DOWNLOADED as 0 to UPGRADE_AVAILABLE as 4;
	 * reordering these constants changes every ordinal after the moved one.
	 */
	public enum ANIMANTION_PACK_STATES{
		NOT_DOWNLOADED,
		DOWNLOADED,
		DOWNLOADED_UPGRADE_AVAILABLE,
		INSTALLED,
		UPGRADE_AVAILABLE
	}
	
	public enum ANIMANTION_PACK_TYPE{
		SYSTEM,
		NORMAL
	}
	
	/**
	 * NOT_DEFAULT is declared first, so its ordinal is 0 and DEFAULT's is 1.
	 */
	public enum ANIMATION_PACK_IS_DEFAULT{
		NOT_DEFAULT,
		DEFAULT
	}
	
	public static enum JOIN_TYPES implements QUGO_JOIN_TYPES {
		ANIMATION_PACK_DOWNLOAD_JOIN,
		ANIMATION_PACK_INSTALLED_JOIN
	}

}
