/*
 * Mutable record for one avatar: a numeric row id reported through QugoDAO, a String avatar id, an
 * int category and a name, with copy() returning a detached duplicate and copy(QugoAvatar)
 * overwriting this object from another.
 */
package com.welvatix.qugo.db.dao;

public class QugoAvatar implements QugoDAO {

	private int _id;
	private String _avatar_id;
	private int _avatar_category;
	private String _avatar_name;

	@Override
	public int get_id() {
		return _id;
	}

	public String get_avatar_id() {
		return _avatar_id;
	}

	public int get_avatar_category() {
		return _avatar_category;
	}

	public String get_avatar_name() {
		return _avatar_name;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_avatar_id(String _avatar_id) {
		this._avatar_id = _avatar_id;
	}

	public void set_avatar_category(int avatar_category) {
		this._avatar_category = avatar_category;
	}

	public void set_avatar_name(String avatar_name) {
		this._avatar_name = avatar_name;
	}

	public QugoAvatar copy() {
			QugoAvatar pack = new QugoAvatar();

			pack._id = _id;
			pack._avatar_id = _avatar_id;
			pack._avatar_category = _avatar_category;
			pack._avatar_name = _avatar_name;
			
			
		return pack;
	}
	/**
	 * Overwrites all four fields from pack; a null argument throws NullPointerException on the
	 * first read, before any field changes.
	 */
	public void copy(QugoAvatar pack){
				
		this._id = pack._id;
		this._avatar_id = pack._avatar_id;
		this._avatar_category = pack._avatar_category;
		this._avatar_name = pack._avatar_name;
		
	}
}
