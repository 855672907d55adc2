/*
 * Holds one animation packs configuration record (config id and version, an update time, avatar
 * category, active and state codes and a pack-deleted marker) and makes it reusable through
 * Recyclable, where initialize() simply runs clear(). equals and hashCode rest only on _id,
 * avatar_category, config_id and config_version, so two configs that differ just in state,
 * activity, time or the deleted marker compare equal.
 */
package com.welvatix.qugo.db.dao;

import unnamed.Recyclable;

public class QugoAnimationPacksConfig implements Recyclable, QugoDAO {

	private int _id;
	private String config_id;
	private String config_version;
	private long last_updated_time;
	private int avatar_category;
	private int is_active;
	private int config_state;
	/**
	 * Copied by both copy methods and reset by clear(), but left out of equals, hashCode and
	 * toString.
	 */
	private  int pack_deleted_by_client;
	public int get_id() {
		return _id;
	}

	public String getConfig_id() {
		return config_id;
	}

	public String getConfig_version() {
		return config_version;
	}

	public long getLast_updated_time() {
		return last_updated_time;
	}

	public int getAvatar_category() {
		return avatar_category;
	}

	public int getIs_active() {
		return is_active;
	}

	public int getConfig_state() {
		return config_state;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setConfig_id(String config_id) {
		this.config_id = config_id;
	}

	public void setConfig_version(String config_version) {
		this.config_version = config_version;
	}

	public void setLast_updated_time(long last_updated_time) {
		this.last_updated_time = last_updated_time;
	}

	public void setAvatar_category(int avatar_category) {
		this.avatar_category = avatar_category;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public void setConfig_state(int config_state) {
		this.config_state = config_state;
	}

	

	@Override
	public void initialize() {
		clear();
		
	}

	/**
	 * Sentinels differ by field: _id, avatar_category and config_state go to -1, while is_active
	 * and pack_deleted_by_client go to 0, so testing those two for -1 will not detect a cleared
	 * record.
	 */
	@Override
	public void clear() {
		_id = -1;
		config_id = null;
		config_version = null;;
		last_updated_time = 0L;
		avatar_category = -1;
		is_active = 0;
		config_state = -1;
		pack_deleted_by_client = 0;
	}

	public QugoAnimationPacksConfig copy() {
		QugoAnimationPacksConfig obj = new QugoAnimationPacksConfig();
		obj._id = _id;
		obj.config_id = config_id;
		obj.config_version = config_version;
		obj.last_updated_time = last_updated_time;
		
		obj.avatar_category = avatar_category;
		obj.is_active = is_active;
		obj.config_state = config_state;
		obj.pack_deleted_by_client = pack_deleted_by_client;
		return obj;
	}

	public void copy(QugoAnimationPacksConfig obj) {
		this._id = obj._id;
		this.config_id = obj.config_id;
		this.config_version = obj.config_version;
		this.last_updated_time = obj.last_updated_time;
		this.avatar_category = obj.avatar_category;
		this.is_active = obj.is_active;
		this.config_state = obj.config_state;
		this.pack_deleted_by_client = obj.pack_deleted_by_client;
	}

	public int getPack_deleted_by_client() {
		return pack_deleted_by_client;
	}

	public void setPack_deleted_by_client(int pack_deleted_by_client) {
		this.pack_deleted_by_client = pack_deleted_by_client;
	}
	
	public String toString() {
		return "QugoAnimationConfig [_id=" + _id + ", config_id=" + config_id+ ", config_version="
				+ config_version + ", last_updated_time="+ last_updated_time + ", avatar_category=" + avatar_category
				+ ", is_active=" + is_active + ", config_state="
				+ config_state +"]";
	}

	/**
	 * The Strings are compared null-safely: two nulls match, and a null never matches a non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QugoAnimationPacksConfig other = (QugoAnimationPacksConfig) obj;
		if (_id != other._id)
			return false;
		
		
		if (avatar_category != other.avatar_category)
			return false;
		if (config_id == null) {
			if (other.config_id != null)
				return false;
		} else if (!config_id.equals(other.config_id))
			return false;
		if (config_version == null) {
			if (other.config_version != null)
				return false;
		} else if (!config_version.equals(other.config_version))
			return false;
		
		return true;
	}

	/**
	 * Mixes the same four fields as equals with the multiply-by-31 scheme, so equal objects get
	 * equal hashes; for example _id 2, avatar_category 1 and both Strings null give
	 * ((1*31+2)*31+1)*31*31 = 984064. Changing any of these four fields while the object is in a
	 * HashSet, or is a HashMap key, leaves it filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _id;
		
		result = prime * result + avatar_category;
		result = prime * result + (config_id == null ? 0 : config_id.hashCode());
		result = prime * result
				+ (config_version == null ? 0 : config_version.hashCode());
		return result;
	}
}
