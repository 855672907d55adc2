/*
 * Defines the animation pack config URI type, its query and update selectors, state and
 * active-flag value sets, and the SQL that creates its table.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoAnimationPacksConfigContract {

	public static final String URI_TYPE = "animation_packs_config";

	public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
		CONFIG_ID,
		VERSION,
		AVATAR_CATEGORY,
		ACTIVE,
		CONFIG_STATE
	}
	
	public static enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		VERSION,
		LAST_UPDATED_TIME,
		ACTIVE,
		CONFIG_STATE,
	}
	
	public enum ANIMANTION_CONFIG_STATES{
		IDLE,
		UPDATE_AVAILABLE
	}
	
	public enum ANIMANTION_CONFIG_ACTIVE_TYPE{
		INACTIVE,
		ACTIVE
	}
	
	/**
	 * The UNIQUE constraint on avatar_category allows at most one config row per avatar category,
	 * so inserting a second row with the same category fails. pack_deleted takes 0 when an insert
	 * omits it, while every other non-key column must be supplied.
	 */
	public final static String CREATE_TABLE = " CREATE TABLE qugo_animation_packs_config (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+
			"config_id TEXT NOT NULL ,"+
			"config_version TEXT NOT NULL , "+
			"last_updated_time LONG NOT NULL , "+
			"avatar_category INTEGER NOT NULL UNIQUE, "+
			"config_state INTEGER NOT NULL, "+
			"pack_deleted INTEGER NOT NULL DEFAULT 0, "+
			"is_active INTEGER NOT NULL );";
	
	
}
