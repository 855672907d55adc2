/*
 * Names the animation URI type and groups selector enums for querying, updating and joining
 * animation records, plus value sets for animation kind, 3D mapping and usage state. The selector
 * enums implement the shared QUGO query, update and join interfaces, so they can be passed
 * wherever those types are expected.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoAnimationContract {
	
	public static final String URI_TYPE = "animation";
	
	/**
	 * Interface members are implicitly public and static, so enums declared without those
	 * modifiers are exposed exactly like the ones that spell them out.
	 */
	enum ANIMANTION_TYPE{
		MESSAGING,
		CUSTOMIZATION,
		ERROR
	}
	
	enum ANIMANTION_3D_MAPPING_TYPES{
		GENERIC,
		NON_GENERIC
	}

	public static enum UPDATE_TYPES implements QUGO_UPDATE_TYPES {
		ANIMATION_ID,
		PACK_ID,
		AVATAR_CATEGORY
	}

	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		ANIMATION_ID,
		PACK_ID,
		ANIMATION_TYPE,
		ANIMATION_USUAGE_STATE,
		AVATAR_CATEGORY,
		ANIMATION_3D_MAPPING,
		ANIMATION_ORDER_ID,
		ANIM_BULK_INSERT_UPDATE,
		ALL_ANIMATION_AVATAR_ID
	}

	public static enum JOIN_TYPES implements QUGO_JOIN_TYPES {
		ANIMATION_AVATAR_ID_JOIN,
		ANIMATION_ID_AVATAR_ID_JOIN,
		ANIMATION_ID_CONVERSATION_PACK
	}
	
	/**
	 * Declaration order fixes ordinals: INACTIVE is 0, ACTIVE 1, RECEIVE 2 and SEND 3.
	 */
	public enum ANIMANTION_USAGE_STATES{
		INACTIVE,
		ACTIVE,
		RECEIVE,
		SEND
	}
	
}
