/*
 * Carries one server record: an id, a user id, a messaging host and port, and a server URL, all
 * reached through getters and setters. copy() returns a new instance holding this one's five
 * values, while copy(in) overwrites this instance from in.
 */
package com.welvatix.qugo.db.dao;

public class QugoServerInfo implements QugoDAO {

	private int _id;
	private int _user_id;
	private String _messaging_host;
	private int _messaging_port;
	private String _server_url;
	
	
	/**
	 * _id starts at -1 instead of Java's default 0. The host and URL stay null and the port and
	 * user id stay 0 until their setters run.
	 */
	public QugoServerInfo()
	{
		_id = -1;
	}	
	
	public QugoServerInfo copy()
	{
		QugoServerInfo tempInfo = new QugoServerInfo();
		tempInfo._id = this._id;
		tempInfo._messaging_host = this._messaging_host;
		tempInfo._messaging_port = this._messaging_port;
		tempInfo._user_id = this._user_id;
		tempInfo._server_url = this._server_url;
		return tempInfo;
		
	}
	
	/**
	 * Overwrites this object from in rather than allocating a new one. A null in throws
	 * NullPointerException.
	 */
	public void copy(QugoServerInfo in)
	{
		this._id = in._id;
		this._messaging_host = in._messaging_host;
		this._messaging_port = in._messaging_port ;
		this._user_id = in._user_id;
		this._server_url = in._server_url;
	}
	
	
	public String getMessaging_host() {
		return _messaging_host;
	}
	public int getMessaging_port() {
		return _messaging_port;
	}
	public String getServer_url() {
		return _server_url;
	}
	public int getUser_id() {
		return _user_id;
	}	
	
	
	
	public int get_id() {
		return _id;
	}

	public void setMessaging_host(String messaging_host) {
		this._messaging_host = messaging_host;
	}	
	
	public void setMessaging_port(int messaging_port) {
		this._messaging_port = messaging_port;
	}	
	
	public void setServer_url(String server_url) {
		this._server_url = server_url;
	}
	
	public void setUser_id(int user_id) {
		this._user_id = user_id;
	}	
	public void set_id(int id) {
		this._id = id;
	}
	
	

	@Override
	public String toString() {
		return " _id = " + _id +  " _user_id = "
				+_user_id + " _messaging_host = "+_messaging_host + " _messaging_port = "+
				_messaging_port + " _server_url = "+_server_url ;
	}

}
