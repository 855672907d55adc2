/*
 * Holds one contact record as a mutable bean with identity (_id and the pub/sub topic strings),
 * display data, unread and conversation counters, and paging values (limit, offset). Through
 * Recyclable it supports reuse: initialize just runs clear, which resets most fields to fixed
 * defaults. The two copy methods transfer the same set of fields shallowly, either into a new
 * object or into this one. Equality and hashing rest only on _id, contact_pub_topic and
 * contact_sub_topic, so two contacts that differ in name, image or counters still compare equal.
 */
package com.welvatix.qugo.db.dao;

import java.sql.Date;

import unnamed.Recyclable;

public class QugoContact implements Recyclable, QugoDAO{

	
	private String contact_name ;
	private String contact_no ;
	private byte[] contact_image ;
	private int contact_unread_count ;
	private int contact_state ;
	private String contact_sub_topic ;
	private String contact_pub_topic ;
	private String contact_status_message ;
	private int contact_updated ;
	private String contact_group_admin_pub_topic;
	private Date contact_creation_time;
	private String contact_email;
	private boolean isContactAddedToPhoneBook = false;
	/**
	 * Starts at -1 on construction, but clear sets it to 0, so the two empty states differ, and
	 * equals and hashCode both read this field.
	 */
	private int _id = -1 ;
	private int count;
	/**
	 * 0 on construction but -1 after clear.
	 */
	private int modified_conversation_id;
	private long lastUpdatedTime;
	private int conversationCount;
	private int countOperationType;
	private String group_created_admin_topic, userSrchId;
	/**
	 * 0 on construction but -1 after clear.
	 */
	private int operation;
	/**
	 * Defaults to true both on construction and after clear, while the phone-book flag defaults to
	 * false.
	 */
	private boolean isContactNotificationEnabled = true;
	
	/**
	 * Neither clear nor either copy path resets this field's default; the copy methods carry it
	 * over, but clear leaves it as it was.
	 */
	private int contact_group_status = 0;
	/**
	 * Both start at 0, but clear sets offset to -1 and limit to 0. Neither copy method carries
	 * these two over.
	 */
	private int limit = 0, offset = 0;
	/**
	 * Not touched by clear or by either copy method, so a recycled object keeps its earlier value
	 * until it is set again.
	 */
	private int contact_unread_topic = 0;
	
	/**
	 * Reset to 0 by clear and skipped by both copy methods.
	 */
	private int unread_count_update_value = 0;
	
	/**
	 * The three assignments leave those fields null. Every other field takes its declared
	 * initializer, so a new instance has _id -1, offset 0, limit 0 and notifications enabled.
	 */
	public QugoContact()
	{
		contact_pub_topic = null;
		contact_group_admin_pub_topic = null;
		contact_creation_time = null;
	}

	public QugoContact copy()
	{
		// Copies the id, display, topic, state, flag and conversation fields into a fresh object.
		// limit, offset, contact_unread_topic and unread_count_update_value are not copied, so the
		// result keeps their constructor value of 0. The image array and the Date are shared by
		// reference.
		QugoContact newQugoContact = new QugoContact();
		newQugoContact._id = this._id;
		newQugoContact.contact_name = this.contact_name;
		newQugoContact.contact_no = this.contact_no;
		newQugoContact.contact_image = this.contact_image;
		newQugoContact.contact_group_admin_pub_topic = this.contact_group_admin_pub_topic;
		newQugoContact.contact_unread_count = this.contact_unread_count;
		newQugoContact.contact_sub_topic = this.contact_sub_topic;
		newQugoContact.contact_pub_topic = this.contact_pub_topic;
		newQugoContact.contact_status_message = this.contact_status_message;
		newQugoContact.contact_updated = this.contact_updated;
		newQugoContact.contact_state = this.contact_state;
		newQugoContact.contact_group_status = this.contact_group_status;
		newQugoContact.contact_creation_time = this.contact_creation_time;
		newQugoContact.contact_email = this.contact_email;
		newQugoContact.contact_no = this.contact_no;
		newQugoContact.count = this.count;
		newQugoContact.userSrchId = this.userSrchId;
		newQugoContact.isContactAddedToPhoneBook = this.isContactAddedToPhoneBook;
		newQugoContact.isContactNotificationEnabled = this.isContactNotificationEnabled;
		newQugoContact.operation = this.operation;
		newQugoContact.modified_conversation_id = this.modified_conversation_id;
		newQugoContact.lastUpdatedTime = this.lastUpdatedTime;
		newQugoContact.conversationCount = this.conversationCount;
		newQugoContact.countOperationType = this.countOperationType;
		newQugoContact.group_created_admin_topic =  this.group_created_admin_topic;
			
		return newQugoContact;
		
	}
	
