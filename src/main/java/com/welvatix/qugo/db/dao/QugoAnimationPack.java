/*
 * Describes one animation pack with its install and pricing details as a mutable bean that also
 * takes part in the Recyclable lifecycle, so an instance can be reset and reused. Values arrive
 * through setters, clear() puts every field back to fixed sentinel values, and the two copy
 * methods move all seventeen fields between instances. Counts, sizes and times are plain numbers
 * with no range checks, and the pack version is held as a String, unlike the int version on
 * QugoAnimation.
 */
package com.welvatix.qugo.db.dao;

import unnamed.Recyclable;

public class QugoAnimationPack implements Recyclable, QugoDAO {

	private int _id;
	private String _animation_pack_id;
	private int _animation_pack_state;
	private String _animation_pack_version;
	private String _animation_pack_desc;
	private String _animation_pack_title;

	private int _animation_pack_type;
	private String _animation_config_id;
	/**
	 * Starts at 0 on a new instance, but clear() sets it to -1, so a freshly built pack and a
	 * cleared one hold different values here until set_is_animation_pack_default is called.
	 */
	private int _is_animation_pack_default = 0;
	private int avatar_category;
	/**
	 * Held as a String, so any comparison between client versions is left to the caller; null
	 * until set.
	 */
	private String min_client_version;
	
	
	/**
	 * Kept as a long, so sizes above Integer.MAX_VALUE (2147483647) are held without overflow;
	 * clear() returns it to 0.
	 */
	private long _animation_pack_size;
	
	public int getAvatar_category() {
		return avatar_category;
	}

	public void setAvatar_category(int avatar_category) {
		this.avatar_category = avatar_category;
	}
	/**
	 * Holds 0 both on a new instance and after clear(), so a 0 cannot tell a never-set value from
	 * a reset one.
	 */
	private long pack_installation_time = 0;
	public long getPack_installation_time() {
		return pack_installation_time;
	}

	public void setPack_installation_time(long pack_installation_time) {
		this.pack_installation_time = pack_installation_time;
	}

	/**
	 * A stored number, not computed from any list of animations, so it holds whatever the caller
	 * last set.
	 */
	private int no_of_animations = 0;
	
	public int getNo_of_animations() {
		return no_of_animations;
	}

	public void setNo_of_animations(int no_of_animations) {
		this.no_of_animations = no_of_animations;
	}

	/**
	 * False on a new instance and again after clear(); it changes only through
	 * setIs_animation_config_update_available.
	 */
	private boolean _is_animation_config_update_available = false;
	private String _avatar_id = null;
	/**
	 * Kept as an unparsed String; null on a new or cleared instance.
	 */
	private String _animation_pack_cost  = null;
	
		
	public String get_animation_pack_cost() {
		return _animation_pack_cost;
	}

	public void set_animation_pack_cost(String _animation_pack_cost) {
		this._animation_pack_cost = _animation_pack_cost;
	} 
	
	
	public boolean is_animation_config_update_available() {
		return _is_animation_config_update_available;
	}

	public void setIs_animation_config_update_available(boolean _config_update_needed) {
		this._is_animation_config_update_available = _config_update_needed;
	}
	
	public String getAvatar_id() {
		return _avatar_id;
	}

	public void setAvatar_id(String _avatar_id) {
		this._avatar_id = _avatar_id;
	}

	
	public int get_is_animation_pack_default() {
		return _is_animation_pack_default;
	}

	public void set_is_animation_pack_default(int _is_animation_pack_default) {
		this._is_animation_pack_default = _is_animation_pack_default;
	}

	public int get_id() {
		return _id;
	}

	public String get_animation_pack_id() {
		return _animation_pack_id;
	}

	public long get_animation_pack_size() {
		return _animation_pack_size;
	}
	
	public int get_animation_pack_state() {
		return _animation_pack_state;
	}

	public String get_animation_pack_version() {
		return _animation_pack_version;
	}

	public String get_animation_pack_desc() {
		return _animation_pack_desc;
	}

	public String get_animation_pack_title() {
		return _animation_pack_title;
	}

	public int get_animation_pack_type() {
		return _animation_pack_type;
	}

	public String get_animation_config_id() {
		return _animation_config_id;
	}

	public void set_id(int mid) {
		this._id = mid;
	}

	public void set_animation_pack_id(String animation_pack_id) {
		this._animation_pack_id = animation_pack_id;
	}

	public void set_animation_pack_size(long size) {
		this._animation_pack_size = size;
	}

	public void set_animation_pack_state(int animation_pack_state) {
		this._animation_pack_state = animation_pack_state;
	}

	public void set_animation_pack_version(String animation_pack_version) {
		this._animation_pack_version = animation_pack_version;
	}

	public void set_animation_pack_desc(String animation_pack_desc) {
		this._animation_pack_desc = animation_pack_desc;
	}

	public void set_animation_pack_title(String animation_pack_title) {
		this._animation_pack_title = animation_pack_title;
	}

	public void set_animation_pack_type(int animation_pack_type) {
		this._animation_pack_type = animation_pack_type;
	}

	public void set_animation_config_id(String animation_config_id) {
		this._animation_config_id = animation_config_id;
	}
	public String getMin_client_version() {
		return min_client_version;
	}

	public void setMin_client_version(String min_client_version) {
		this.min_client_version = min_client_version;
	}
	
	
	/**
	 * Leaves every field as it is, so a reused instance gets its sentinel values only from
	 * clear().
	 */
	@Override
	public void initialize() {

	}

