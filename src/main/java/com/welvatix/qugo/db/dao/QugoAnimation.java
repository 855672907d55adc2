/*
 * Holds one animation row as a mutable bean: a numeric row id exposed through QugoDAO, String
 * identifiers for the animation, its pack and an avatar, int type, size, state, category, mapping
 * and order codes, and conversation-related values. Setters store values unchecked, so any meaning
 * of the int codes lives in the callers. The two copy methods move every field, one into a fresh
 * instance and one into this instance, and toString renders most of them as text.
 */
package com.welvatix.qugo.db.dao;

public class QugoAnimation implements QugoDAO {

	/**
	 * Numeric key returned by get_id; 0 until set_id is called, since no constructor assigns it.
	 */
	private int _id;
	private String _animation_id;
	private String _pack_id;
	private int _animation_type;
	private String _animation_3d_thumbnail;
	private int _animation_size;
	private int _animation_usage_state;
	private int _avatar_category;
	private int _animation_3d_mapping;
	private int _animation_order_id;
	private String _animation_avatars_supported_version;
	private String _animation_pack_title;
	private String contact_topic;
	private int conversation_id;
	private int is_pack_default;
	/**
	 * Starts at 1 rather than 0, so an instance that never gets setAnimation_pack_version still
	 * reports version 1, and both copy methods carry that value across.
	 */
	private int animation_pack_version = 1;
	/**
	 * Kept separately from conversation_id with its own accessors; both copy methods duplicate it,
	 * but toString does not print it.
	 */
	private int conv_id;
	

	/**
	 * Avatar key held as a String, separate from the int _avatar_category; null until setAvatar_id
	 * is called.
	 */
	private String avatar_id;

	@Override
	public int get_id() {
		return _id;
	}

	public String get_animation_id() {
		return _animation_id;
	}

	public String get_pack_id() {
		return _pack_id;
	}

	public int get_animation_type() {
		return _animation_type;
	}

	public String get_animation_3d_thumbnail() {
		return _animation_3d_thumbnail;
	}

	public int get_animation_size() {
		return _animation_size;
	}

	public int get_animation_usage_state() {
		return _animation_usage_state;
	}

	public int get_avatar_category() {
		return _avatar_category;
	}

	public int get_animation_3d_mapping() {
		return _animation_3d_mapping;
	}

	public int get_animation_order_id() {
		return _animation_order_id;
	}

	public String get_animation_avatars_supported_version() {
		return _animation_avatars_supported_version;
	}

	public String get_animation_pack_title() {
		return _animation_pack_title;
	}

	public String getContact_topic() {
		return contact_topic;
	}

	public int getConversation_id() {
		return conversation_id;
	}