	public void copy(QugoContact inputQugoContact)
	{
		// Writes the same field set as copy() into this object, so this object's paging and
		// unread-update fields keep what they held. A null argument throws NullPointerException
		// here, before any field changes.
		this._id = inputQugoContact._id;
		this.contact_name = inputQugoContact.contact_name;
		this.contact_no = inputQugoContact.contact_no;
		this.contact_image = inputQugoContact.contact_image;
		this.contact_group_admin_pub_topic = inputQugoContact.contact_group_admin_pub_topic;
		this.contact_unread_count = inputQugoContact.contact_unread_count;
		this.contact_sub_topic = inputQugoContact.contact_sub_topic;
		this.contact_pub_topic = inputQugoContact.contact_pub_topic;
		this.contact_status_message = inputQugoContact.contact_status_message;
		this.contact_updated = inputQugoContact.contact_updated;
		this.contact_state = inputQugoContact.contact_state;
		this.contact_group_status = inputQugoContact.contact_group_status;
		this.contact_creation_time = inputQugoContact.contact_creation_time;
		this.count = inputQugoContact.count;
		this.userSrchId = inputQugoContact.userSrchId;
		this.isContactAddedToPhoneBook = inputQugoContact.isContactAddedToPhoneBook;
		this.isContactNotificationEnabled = inputQugoContact.isContactNotificationEnabled;
		this.contact_email = inputQugoContact.contact_email;
		this.operation = inputQugoContact.operation;
		this.modified_conversation_id = inputQugoContact.modified_conversation_id;
		this.lastUpdatedTime = inputQugoContact.lastUpdatedTime;
		this.conversationCount = inputQugoContact.conversationCount;
		this.countOperationType = inputQugoContact.countOperationType;
		this.group_created_admin_topic = inputQugoContact.group_created_admin_topic;
		

	}
	
	
	public boolean isContactAddedToPhoneBook()
	{
		return isContactAddedToPhoneBook;
	}
	
	public void setContactAddedToPhoneBook(boolean isAdded)
	{
		isContactAddedToPhoneBook = isAdded;
	}
	
	
	public boolean isContactNotificationEnabled()
	{
		return isContactNotificationEnabled;
	}
	
	public void setContactNotificationEnabled(boolean isContactNotificationEnabled1)
	{
		isContactNotificationEnabled = isContactNotificationEnabled1;
	}
	
	public int getContact_Modified_Conversation_id()
	{
		return modified_conversation_id;
	}
	
	public void setContact_Modified_Conversation_id(int conversation_id)
	{
		modified_conversation_id = conversation_id;
	}
	
	public int getContact_Conversation_Operation()
	{
		return operation;
	}
	
	public String getContact_email()
	{
		return contact_email;
	}
	
	public void setContact_email(String contact_email)
	{
		this.contact_email = contact_email;
	}
	public void setContact_Conversation_Operation(int operation)
	{
		this.operation = operation;
	}
	
	public long getContact_Conversation_LastUpdatedTime()
	{
		return lastUpdatedTime;
	}
	
	public void setContact_Conversation_LastUpdatedTime(long contactUpdatedTime)
	{
		lastUpdatedTime = contactUpdatedTime;
	}
	
	public String getContact_Group_Created_Admin_topic()
	{
		return group_created_admin_topic;
	}
	
	public void setContact_Group_Created_Admin_topic(String group_created_admin_topic)
	{
		this.group_created_admin_topic = group_created_admin_topic;
	}
	
