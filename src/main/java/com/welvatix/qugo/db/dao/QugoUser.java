/*
 * Holds a user's account, contact, connection and profile data as a mutable bean, including an
 * avatar string, an image byte array and a creation date. copy() builds a new instance and
 * copy(tempUser) overwrites this one; both assign references, so the two objects end up sharing
 * the same byte array and Date. Some getters and setters use names that differ from their fields:
 * user_date maps to user_creationTime, active_state to user_active, and Fb_id and Gplus_id to
 * fb_id and gplus_id.
 */
package com.welvatix.qugo.db.dao;

import java.sql.Date;

public class QugoUser implements QugoDAO {

	private int _id;
	private String user_id;
	private String user_passwd;
	private String user_name;
	private String user_clientid;
	private String user_phone_no;
	private String user_email;
	private String user_host;
	private int user_port;
	private String user_sub_topic;
	private String user_pub_topic;
	private String user_status_message ;
	private int user_challenge;
	private int user_active;
	private String user_avatar_string = null;
	/**
	 * The setter stores the caller's array and the getter returns it as is, so a change to its
	 * bytes shows through every holder of the reference.
	 */
	private byte[] user_image = null;
	/**
	 * java.sql.Date inherits mutators such as setTime from java.util.Date. Because this object is
	 * handed out and copied by reference, a change to it through one holder changes it for all of
	 * them.
	 */
	private Date user_creationTime;
	private boolean user_modified;
	private boolean access_phone_book = false;
	private String fb_id = null;
	private String gplus_id = null;
	/**
	 * Starts at -1 rather than 0 and is returned unchanged until setCustomized_avatar_category or
	 * a copy replaces it.
	 */
	private int customized_avatar_category = -1;
	/**
	 * Also starts at -1 rather than Java's default of 0.
	 */
	private int user_status_online_enabled = -1;
	/**
	 * Starts at 0 and is stored as a long, so a millisecond-scale time value fits without
	 * truncation.
	 */
	private long user_channel_updated_time = 0;

	/**
	 * Sets _id to -1 to match QugoServerInfo's starting id. user_modified and access_phone_book
	 * are assigned false, which they already hold from their defaults and initializer.
	 */
	public QugoUser()
	{
		    user_modified = false ;
		    access_phone_book = false;
			_id = -1;
	}

	/**
	 * Assigns field by field into a fresh instance. Strings and primitives become independent
	 * copies in effect, but user_image and user_creationTime point to the same objects as in this
	 * instance.
	 */
	public QugoUser copy()
	{
		QugoUser tempUser = new QugoUser();
		tempUser._id=_id;
		tempUser.user_active=user_active;
		tempUser.user_challenge=user_challenge;
		tempUser.user_clientid=user_clientid;
		tempUser.user_creationTime=user_creationTime;
		tempUser.user_host=user_host;
		tempUser.user_id=user_id;
		tempUser.user_passwd=user_passwd  ;
		tempUser.user_phone_no=user_phone_no;
		tempUser.user_email = user_email;
		tempUser.user_port=user_port;
		tempUser.user_name = user_name;
		tempUser.user_sub_topic=user_sub_topic;
		tempUser.user_pub_topic=user_pub_topic;
		tempUser.user_status_message=user_status_message;
		tempUser.user_avatar_string = user_avatar_string;
		tempUser.user_image = user_image;
		tempUser.access_phone_book = access_phone_book;
		tempUser.user_modified = user_modified;
		tempUser.fb_id = fb_id;
		tempUser.customized_avatar_category = customized_avatar_category;
		tempUser.user_status_online_enabled = user_status_online_enabled;
		tempUser.user_channel_updated_time  = user_channel_updated_time;
		return tempUser;
	}

	/**
	 * Overwrites this object in place from tempUser, with the same reference sharing as copy(). A
	 * null argument throws NullPointerException.
	 */
	public void copy(QugoUser tempUser)
	{
		this._id=tempUser._id;
		this.user_active=tempUser.user_active;
		this.user_challenge=tempUser.user_challenge;
		this.user_clientid=tempUser.user_clientid;
		this.user_creationTime=tempUser.user_creationTime;
		this.user_host=tempUser.user_host;
		this.user_id=tempUser.user_id;
		this.user_passwd=tempUser.user_passwd  ;
		this.user_phone_no=tempUser.user_phone_no;
		this.user_email = tempUser.user_email;
		this.user_port=tempUser.user_port;
		this.user_name = tempUser.user_name;
	    this.user_modified = tempUser.user_modified;
		this.user_sub_topic=tempUser.user_sub_topic;
		this.user_pub_topic=tempUser.user_pub_topic;
		this.user_status_message=tempUser.user_status_message;
		this.user_avatar_string = tempUser.user_avatar_string;
		this.user_image = tempUser.user_image;
		this.access_phone_book = tempUser.access_phone_book;
		this.fb_id = tempUser.fb_id;
		this.customized_avatar_category = tempUser.customized_avatar_category;
		this.user_status_online_enabled = tempUser.user_status_online_enabled;
		this.user_channel_updated_time  = tempUser.user_channel_updated_time;
	}

