package com.welvatix.qugo.db.dao;

/**
 * 
 * Object representing an entry in the database.
 */
public class QugoGroupContact implements QugoDAO{
	
	/**
	 * equals() and hashCode() are not overridden, so two objects holding the same values are still
	 * unequal.
	 */
	private int _id;
	private String group_topic = null;
	private String contact_pub_topic = null;
	private int group_contact_status;
	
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
	
	

	public String getGroup_topic() {
		return group_topic;
	}

	public void setGroup_topic(String group_topic) {
		this.group_topic = group_topic;
	}

	public String getContact_pub_topic() {
		return contact_pub_topic;
	}

	public void setContact_pub_topic(String contact_pub_topic) {
		this.contact_pub_topic = contact_pub_topic;
	}
	
	/**
	 * specifies group contact status value
	 * @param group_contact_status
	 */
	public void setGroup_contact_status(int group_contact_status ){
		this.group_contact_status = group_contact_status;
	}
	
	/**
	 * gets group contact status value
	 * @return group_contact_status
	 */
	public int getGroup_contact_status(){
		return this.group_contact_status;
	}
	
	
    /**
     * Resets only the two topics. _id and group_contact_status keep their current values.
     */
    public void clear() {
        
		group_topic = null;
		contact_pub_topic = null;
		
	}

	
	/**
	 * Copies all four fields. The String references are shared, which is harmless because Strings
	 * are immutable.
	 */
	public QugoGroupContact copy() {
		
		QugoGroupContact object = new QugoGroupContact();
		
	   object._id = _id;
	   object.group_topic = group_topic ;
	   object.contact_pub_topic = contact_pub_topic;
	   object.group_contact_status = group_contact_status ;
	   
       return object;
		
	}
	
	public void copy(QugoGroupContact object) {
		
		_id = object._id;
		group_topic = object.group_topic;
		contact_pub_topic = object.contact_pub_topic;
		group_contact_status = object. group_contact_status;
		
	}
	
	
	public String toString() {
        return "QugoGroupContact [_id =" + _id
                + ", group_topic =" + group_topic
                + ", contact_pub_topic =" + contact_pub_topic
                + ", group_contact_status =" + group_contact_status + "]";
    }

}