	public int getContact_Conversation_Count()
	{
		return conversationCount;
	}
	public void setContact_Conversation_Count(int countConversation)
	{
		conversationCount = countConversation;
	}
	public int getContact_unread_topic() {
		return contact_unread_topic;
	}
	public void setContact_unread_topic(int contact_unread_topic) {
		this.contact_unread_topic = contact_unread_topic;
	}
	public int getUnreadCountUpdateValue() {
		return unread_count_update_value;
	}
	public void setUnreadCountUpdateValue(int unread_count_update_value) {
		this.unread_count_update_value = unread_count_update_value;
	}
	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}
	public String getContact_pub_topic() {
		return contact_pub_topic;
	}
	public void setContact_pub_topic(String contact_pub_topic) {
		this.contact_pub_topic = contact_pub_topic;
	}
	public int getContact_group_status() {
		return contact_group_status;
	}
	public void setContact_group_status(int contact_group_status) {
		this.contact_group_status = contact_group_status;
	}
	
	public String getContact_group_admin_pub_topic() {
		return contact_group_admin_pub_topic;
	}
	public void setContact_group_admin_pub_topic(
			String contact_group_admin_pub_topic) {
		this.contact_group_admin_pub_topic = contact_group_admin_pub_topic;
	}
	/**
	 * @return the contact_creation_time
	 */
	public Date getContact_creation_time() {
		return contact_creation_time;
	}
	/**
	 * @param contact_creation_time the contact_creation_time to set
	 */
	public void setContact_creation_time(Date contact_creation_time) {
		this.contact_creation_time = contact_creation_time;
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
	 * @param iD the offset to set
	 */
	public void setOffset(int iD) {
		// Despite the parameter name, this writes only offset; _id is set through set_id.
		offset = iD;
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the userSrchId
	 */
	public String getUserSrchId() {
		return userSrchId;
	}
	
	
	/**
	 * @param userSrchId the userSrchId to set
	 */
	public void setUserSrchId(String userSrchId) {
		this.userSrchId = userSrchId;
	}
	/* (non-Javadoc)
	 * @see com.welvatix.qugo.db.dao.QugoDAO#get_id()
	 */
	@Override
	public int get_id() {
		return _id;
	}

	/**
	 * @return the contact_name
	 */
	public String getContact_name() {
		return contact_name;
	}

	/**
	 * @param contact_name the contact_name to set
	 */
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	/**
	 * @return the contact_no
	 */
	public String getContact_no() {
		return contact_no;
	}

	/**
	 * @param contact_no the contact_no to set
	 */
	public void setContact_no(String contact_no) {
		this.contact_no = contact_no;
	}

	/**
	 * @return the contact_image
	 */
	public byte[] getContact_image() {
		return contact_image;
	}

	/**
	 * @param contact_image the contact_image to set
	 */
	public void setContact_image(byte[] contact_image) {
		this.contact_image = contact_image;
	}

	/**
	 * @return the contact_unread_count
	 */
	public int getContact_unread_count() {
		return contact_unread_count;
	}

	/**
	 * @param contact_unread_count the contact_unread_count to set
	 */
	public void setContact_unread_count(int contact_unread_count) {
		this.contact_unread_count = contact_unread_count;
	}

	/**
	 * @return the contact_state
	 */
	public int getContact_state() {
		return contact_state;
	}

	/**
	 * @param contact_state the contact_state to set
	 */
	public void setContact_state(int contact_state) {
		this.contact_state = contact_state;
	}

	/**
	 * @return the contact_sub_topic
	 */
	public String getContact_sub_topic() {
		return contact_sub_topic;
	}

	/**
	 * @param contact_sub_topic the contact_sub_topic to set
	 */
	public void setContact_sub_topic(String contact_sub_topic) {
		this.contact_sub_topic = contact_sub_topic;
	}

	/**
	 * @return the contact_status_message
	 */
	public String getContact_status_message() {
		return contact_status_message;
	}

	/**
	 * @param contact_status_message the contact_status_message to set
	 */
	public void setContact_status_message(String contact_status_message) {
		this.contact_status_message = contact_status_message;
	}

	/**
	 * @return the contact_updated
	 */
	public int getContact_updated() {
		return contact_updated;
	}

	/**
	 * @param contact_updated the contact_updated to set
	 */
	public void setContact_updated(int contact_updated) {
		this.contact_updated = contact_updated;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(int _id) {
		this._id = _id;
	}


	/**
	 * Builds one line of name = value pairs. Both image entries use Java's default array toString,
	 * which shows the type and identity hash rather than the bytes.
	 */
	@Override
	public String toString() {
		return " _id = " +_id
		+ " contact_name = " + contact_name
		+ " contact_no = "+ contact_no
		+ " contact_email = "+ contact_email
		+ " contact_image = " + contact_image
		+ " contact_sub_topic = " + contact_sub_topic
		+" contact_sub_topic = "+contact_sub_topic
		+ " contact_pub_topic = "+contact_pub_topic
		+ " contact_status_message = " + contact_status_message
		+ " contact_unread_count = "+contact_unread_count
		+ " contact_state = "+contact_state
		+ " contact_updated = "+contact_updated
		+ " contact_2DImage = "+contact_image
		+ " contact_group_admin_pub = "+contact_group_admin_pub_topic
		+ " contact_group_status = " +contact_group_status
		+ " isContactAddedToPhoneBook = " +isContactAddedToPhoneBook
		+ " modified_conversation_id = " +modified_conversation_id
		+ " group_created_admin_topic = " +group_created_admin_topic
		+ " operation = " +operation;
	}

	/**
	 * Resets identity, display, topic, counter and conversation fields. contact_email,
	 * contact_creation_time, count, contact_group_status and contact_unread_topic are left
	 * unchanged, so their values from a previous use survive a recycle unless they are set again.
	 */
	@Override
	public void clear() 
	{
		// Sets 0 here, not the -1 from the field initializer, so a cleared contact and a new one
		// differ in _id and therefore do not compare equal.
		_id = 0;
		contact_name = null;
		contact_no = null;
		contact_image = null;
		contact_group_admin_pub_topic = null;
		contact_unread_count = 0;
		limit = 0;
		// After clear, offset is -1 while limit is 0.
		offset = -1;
		unread_count_update_value = 0;
		contact_sub_topic = null;
		contact_pub_topic = null;
		contact_status_message = null;
		contact_updated = 0;
		contact_state = 0;
		userSrchId = null;
		isContactAddedToPhoneBook = false;
		operation = -1;
		modified_conversation_id = -1;
		lastUpdatedTime = 0;
		conversationCount = 0;
		countOperationType = 0;
		isContactNotificationEnabled = true;
		group_created_admin_topic = null;		
	}

	/**
	 * Combines the same three fields that equals compares, so equal objects hash alike. For _id 5
	 * with both topics null: 31*1+5 = 36, then 36*31 = 1116, then 1116*31 = 34596. All three
	 * fields have setters, so changing them while the object sits in a hash-based collection
	 * leaves it filed under its old hash.
	 */
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + _id;
		result = prime * result
				+ ((contact_pub_topic == null) ? 0 : contact_pub_topic.hashCode());
		result = prime * result
				+ ((contact_sub_topic == null) ? 0 : contact_sub_topic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// QugoContact.
		if (getClass() != obj.getClass())
			return false;
		QugoContact other = (QugoContact) obj;
		// Compares _id numerically, then each topic with null-safe String equality. Two nulls
		// match, and a null never matches a non-null. No other field is compared.
		if (_id != other._id)
			return false;
		if (contact_pub_topic == null) {
			if (other.contact_pub_topic != null)
				return false;
		} else if (!contact_pub_topic.equals(other.contact_pub_topic))
			return false;
		if (contact_sub_topic == null) {
			if (other.contact_sub_topic != null)
				return false;
		} else if (!contact_sub_topic.equals(other.contact_sub_topic))
			return false;
		return true;
	}

	/**
	 * Delegates to clear, so an initialized object has _id 0 and offset -1, not the -1 and 0 of a
	 * freshly constructed one.
	 */
	@Override
	public void initialize() 
	{
		clear();
	}

	
	
	

}
