/*
 * Carries one pending-task row: contact topic, an extras string, a group flag, integer task type
 * and state codes, and a message id. copy() clones all seven fields into a new instance, and
 * copy(object) overwrites this one from another. No equals or hashCode is defined, so two
 * instances compare by identity.
 */
package com.welvatix.qugo.db.dao;

public class QugoPendingTask implements QugoDAO{
	
	/**
	 * No initializer, so a new task has id 0.
	 */
	private int _id;
	private String contact_pub_topic;
	private String extras;
	private boolean isGroup;
	private int  task_type;
	private int  task_state;
	private String message_id;
	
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
	
	
	public String getContact_Pub_topic() {
		return contact_pub_topic;
	}
	
	public void setContact_Pub_topic(String contact_pub_topic) {
		this.contact_pub_topic = contact_pub_topic;
	}
	
	
	public String getExtras() {
		return extras;
	}
	
	public void setExtras(String extras) {
		this.extras = extras;
	}
	
	
	public boolean isGroup() {
		return isGroup;
	}
	
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	
	
	public int getTask_type() {
		return task_type;
	}
	
	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
	
	
	public int getTask_state() {
		return task_state;
	}
	
	public void setTask_state(int task_state) {
		this.task_state = task_state;
	}
	
	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	
	/**
	 * The clone shares its string references with the source, which is harmless because String is
	 * immutable.
	 */
	public  QugoPendingTask copy(){
		
		
		QugoPendingTask object = new QugoPendingTask();
		
		object._id = _id;
		object.contact_pub_topic = contact_pub_topic;
		object.isGroup =isGroup;
		object.extras = extras;
		object.task_state = task_state;
		object.task_type = task_type;
		object.message_id = message_id;
		
		return object;
		
		
	}
	
	
	/**
	 * Overwrites every field from the argument. A null argument throws NullPointerException.
	 */
	public void copy(QugoPendingTask object){
		
		this._id =  object._id;
		this.contact_pub_topic = object.contact_pub_topic;
		this.isGroup = object.isGroup;
		this.extras = object.extras;
		this.task_state = object.task_state;
		this.task_type = object.task_type;
		// Goes through the getter, which returns the field directly, so the result matches the
		// direct reads above.
		this.message_id = object.getMessage_id();
		
	}
	
	 public String toString() {
	        return "QugoPendingTask [_id=" + _id
	                + ", pub_topic=" + contact_pub_topic
	                + ", extras=" + extras
	                + ", isGroup=" + isGroup
	                + " task_type = " + task_type  + " message_id = " + message_id + "]";
	    }
}