	/**
	 * Stored as an int rather than a boolean, and this class gives its values no meaning of its
	 * own.
	 */
	public int getIs_pack_default() {
		return is_pack_default;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_animation_id(String animation_id) {
		this._animation_id = animation_id;
	}

	public void set_pack_id(String pack_id) {
		this._pack_id = pack_id;
	}

	public void set_animation_type(int animation_type) {
		this._animation_type = animation_type;
	}

	public void set_animation_3d_thumbnail(String animation_3d_thumbnail) {
		this._animation_3d_thumbnail = animation_3d_thumbnail;
	}

	public void set_animation_size(int animation_size) {
		this._animation_size = animation_size;
	}

	public void set_animation_usage_state(int animation_usage_state) {
		this._animation_usage_state = animation_usage_state;
	}

	public void set_avatar_category(int avatar_category) {
		this._avatar_category = avatar_category;
	}

	public void set_animation_3d_mapping(int animation_3d_mapping) {
		this._animation_3d_mapping = animation_3d_mapping;
	}

	public void set_animation_order_id(int animation_order_id) {
		this._animation_order_id = animation_order_id;
	}

	public void set_animation_avatars_supported_version(
			String animation_avatars_supported_version) {
		this._animation_avatars_supported_version = animation_avatars_supported_version;
	}

	public void set_animation_pack_title(String _animation_pack_title) {
		this._animation_pack_title = _animation_pack_title;
	}

	public void setContact_topic(String contact_topic) {
		this.contact_topic = contact_topic;
	}

	public void setConversation_id(int conversation_id) {
		this.conversation_id = conversation_id;
	}

	public void setIs_pack_default(int is_pack_default) {
		this.is_pack_default = is_pack_default;
	}

	public int getAnimation_pack_version() {
		return animation_pack_version;
	}

	public void setAnimation_pack_version(int animation_pack_version) {
		this.animation_pack_version = animation_pack_version;
	}

	public String getAvatar_id() {
		return avatar_id;
	}

	public void setAvatar_id(String avatar_id) {
		this.avatar_id = avatar_id;
	}

	

	public int getConv_id() {
		return conv_id;
	}

	public void setConv_id(int conv_id) {
		this.conv_id = conv_id;
	}

	/**
	 * Builds an independent instance by assigning each field directly instead of through setters;
	 * every field is a primitive or an immutable String, so later setter calls on either object
	 * never show in the other. A field added to the class has to be added here and in
	 * copy(QugoAnimation), or copies keep its default (0, null, or 1 for the pack version).
	 */
	public QugoAnimation copy() {
		QugoAnimation anim = new QugoAnimation();
		anim._id = _id;
		anim._animation_id = _animation_id;
		anim._pack_id = _pack_id;
		anim._animation_type = _animation_type;
		anim._animation_3d_thumbnail = _animation_3d_thumbnail;
		anim._animation_size = _animation_size;
		anim._animation_usage_state = _animation_usage_state;
		anim._avatar_category = _avatar_category;
		anim._animation_3d_mapping = _animation_3d_mapping;
		anim._animation_order_id = _animation_order_id;
		anim._animation_avatars_supported_version = _animation_avatars_supported_version;
		anim._animation_pack_title = _animation_pack_title;
		anim.contact_topic = contact_topic;
		anim.conversation_id = conversation_id;
		anim.is_pack_default = is_pack_default;
		anim.conv_id = conv_id;
		anim.animation_pack_version = animation_pack_version;
		anim.avatar_id = avatar_id;
		
		return anim;
	}

	/**
	 * Overwrites this instance with all eighteen values of anim, mirroring copy(); a null anim
	 * throws NullPointerException on the first field read, and because nothing is written before
	 * that read, this object stays unchanged.
	 */
	public void copy(QugoAnimation anim) {
		this._id = anim._id;
		this._animation_id = anim._animation_id;
		this._pack_id = anim._pack_id;
		this._animation_type = anim._animation_type;
		this._animation_3d_thumbnail = anim._animation_3d_thumbnail;
		this._animation_size = anim._animation_size;
		this._animation_usage_state = anim._animation_usage_state;
		this._avatar_category = anim._avatar_category;
		this._animation_3d_mapping = anim._animation_3d_mapping;
		this._animation_order_id = anim._animation_order_id;
		this._animation_avatars_supported_version = anim._animation_avatars_supported_version;
		this._animation_pack_title = anim._animation_pack_title;
		this.contact_topic = anim.contact_topic;
		this.conversation_id = anim.conversation_id;
		this.is_pack_default = anim.is_pack_default;
		this.conv_id = anim.conv_id;
		this.animation_pack_version = anim.animation_pack_version;
		this.avatar_id = anim.avatar_id;
	}

	/**
	 * Null Strings are printed as the text null, and conv_id is not included, so two objects that
	 * differ only in conv_id print identically.
	 */
	public String toString() {
		return "QugoAnimation [_id=" + _id + ", _animation_id=" + _animation_id
				+ ", _pack_id=" + _pack_id + ", _animation_type="
				+ _animation_type + ", _animation_3d_thumbnail="
				+ _animation_3d_thumbnail + ", _animation_size="
				+ _animation_size + ", _animation_usage_state="
				+ _animation_usage_state + ", _avatar_category="
				+ _avatar_category + ", _animation_3d_mapping="
				+ _animation_3d_mapping + ", _animation_order_id="
				+ _animation_order_id + ", _animation_avatars_supported_version="
				+ _animation_avatars_supported_version
				+ ", _animation_pack_title=" + _animation_pack_title
				+ ", contact_topic = " + contact_topic
				+ ", conversation_id = " + conversation_id
				+ ", is_pack_default = " + is_pack_default
				+ "' animation_pack_version = " + animation_pack_version
				+ ", avatar_id=" + avatar_id + "]";
	}
	
}
