package com.welvatix.qugo.db.dao;

import java.sql.Date;

import unnamed.Recyclable;

/**
 * Class representing an entry in the Conversation Database.
 */
public class QugoConversation implements Recyclable, QugoDAO{
	
	
	
	/**
	 * _id starts at -1, the same value clear() restores, so a new object and a cleared one report
	 * the same id.
	 */
	private int _id = -1;
	private int conversation_type;
	private String conversation_topic = null;
	private Date conversation_time = null;
	private Date conversation_send_time = null;
	private int conversation_status ;
	private byte[] convesration_message = null;
	private String sender_topic = null; 
	/**
	 * Kept apart from conversation_status. clear() resets this one to 0, not -1.
	 */
	private int to_update_conversation_status = 0;
	private float conversation_version = 0;
	private String avatar_id = null;
	private boolean hasAttachment = false;
	private boolean shouldUpdateContact = false;
	private String animation_id = null;
	private String animation_pack_id = null;
	private int anim_usage_state = -1;
	private String message_id = null;
	private int reply_status = 0;
	private String conversationSenderName = null;
	private String conversationContactName = null;
	/**
	 * A new object holds limit 0, but clear() sets it to -1. offset is -1 and count is 0 in both
	 * cases.
	 */
	private int limit = 0;
	private int offset = -1;
	private int  count = 0;
	private long downloaded_media_time = 0;
	private byte[] media_metadata = null;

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
	
		
	public int getConversation_type(){
		
		return conversation_type;
		
	}
	
	
	 public String getSender_topic() {
		return sender_topic;
	}
	 
	 public void setSender_topic(String sender_topic) {
		this.sender_topic = sender_topic;
	}
	 
	
	public void setConversation_type(int conversation_type){
		
		 this.conversation_type = conversation_type;
		
	}
	
	
	/**
	 * Field identifier mapped to the column name
	 * conversation_topic
	 * 
	 * @return String containing the value of the conversation_topic column
	 */	
	public String getConversation_topic(){
		
		return conversation_topic;
		
	}
	
	/**
	 * Set the conversation_topic field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param String containing the value of the conversation_topic column
	 */
	public void setConversation_topic(String conversation_topic){
		
		this.conversation_topic = conversation_topic;
		
	}
	
	/**
	 * Field identifier mapped to the column name
	 * conversation_time
	 * 
	 * @return Date containing the value of the conversation_time column
	 */	
	public Date getConversation_time(){
		
		return conversation_time;
		
		
	}
	
	/**
	 * Set the conversation_time field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param Date containing the value of the conversation_time column
	 */
	public void setConversation_time(Date conversation_time){
		
		this.conversation_time = conversation_time;
		
	}
	
	/**
	 * Conversation status notifying if the conversation is read or not
	 * 
	 * @return int containing the value of the conversation_status column
	 */	
	public int getConversation_status(){
		
		return conversation_status;
		
	}
	
	/**
	 * Conversation status notifying if the conversation is read or not
	 * 
	 * @param int containing the value of the conversation_status column
	 */	
	public void setConversation_status(int conversation_status){
		
		this.conversation_status = conversation_status;
		
	}
	
	
	/**
	 * Get the conversation_message field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @return byte array containing the value of the conversation_message column
	 */
	public byte[] getConversation_message(){
		
		// Returns the stored array itself, so changing its bytes changes this entry too.
		return convesration_message;
		
	}
	
	
	/**
	 * Set the conversation_message field of the entry to be accessed by the 
	 * database helper as a SQL field
	 * 
	 * @param byte array containing the value of the conversation_message column
	 */
	public void setConversation_message(byte[] conversation_message){
		
		// Stores the caller's array reference. Later changes the caller makes to it show up here.
		this.convesration_message = conversation_message;
		
	}

