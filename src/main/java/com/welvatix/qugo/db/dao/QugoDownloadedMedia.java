package com.welvatix.qugo.db.dao;

import android.graphics.Bitmap;

/**
 * 
 * Class representing an entry in the gallery Database.
 */

public class QugoDownloadedMedia  implements QugoDAO {
	
	/**
	 * _id defaults to 0 here, not -1, and this class has no clear() to reset it.
	 */
	private int _id;
	private int type;
	private String _image_url = null;
	private String _contact_topic = null;
	private int _status;
	private long _download_time;
	private String _group_member_pub_topic =null;
	/**
	 * Duration and length are held as Strings, not numbers.
	 */
	private String _duration ;
	private String _length;
	private int _conversation_id = 0;
	/**
	 * The bitmap is held only in memory. equals(), hashCode() and toString() ignore it.
	 */
	private Bitmap bitmap = null;
	
	
	public Bitmap get_bitmap() {
		return bitmap;
	}

	public void set_bitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	public String get_duration() {
		return _duration;
	}

	public void set_duration(String duration) {
		this._duration = duration;
	}
	
	
	public String get_length() {
		return _length;
	}

	public void set_length(String length) {
		this._length = length;
	}
	
	/**
	 * Primary key identifier to be mapped to the table row
	 * 
	 * @return id
	 */
	public int get_id(){

		return _id;
	}
	
	/**
	 * Set the primary key to use for database operations
	 * 
	 * @param id containing id value to be recognized by the primary key
	 */
	public void set_id(int _id){
		 this._id = _id;
	}
	
	
	public String get_group_member_pub_topic() {
		return _group_member_pub_topic;
	}
	
	public void set_group_member_pub_topic(String group_member_pub_topic) {
		 this._group_member_pub_topic = group_member_pub_topic;
	}
	
	
	
	/**
	 * Field represting media_url field
	 * 
	 * @return String containing the media url
	 */	
	public String get_media_url(){
		
		return _image_url;
		
	}
	
	/**
	 * Set the media url field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param String containing the media url
	 */
	public void set_media_url(String image_url){
		
		this._image_url = image_url;
		
	}
	
	/**
	 * Field represting contact topic field
	 * 
	 * @return String containing the contact topic
	 */	
	public String get_contact_topic(){
		
		return _contact_topic;
		
	}
	
	/**
	 * Set the contact topic field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param String containing the contact topic
	 */
	public void set_contact_topic(String contact_topic){
		
		this._contact_topic = contact_topic;
		
	}

	
	/**
	 * Field represting media status field
	 * 
	 * @return int containing the value of the status column
	 */	
	public int get_status(){
		
		return _status;
		
	}
	
	/**
	 * Set the status field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param int containing the value of the status column
	 */
	public void set_status(int status){
		
		this._status = status;
		
	}
	
	

	public long get_download_time() {
		return _download_time;
	}

	public void set_download_time(long download_time) {
		this._download_time = download_time;
	}
	
	
	 public int get_conversation_id(){
	    	  return _conversation_id;
	    	  
	   }

	    public void set_conversation_id(int conversation_id){
	    	   _conversation_id = conversation_id;
	    }
	
	
	/**
	 * The copy shares the same Bitmap instance, so recycling it through one object affects the
	 * other.
	 */
	public QugoDownloadedMedia copy() {
		
		QugoDownloadedMedia object = new QugoDownloadedMedia();
		
		object._id = _id;
		object._contact_topic = _contact_topic;
		object._image_url  = _image_url;
		object._download_time = _download_time;
		object._status = _status;
		object._group_member_pub_topic = _group_member_pub_topic ;
		object.type = type;
		object._length = _length;
		object._duration = _duration;
		object._conversation_id = _conversation_id;
		object.bitmap = bitmap;
		
		return object;
	}
	
	
	public void copy(QugoDownloadedMedia object) {
		_id = object._id;
		 _contact_topic = object._contact_topic;
		 _image_url = object._image_url;
		 _download_time = object._download_time;
		 _status = object._status;
		 _group_member_pub_topic = object._group_member_pub_topic;
		 type = object.type;
		 _length = object._length;
		 _duration = object._duration;
		 _conversation_id = object._conversation_id;
		 bitmap = object.bitmap;
	}
	
	@Override
	public int hashCode() {
		// Uses the same four fields as equals(). The long _download_time is folded by XOR of its
		// halves, so a time of 0 adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_contact_topic == null) ? 0 : _contact_topic.hashCode());
		result = prime * result + (int) (_download_time ^ (_download_time >>> 32));
		result = prime * result + _id;
		result = prime * result
				+ ((_image_url == null) ? 0 : _image_url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QugoDownloadedMedia other = (QugoDownloadedMedia) obj;
		if (_contact_topic == null) {
			if (other._contact_topic != null)
				return false;
		} else if (!_contact_topic.equals(other._contact_topic))
			return false;
		if (_download_time != other._download_time)
			return false;
		if (_id != other._id)
			return false;
		if (_image_url == null) {
			if (other._image_url != null)
				return false;
		} else if (!_image_url.equals(other._image_url))
			return false;
		return true;
	}

	/**
	 * The bitmap and the group member topic field values other than those listed are left out of
	 * the text.
	 */
	public String toString() {
		return "QugoDownloadedMedia [" +
				" _id = " + _id +
				" _image_url = " + _image_url +
				" _contact_topic = " + _contact_topic +
				" _status = " + _status +
				" _download_time = " + _download_time +
				" group member pub topic = " +  _group_member_pub_topic +
				" type = " + type +
				" _duration = " + _duration +
				" _length = " + _length +
				" conversationId = " + _conversation_id +
				" ] ";
	}
	

}
