/*
 * Links one avatar id to one animation id under a numeric row id, both ids held as Strings; copy()
 * returns a detached duplicate and copy(QugoAnimationAvatar) overwrites this object from another,
 * each moving all three fields.
 */
package com.welvatix.qugo.db.dao;

public class QugoAnimationAvatar implements QugoDAO {

	private int _id;
	private String _avatar_id;
	private String _animation_id;
	
	@Override
	public int get_id() {
		return _id;
	}
	
	public String get_avatar_id() {
		return _avatar_id;
	}

	public String get_animation_id() {
		return _animation_id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
	public void set_avatar_id(String avatar_id) {
		this._avatar_id = avatar_id;
	}

	public void set_animation_id(String animation_id) {
		this._animation_id = animation_id;
	}
	
	public QugoAnimationAvatar copy() {
		QugoAnimationAvatar avatar=new QugoAnimationAvatar();

		avatar._id = _id;
		avatar._avatar_id = _avatar_id;
		avatar._animation_id = _animation_id;
	
	return avatar;
}
/**
 * A null avatar throws NullPointerException on the first read, before any field changes.
 */
public void copy(QugoAnimationAvatar avatar){
	this._id = avatar._id;
	this._avatar_id = avatar._avatar_id;
	this._animation_id = avatar._animation_id;
}
	
}