	/**
	 * set conversation status field to update status
	 * 
	 * @param int to update conversation status
	 */
	public void set_to_update_Conversation_status(int status){
		
		this.to_update_conversation_status =  status;
		
	}
	
	
	/**
	 * Get conversation status field for update
	 * 
	 * @return int to update conversation status
	 */
	public int get_to_update_Conversation_status(){
		
		return to_update_conversation_status;
		
	}
	
	
    @Override
	 public void initialize(){
		 // Delegates to clear(), so initialize() and clear() always leave the same state.
		 this.clear();
	}
	
	
	@Override
	public void clear() {
		
        // After this, conversation_type, conversation_status and limit read -1, while a newly
        // constructed object holds 0 for them. Code that tests for -1 behaves differently on the
        // two.
        _id = -1;
        conversation_type = -1;
        anim_usage_state = -1;
        conversation_topic = null;
        conversation_time = null;
        conversation_status = -1;
        convesration_message = null;
        message_id = null;
        sender_topic = null;
        offset = -1;
        limit = -1;
        count = 0;
        to_update_conversation_status = 0;
        conversationContactName = null;
        animation_pack_id = null;
        animation_id = null;
        downloaded_media_time = 0L;
        media_metadata = null;
        conversation_send_time = null;
        conversationSenderName = null;
        hasAttachment = false;
        shouldUpdateContact = false;
        reply_status = 0;
        avatar_id = null;
        conversation_version = 0;
        
	}
	
	/**
	 * Shallow copy. convesration_message, media_metadata and both Date fields are shared with the
	 * new object, so mutating one changes the other. limit, offset and count are not carried over,
	 * so the copy keeps 0, -1 and 0.
	 */
	public QugoConversation copy(){
		
		
		QugoConversation object = new QugoConversation();
		
		object._id = _id;
		object.conversation_type = conversation_type;
		object.conversation_topic = conversation_topic;
		object.conversation_time  = conversation_time;
		object.conversation_status = conversation_status;
		object.convesration_message = convesration_message;
		object.sender_topic = sender_topic;
		object.to_update_conversation_status = to_update_conversation_status;
		object.message_id = message_id;
		object.reply_status = reply_status;
		object.animation_id = animation_id;
		object.animation_pack_id  =  animation_pack_id ;
		object.hasAttachment =  hasAttachment;
		object.shouldUpdateContact = shouldUpdateContact;
		object.conversationContactName = conversationContactName;
		object.conversation_version = conversation_version;
		object.anim_usage_state = anim_usage_state;
		object.avatar_id = avatar_id;
		object.downloaded_media_time = downloaded_media_time;
		object.media_metadata = media_metadata;
		object.conversation_send_time = conversation_send_time;
		object.conversationSenderName = conversationSenderName;
		
		return object;

		

	}
	
    /**
     * Overwrites this object's fields from object, sharing the same arrays and Dates. limit,
     * offset and count keep this object's values. A null argument throws NullPointerException.
     */
    public void copy(QugoConversation object){
		
		
		_id = object._id;
		conversation_type = object.conversation_type;
		conversation_topic = object.conversation_topic;
		conversation_time  = object.conversation_time;
		conversation_status = object.conversation_status;
		convesration_message = object.convesration_message;
		sender_topic = object.sender_topic;
		to_update_conversation_status = object.to_update_conversation_status;
		message_id = object.message_id;
		animation_id = object.animation_id;
		animation_pack_id  =  object.animation_pack_id;
		reply_status = object.reply_status;
		shouldUpdateContact = object.shouldUpdateContact;
		hasAttachment = object.hasAttachment;
		conversationContactName = object.conversationContactName;
		conversation_version = object.conversation_version;
		anim_usage_state = object.anim_usage_state;
		avatar_id = object.avatar_id;
		downloaded_media_time = object.downloaded_media_time;
		media_metadata = object.media_metadata;
		conversation_send_time = object.conversation_send_time;
		conversationSenderName = object.conversationSenderName;
		
	}
	
public void setConversation_SenderName(String conversationSenderName){
		
		this.conversationSenderName = conversationSenderName;
		
	}