	public int getCustomized_avatar_category() {
		return customized_avatar_category;
	}
	public String getUser_Fb_id() {
		return fb_id;
	}	
	public String getUser_Gplus_id() {
		return gplus_id;
	}
	/**
	 * Returns the user_active field; the getter name differs from the field name.
	 */
	public int getUser_active_state() {
		return user_active;
	}
	public String getUser_avatar_string() {
		return user_avatar_string;
	}
	public int getUser_challenge() {
		return user_challenge;
	}
	public long getUser_channel_updated_time() {
		return user_channel_updated_time;
	}
	public String getUser_clientid() {
		return user_clientid;
	}
	/**
	 * Returns user_creationTime, the same Date object held internally.
	 */
	public Date getUser_date() {
		return user_creationTime;
	}
	public String getUser_email() {
		return user_email;
	}
	public String getUser_host() {
		return user_host;
	}
	public String getUser_id() {
		return user_id;
	}
	public byte[] getUser_image() {
		return user_image;
	}

	public String getUser_name() {
		return user_name;
	}
	public String getUser_passwd() {
		return user_passwd;
	}
	public String getUser_phone_no() {
		return user_phone_no;
	}
	public int getUser_port() {
		return user_port;
	}
	public String getUser_pub_topic() {
		return user_pub_topic;
	}
	public String getUser_status_message() {
		return user_status_message;
	}

	
	public int getUser_status_online_enabled() {
		return user_status_online_enabled;
	}

	public String getUser_sub_topic() {
		return user_sub_topic;
	}
	public int get_id() {
		return _id;
	}


	public boolean isAccess_phone_book() {
		return access_phone_book;
	}


	public boolean isUser_modified() {
		return user_modified;
	}

	
	public void setAccess_phone_book(boolean access_phone_book) {
		this.access_phone_book = access_phone_book;
	}
	public void setCustomized_avatar_category(int customized_avatar_category) {
		this.customized_avatar_category = customized_avatar_category;
	}

	public void setUser_Fb_id(String fb_id_assgined) {
		this.fb_id= fb_id_assgined;
	}
	public void setUser_Gplus_id(String gplus_id) {
		this.gplus_id = gplus_id;
	}	
	public void setUser_active_state(int user_active) {
		this.user_active = user_active;
	}
	public void setUser_avatar_string(String user_avatar_string) {
		this.user_avatar_string = user_avatar_string;
	}
	public void setUser_challenge(int user_challenge) {
		this.user_challenge = user_challenge;
	}
	public void setUser_channel_updated_time(long user_channel_updated_time)
	{
		this.user_channel_updated_time = user_channel_updated_time;
	}
	
	public void setUser_clientid(String user_clientid) {
		this.user_clientid = user_clientid;
	}

	/**
	 * Stores the given Date as user_creationTime without copying it.
	 */
	public void setUser_date(Date user_date) {
		this.user_creationTime = user_date;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public void setUser_host(String user_host) {
		this.user_host = user_host;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_image(byte[] user_image) {
		this.user_image = user_image;
	}

	public void setUser_modified(boolean user_modified) {
		this.user_modified = user_modified;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_passwd(String user_passwd) {
		this.user_passwd = user_passwd;
	}
	public void setUser_phone_no(String user_phone_no) {
		this.user_phone_no = user_phone_no;
	}
	public void setUser_port(int user_port) {
		this.user_port = user_port;
	}
	public void setUser_pub_topic(String user_pub_topic) {
		this.user_pub_topic = user_pub_topic;
	}

	public void setUser_status_message(String user_status_message) {
		this.user_status_message = user_status_message;
	}

	public void setUser_status_online_enabled(int user_status_online_enabled) {
		this.user_status_online_enabled = user_status_online_enabled;
	}
	
	public void setUser_sub_topic(String user_sub_topic) {
		this.user_sub_topic = user_sub_topic;
	}
	
	public void set_id(int id) {
		this._id = id;
	}
	
	

	/**
	 * Concatenates the fields into one line, with nulls printed as "null". user_image and gplus_id
	 * are not part of the output.
	 */
	@Override
	public String toString() {
		return " _id = " + _id
				+ " user_id = " + user_id 
				+ " user_passwd = " + user_passwd+ " user_name = "+user_name+ " user_phone_no = "+user_phone_no+ " user_clientid = " + 
				 user_clientid + " user_host = " + user_host + " user_port =" + user_port
				+" user_sub_topic = "+user_sub_topic+" user_pub_topic = " + user_pub_topic + " user_status_message = " + user_status_message
				+ " user_challenge = "+user_challenge + "user_modified = " + user_modified
				+ " user_active = " + user_active + " user_creationTime = " +
				user_creationTime + " user avatar = "+ user_avatar_string + " user emmail =" + user_email + 
				" access_phone_book:" + access_phone_book + 
				" fb_gplus_id = " + fb_id +
				" customized_avatar_category = " + customized_avatar_category +
				"  user_status_online_enabled = " + user_status_online_enabled +
				" user_channel_updated_time = " + user_channel_updated_time;
				
	}

}
