/*
 * Carries a contact's display data together with conversation details (message bytes, time,
 * status, type, version) as a mutable bean with getters and setters. Only isGroupContact has
 * logic: it tests the stored int contact_group_state against the ordinals of two
 * GROUP_CONTACT_STATES constants from QugoContactContract. clear resets the contact and message
 * fields for reuse, but leaves the sender topic, contact_id, conversation type, version, count and
 * member name as they were.
 */
package com.welvatix.qugo.db.dao;

import com.welvatix.qugo.db.contract.QugoContactContract;

import java.sql.Date;

public class QugoContactConversation implements QugoDAO{
		
	private String contact_name , contact_no , contact_pub_topic 
					, conversation_sender_topic 
					, contact_status_message, member_contact_name;  
	
	private byte [] contact_image , conversation_message ;
	/**
	 * contact_id starts at -1 and contact_group_state at 0; clear resets the group state but never
	 * touches contact_id.
	 */
	private int contact_unread_count , conversation_status , contact_id = -1 , contact_group_state = 0,conversation_type=0;
	private Date conversation_time = null;
	/**
	 * Starts at 0.0f and is not reset by clear.
	 */
	private float conversation_version = 0.0f;
	private boolean contact_updated = false;
	private int count;
	
	
	/**
	 * @return the contactUpdated
	 */
	public boolean getContact_updated() {
		return contact_updated;
	}

	/**
	 * @param contactUpdated the contactUpdated to set
	 */
	public void setContact_updated(boolean contactUpdated) {
		this.contact_updated = contactUpdated;
	}

	public void clear()
	{
		contact_name = null; 
		contact_no = null;
		contact_pub_topic = null; 
		contact_image = null;
		contact_unread_count = 0;
		conversation_time = null;
		conversation_status = 0;
		conversation_message = null;
		contact_status_message = null;
		contact_pub_topic= null;
		contact_updated = false;
		// No enum ordinal is below 0, so the value 0 can never exceed NOT_GROUP's ordinal, and
		// isGroupContact returns false after clear.
		contact_group_state = 0;
	}
	
	/**
	 * @return whether the contact_group_state lies between NOT_GROUP and SERVER_CONTACT
	 */
	public boolean isGroupContact() 
	{
		boolean isGroup = false;
		// Both comparisons are strict, so a state equal to either bound counts as non-group.
		// Ordinals follow declaration order, so reordering or inserting constants in
		// GROUP_CONTACT_STATES changes which stored ints pass this test.
		if(contact_group_state > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal() && 
				contact_group_state < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal())
		{
			isGroup = true;
		}
		return isGroup;
	}
	
	/**
	 * @param contact_group_state the contact_group_state to set
	 */
	public void setContact_group_state(int contact_group_state) {
		this.contact_group_state = contact_group_state;
	}

	public byte[] getContact_image() {
		return contact_image;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_no() {
		return contact_no;
	}

	public String getContact_pub_topic() {
		return contact_pub_topic;
	}

	public String getContact_status_message() {
		return contact_status_message;
	}

	public int getContact_unread_count() {
		return contact_unread_count;
	}

	public String getConversation_sender_topic() {
		return conversation_sender_topic;
	}

	public int getConversation_status() {
		return conversation_status;
	}
	
	public Date getConversation_time() {
		return conversation_time;
	}

	public int getConversation_type()
	{
		return conversation_type;
	}
	public byte[] getConvesration_message() {
		// Returns the stored array itself, so changes to its bytes affect this object.
		return conversation_message;
	}

	public void setContact_image(byte[] contact_image) {
		this.contact_image = contact_image;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public void setContact_no(String contact_no) {
		this.contact_no = contact_no;
	}

	public void setContact_pub_topic(String contact_pub_topic) {
		this.contact_pub_topic = contact_pub_topic;
	}

	public void setContact_status_message(String contact_status_message) {
		this.contact_status_message = contact_status_message;
	}

	public void setContact_unread_count(int contact_unread_count) {
		this.contact_unread_count = contact_unread_count;
	}

	public void setConversation_sender_topic(String conversation_sender_topic) {
		this.conversation_sender_topic = conversation_sender_topic;
	}

	public void setConversation_status(int conversation_status) {
		this.conversation_status = conversation_status;
	}
		
	public void setConversation_time(Date conversation_time) {
		this.conversation_time = conversation_time;
	}
	
	public void setConversation_type(int conversation_type)
	{
		this.conversation_type = conversation_type;
	}

	public void setConvesration_message(byte[] convesration_message) {
		this.conversation_message = convesration_message;
	}

	
	/**
	 * @return the contact_id
	 */
	public int getContact_id() {
		return contact_id;
	}

	/**
	 * @param contact_id the contact_id to set
	 */
	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	@Override
	public String toString() {
		// Byte arrays appear through Java's default array toString, which gives type and identity
		// hash, not content.
		return " contact_name = " + contact_name
				  + " contact_no = "+ contact_no
				  + " contact_no = "+ contact_no
				  + " contact_image = " + contact_image
				  + " contact_unread_count = "+contact_unread_count
				  + " conversation_time = " +conversation_time
				  + " conversation_status = "
				  + "conversation_message = " + conversation_message
				  + " contact_updated = " +contact_updated
				  + "contact_pub_topic =" +contact_pub_topic
				  + "contact_group_state = " +contact_group_state   				
				  + "contact_status_message = " + contact_status_message
				  + " member_contact_name = " + member_contact_name
				  + "conversation_sender_topic = " + conversation_sender_topic;
				  
				  			
	}
  

	@Override
	public int get_id() {
		// Returns 0 for every instance, whatever contact_id holds, so the id read through QugoDAO
		// cannot tell two conversations apart.
		return 0;
	}

	/**
	 * @return the conversation_version
	 */
	public float getConversation_version() {
		return conversation_version;
	}

	/**
	 * @param conversation_version the conversation_version to set
	 */
	public void setConversation_version(float conversation_version)
	{
		this.conversation_version = conversation_version;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the member_Contact_name
	 */
	public String getMember_Contact_name() {
		return member_contact_name;
	}

	/**
	 * @param member_Contact_name the member_Contact_name to set
	 */
	public void setMember_Contact_name(String member_Contact_name) {
		// Stored only here and printed by toString; clear leaves it unchanged.
		this.member_contact_name = member_Contact_name;
	}	
}