	/**
	 * Resets fields to sentinels: ints become -1 (except the animation count, which returns to 0),
	 * Strings null, the update flag false, and size and install time 0. Callers that test for -1
	 * depend on these exact values.
	 */
	@Override
	public void clear() {
		this._id = -1;
		this._animation_pack_id = null;
		this._animation_pack_state = -1;
		this._animation_pack_version = null;
		this._animation_pack_desc = null;
		this._animation_pack_title = null;
		this._animation_pack_type = -1;
		this._animation_config_id = null;
		_is_animation_pack_default = -1;
		_is_animation_config_update_available = false;
		_avatar_id = null;
		_animation_pack_cost  = null;
		avatar_category = -1;
		min_client_version = null;
		_animation_pack_size = 0;
		no_of_animations = 0;
		pack_installation_time = 0;
	}

	/**
	 * Copies all seventeen fields into a new instance by direct field access; every field is a
	 * primitive or an immutable String, so the copy and this object change independently
	 * afterwards. A field added to the class has to be handled here, in copy(QugoAnimationPack)
	 * and in clear() together.
	 */
	public QugoAnimationPack copy() {
		QugoAnimationPack pack = new QugoAnimationPack();

		pack._id = _id;
		pack._animation_pack_id = _animation_pack_id;
		pack._animation_pack_size = _animation_pack_size;
		pack._animation_pack_state = _animation_pack_state;
		pack._animation_pack_version = _animation_pack_version;
		pack._animation_pack_desc = _animation_pack_desc;
		pack._animation_pack_title = _animation_pack_title;
		pack.no_of_animations = no_of_animations;
		pack._animation_pack_type = _animation_pack_type;
		pack._animation_config_id = _animation_config_id;
		pack._is_animation_pack_default = _is_animation_pack_default;
		pack._is_animation_config_update_available = _is_animation_config_update_available;
		pack._avatar_id = _avatar_id;
		pack._animation_pack_cost = _animation_pack_cost;
		pack.avatar_category = avatar_category;
		pack.min_client_version = min_client_version;
		pack.pack_installation_time = pack_installation_time;
		
		return pack;
	}

	/**
	 * In-place counterpart of copy(): it overwrites every field of this object from pack, letting
	 * an existing instance, such as one reset by clear(), take another pack's values without
	 * allocating. A null pack throws NullPointerException on its first read, before anything is
	 * written.
	 */
	public void copy(QugoAnimationPack pack) {
		this._id = pack._id;
		this._animation_pack_id = pack._animation_pack_id;
		this._animation_pack_size = pack._animation_pack_size;
		this._animation_pack_state = pack._animation_pack_state;
		this._animation_pack_version = pack._animation_pack_version;
		this._animation_pack_desc = pack._animation_pack_desc;
		this._animation_pack_title = pack._animation_pack_title;
		this._animation_pack_type = pack._animation_pack_type;
		this._animation_config_id = pack._animation_config_id;
		this._is_animation_pack_default = pack._is_animation_pack_default;
		this._is_animation_config_update_available = pack._is_animation_config_update_available;
		this._avatar_id = pack._avatar_id;
		this._animation_pack_cost  = pack._animation_pack_cost;
		this.avatar_category = pack.avatar_category;
		this.min_client_version = pack.min_client_version;
		this.pack_installation_time = pack.pack_installation_time;
		this.no_of_animations = pack.no_of_animations;
	}
	
	/**
	 * Prints most fields directly and then again through their getters; because each getter
	 * returns its field unchanged, the repeated values always match. pack_installation_time does
	 * not appear in the output.
	 */
	public String toString() {
		return "QugoAnimationPack [_id=" + _id + ", _animation_pack_id="
				+ _animation_pack_id + ", _animation_pack_size="
				+ _animation_pack_size + ", _animation_pack_state="
				+ _animation_pack_state + ", _animation_pack_version="
				+ _animation_pack_version + ", _animation_pack_desc="
				+ _animation_pack_desc + ", _animation_pack_title="
				+ _animation_pack_title + ", _animation_pack_type="
				+ _animation_pack_type + ", _animation_config_id="
				+ _animation_config_id + ", _is_animation_pack_default="
				+ _is_animation_pack_default + ", avatar_category="
				+ avatar_category + ", min_client_version=" + min_client_version
				+" no_of_animations = " + no_of_animations 
				+ ", _is_animation_config_update_available="
				+ _is_animation_config_update_available + ", _avatar_id="
				+ _avatar_id + ", _animation_pack_cost=" + _animation_pack_cost
				+ ", getMin_client_version()=" + getMin_client_version()
				+ ", getAvatar_category()=" + getAvatar_category()
				+ ", get_animation_pack_cost()=" + get_animation_pack_cost()
				+ ", getAvatar_id()=" + getAvatar_id()
				+ ", is_animation_config_update_available()="
				+ is_animation_config_update_available()
				+ ", get_is_animation_pack_default()="
				+ get_is_animation_pack_default() + ", get_id()=" + get_id()
				+ ", get_animation_pack_id()=" + get_animation_pack_id()
				+ ", get_animation_pack_size()=" + get_animation_pack_size()
				+ ", get_animation_pack_state()=" + get_animation_pack_state()
				+ ", get_animation_pack_version()="
				+ get_animation_pack_version() + ", get_animation_pack_desc()="
				+ get_animation_pack_desc() + ", get_animation_pack_title()="
				+ get_animation_pack_title() + ", get_animation_pack_type()="
				+ get_animation_pack_type() + ", get_animation_config_id()="
				+ get_animation_config_id() + "]";
	}
	
}
