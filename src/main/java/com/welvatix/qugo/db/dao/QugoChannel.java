/*
 * Holds one channel record as plain mutable fields with getters and setters, and implements
 * QugoDAO by returning its integer id from get_id. clear puts the object into an empty state that
 * uses -1 for both state and id. The two copy methods duplicate all ten fields shallowly, either
 * into a new instance or into this one from another. The setters do no validation, so any value,
 * including null, is stored as given.
 */
package com.welvatix.qugo.db.dao;

public class QugoChannel implements QugoDAO
{
	private String _channel_category, _channel_contact_sub_topic, _channel_desc , _channel_name , _channel_country ;
	private byte [] _channel_image ;
	/**
	 * clear sets this to -1, but a newly constructed object holds Java's default 0 here, so -1
	 * appears only after clear has run.
	 */
	private int _channel_state ;
	private int _contact_id ;
	/**
	 * Same rule as _channel_state: 0 on construction and -1 after clear.
	 */
	private int _id ;
	private long _channel_creation_time ;
	
	/**
	 * Nulls the strings and the image, sets creation time and contact id to 0, and sets state and
	 * id to -1. These values differ from the all-zero state that a new instance starts with.
	 */
	public void clear() {
		_channel_category = null ;
		_channel_contact_sub_topic = null ;
		_channel_desc = null;
		_channel_image = null ;
		_channel_name = null ;
		_channel_state = -1 ;
		_channel_creation_time = 0 ;
		_channel_country = null;
		_contact_id = 0;
		_id =-1;
	}
	
	public QugoChannel copy()
	{
		// Builds a new instance field by field. Strings are immutable, but the image array is
		// assigned by reference, so changing its bytes through either object shows in both.
		QugoChannel qugoChannel = new QugoChannel();
		qugoChannel._channel_category = this._channel_category;
		qugoChannel._channel_contact_sub_topic = this._channel_contact_sub_topic;
		qugoChannel._channel_desc = this._channel_desc;
		qugoChannel._channel_image = this._channel_image;
		qugoChannel._channel_name = this._channel_name;
		qugoChannel._channel_state = this._channel_state;
		qugoChannel._channel_creation_time = this._channel_creation_time;
		qugoChannel._id = this._id;
		qugoChannel._channel_country = this._channel_country;
		qugoChannel._contact_id = this._contact_id;
		return qugoChannel;
	}
	
	public void copy(QugoChannel qugoChannel)
	{
		// Overwrites every field of this object from the argument, the reverse direction of
		// copy(). A null argument throws NullPointerException on this first read, before any field
		// changes.
		this._channel_category = qugoChannel._channel_category;
		this._channel_contact_sub_topic = qugoChannel._channel_contact_sub_topic;
		this._channel_desc = qugoChannel._channel_desc;
		this._channel_image = qugoChannel._channel_image;
		this._channel_name = qugoChannel._channel_name;
		this._channel_state = qugoChannel._channel_state;
		this._channel_creation_time = qugoChannel._channel_creation_time;
		this._channel_country = qugoChannel._channel_country;
		this._id = qugoChannel._id;
		this._contact_id = qugoChannel._contact_id;
	}
	
	public String get_channel_category() {
		return _channel_category;
	}
	public String get_channel_contact_sub_topic() {
		return _channel_contact_sub_topic;
	}
	
	public String get_channel_country()
	{
		return _channel_country;
	}
	
	public long get_channel_creation_time() {
		return _channel_creation_time;
	}
	public String get_channel_desc() {
		return _channel_desc;
	}
	public byte[] get_channel_image() {
		return _channel_image;
	}
	public String get_channel_name() {
		return _channel_name;
	}
	public int get_channel_state() {
		return _channel_state;
	}
	
	public int get_contact_id()
	{
		return _contact_id;
	}
	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.dao.QugoDAO#get_id()
	 */
	@Override
	public int get_id() {
		return _id;
	}
	public void set_channel_category(String _channel_category) {
		this._channel_category = _channel_category;
	}
	public void set_channel_contact_sub_topic(String _channel_contact_sub_topic) {
		this._channel_contact_sub_topic = _channel_contact_sub_topic;
	}
	
	public void set_channel_country(String channel_country)
	{
		this._channel_country = channel_country;
	}
	
	public void set_channel_creation_time(long creation_time1)
	{
		this._channel_creation_time = creation_time1;
	}
	public void set_channel_desc(String _channel_desc) {
		this._channel_desc = _channel_desc;
	}
	public void set_channel_image(byte[] _channel_image) {
		// Stores the caller's array itself, not a copy, and the getter hands back that same array.
		this._channel_image = _channel_image;
	}
	public void set_channel_name(String _channel_name) {
		this._channel_name = _channel_name;
	}
	public void set_channel_state(int _channel_state) {
		this._channel_state = _channel_state;
	}
	
	public void set_contact_id(int _contact_id)
	{
		this._contact_id = _contact_id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
	
	@Override
	public String toString() {
		// Lists every field except the image bytes, with the id first.
		return "QugoChannel [_id=" + _id + ", _channel_name=" + _channel_name
				+ ", _channel_category=" + _channel_category
				+ ", _channel_desc=" + _channel_desc
				+ ", _channel_contact_sub_topic="
				+ _channel_contact_sub_topic + ", _channel_creation_time= "+ _channel_creation_time + ", _channel_country= "+ _channel_country + ", _contact_id=  " + _contact_id + ", _channel_state=" + _channel_state + "]";
	}
	
	
	
}