   public String getConversation_SenderName (){
		
		return conversationSenderName;
		
	}
	
	public void setConversation_Contact_Name(String conversationContactName){
		
		this.conversationContactName = conversationContactName;
		
	}
	
	public String getConversation_Contact_Name(){
		
		return conversationContactName;
		
	}
	
	public String getAvatar_id() {
		return avatar_id;
	}

	public void setAvatar_id(String avatar_id) {
		this.avatar_id = avatar_id;
	}

	public boolean isConversation_AttachmentPreset(){
		
		return hasAttachment;
    }
	
	public void setConversation_attachment(boolean hasAttachment){
		
		 this.hasAttachment = hasAttachment;
	}
	
	public boolean conversation_should_update_contact(){
		
		return shouldUpdateContact;
    }
	
	public void setconversation_should_update_contact(boolean shouldContactGetUpdated){
		
		 this.shouldUpdateContact = shouldContactGetUpdated;
	}
	
	public float getConversation_version() {
		return conversation_version;
	}

	public void setConversation_version(float conversation_version) {
		this.conversation_version = conversation_version;
	}

	public String getConversation_animation_id() {
		return animation_id;
	}

	public void setConversation_animation_id(String animation_id) {
		this.animation_id = animation_id;
	}
	
	
	public String getAnimation_pack_id() {
		return animation_pack_id;
	}

	public void setAnimation_pack_id(String animation_pack_id) {
		this.animation_pack_id = animation_pack_id;
	}
	
	public int getAnim_usage_state() {
		return anim_usage_state;
	}

	public void setAnim_usage_state(int anim_usage_state) {
		this.anim_usage_state = anim_usage_state;
	}
	
	public String getConversation_Message_id() {
		return message_id;
	}

	public void setConversation_Message_id(String message_id) {
		this.message_id = message_id;
	}
	
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
	public long get_downloaded_media_time() {
		return downloaded_media_time;
	}

	public void set_downloaded_media_time(long downloaded_media_time) {
		this.downloaded_media_time = downloaded_media_time;
	}
	
	public byte[] getConversation_media_metadata() {
		return media_metadata;
	}

	public void setConversation_media_metadata(byte[] media_metadata) {
		this.media_metadata = media_metadata;
	}
	
	public Date getConversation_send_time() {
		return conversation_send_time;
	}

	public void setConversation_send_time(Date conversation_send_time) {
		this.conversation_send_time = conversation_send_time;
	}
	
	
	
	@Override
	public int hashCode() {
		// Only _id and message_id feed the hash, matching equals(). Example: _id 5 and message_id
		// null give 31 * (31 * 1 + 5) + 0 = 1116.
		final int prime = 31;
		int result = 1;
		result = prime * result + _id;
		result = prime * result
				+ ((message_id == null) ? 0 : message_id.hashCode());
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
		QugoConversation other = (QugoConversation) obj;
		if (_id != other._id)
			return false;
		if (message_id == null) {
			if (other.message_id != null)
				return false;
		} else if (!message_id.equals(other.message_id))
			return false;
		return true;
	}

	
	/**
	 * media_metadata prints as an array reference, not its bytes, and the message bytes are not
	 * printed at all.
	 */
	public String toString() {
		return "QugoConversation [" +
		       " id = " + _id + 
		       " version = " + conversation_version +
		       " topic = " + conversation_topic + 
		       " conversation_status = " + conversation_status + 
		       " conversation_message_id = " + message_id + 
		       " animation id = " + animation_id +  
		       " animation_pack_id = " + animation_pack_id + 
		       
		       " conversation contact name  = " + conversationContactName +
		       " conversationSenderName = " + conversationSenderName +
		       " conversation_send_time = " + conversation_send_time + 
		       " conversation time = " + conversation_time +
		       " media_metadata  = " + media_metadata + 
		       " downloaded_media_time = " + downloaded_media_time +
               " sender_topic = " + sender_topic +
		       " ] ";
	}

	
}
