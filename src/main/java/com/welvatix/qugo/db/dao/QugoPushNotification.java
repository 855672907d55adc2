/*
 * Holds one push notification's data (ids, topics, message body, type, version, time, several
 * names and a limit) as a mutable bean read and written through getters and setters. copy() builds
 * a new object from this one, while copy(in) overwrites this one from another; both assign each
 * declared field. equals and hashCode treat two notifications as the same when mid and
 * conversation_topic match. compareTo orders by time alone, so sorting and set membership rest on
 * different keys. clear() puts every field back to null, false, zero or, for _id, -1.
 */
package com.welvatix.qugo.db.dao;

public class QugoPushNotification implements QugoDAO ,Comparable<QugoPushNotification>{

	private int  _id;
	private String mid;
	private String conversation_topic;
	private String from_topic;
	private String subscribe_topic;
	private String type;
	private String message;
	private boolean is_large_msg;
	private float  version;
	private long time;
	private String group_name;
	private String member_name;
	private String admin_name;
	private String phoneNumber;
	private int limit;
	private String conversation_topic_contact_name;
	private String from_topic_contact_name;
	private String subscribe_topic_contact_name;
	
	
	/**
	 * The three contact names are set to null and limit to 0, which are already Java's defaults.
	 * _id stays 0 here, whereas clear() sets it to -1.
	 */
	public QugoPushNotification()
	{
		conversation_topic_contact_name = null;
		from_topic_contact_name = null;
		subscribe_topic_contact_name = null;
		limit = 0;
	}
	
	/**
	 * Each field is assigned directly rather than cloned. That is enough because every field is a
	 * primitive or an immutable String, so the copy can be changed through its setters without
	 * touching this object.
	 */
	public QugoPushNotification copy()
	{
		QugoPushNotification tempPush = new QugoPushNotification();

		tempPush._id = _id ;
		tempPush.mid = mid;
 		tempPush.conversation_topic = conversation_topic;
		tempPush.from_topic = from_topic;
		tempPush.subscribe_topic = subscribe_topic;
		tempPush.type = type;
		tempPush.message = message;
		tempPush.is_large_msg = is_large_msg;
		tempPush.version = version ;
		tempPush.group_name = group_name;
		tempPush.member_name = member_name;
		tempPush.admin_name= admin_name;
		tempPush.time = time;
		tempPush.phoneNumber = phoneNumber;
		tempPush.limit = limit;
		tempPush.conversation_topic_contact_name = conversation_topic_contact_name;
		tempPush.from_topic_contact_name = from_topic_contact_name;
		tempPush.subscribe_topic_contact_name = subscribe_topic_contact_name;
		return tempPush;
	}
	
	/**
	 * Overwrites this object from in rather than making a new one, so existing references to this
	 * instance see the new values. A null in throws NullPointerException on the first field
	 * access.
	 */
	public void copy(QugoPushNotification in)
	{
		this._id = in._id;
		this.mid = in.mid;
		this.conversation_topic = in.conversation_topic;
		this.from_topic = in.from_topic;
		this.subscribe_topic = in.subscribe_topic;
		this.type = in.type;
		this.message = in.message;
		this.is_large_msg = in.is_large_msg;
		this.version = in.version;
		this.admin_name = in.admin_name;
		this.group_name = in.group_name;
		this.time = in.time;
		this.member_name = in.member_name;
		this.phoneNumber = in.phoneNumber;
		this.limit = in.limit;
		this.conversation_topic_contact_name = in.conversation_topic_contact_name;
		this.from_topic_contact_name = in.from_topic_contact_name;
		this.subscribe_topic_contact_name = in.subscribe_topic_contact_name;
	}
	
	public String getAdmin_name() {
		return admin_name;
	}

	public String getConversation_topic() {
		return conversation_topic;
	}
	public String getConversation_topic_contact_name() {
		return conversation_topic_contact_name;
	}
	public String getFrom_topic() {
		return from_topic;
	}
	public String getFrom_topic_contact_name() {
		return from_topic_contact_name;
	}
	public String getGroup_name() {
		return group_name;
	}
	public int getLimit() {
		return limit;
	}
	
	public String getMember_name() {
		return member_name;
	}
	public String getMessage() {
		return message;
	}
	public String getMid() {
		return mid;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getSubscribe_topic() {
		return subscribe_topic;
	}
	public String getSubscribe_topic_contact_name() {
		return subscribe_topic_contact_name;
	}
	public long getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
	public float getVersion() {
		return version;
	}
	public int get_id() {
		return _id;
	}
	public boolean is_large_msg() {
		return is_large_msg;
	}
	
	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}

	public void setConversation_topic(String conversation_topic) {
		this.conversation_topic = conversation_topic;
	}

	public void setConversation_topic_contact_name(
			String conversation_topic_contact_name) {
		this.conversation_topic_contact_name = conversation_topic_contact_name;
	}

	public void setFrom_topic(String from_topic) {
		this.from_topic = from_topic;
	}

	public void setFrom_topic_contact_name(String from_topic_contact_name) {
		this.from_topic_contact_name = from_topic_contact_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setIs_large_msg(boolean is_large_msg) {
		this.is_large_msg = is_large_msg;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSubscribe_topic(String subscribe_topic) {
		this.subscribe_topic = subscribe_topic;
	}

	public void setSubscribe_topic_contact_name(String subscribe_topic_contact_name) {
		this.subscribe_topic_contact_name = subscribe_topic_contact_name;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVersion(float version) {
		this.version = version;
	}

	public void set_id(int id) {
		 this._id = id;
	}

	/**
	 * Builds a one-line dump of most fields, with null values printed as "null". The three
	 * *_contact_name fields are not included.
	 */
	@Override
	public String toString() {
		return "QugoPushNotification [ id = " + _id + " mid = "
				+ mid + " conversation_topic = " + conversation_topic
				+ " from_topic = " + from_topic + " subscribe_topic = "
				+ subscribe_topic + " type = " + type + " message = " + message
				+ " is_large_msg = " + is_large_msg + " version = "
				+ version + " phoneNumber = " + phoneNumber 
				+ " time = " + time + " limit = " + limit +" admin_name = "+ admin_name +" group_name = " + group_name+ " member_name = " + member_name +"] ";
	}	
	
	/**
	 * getClass() is used instead of instanceof, so an instance of a subclass never equals a plain
	 * QugoPushNotification. After that only mid and conversation_topic are compared, and two nulls
	 * count as a match. For example, two objects that both have mid "m1" and a null topic are
	 * equal even if their time and message differ.
	 */
	@Override
	public boolean equals(Object o) {
	
		if (this == o){
			
			return true;
		}
		
		if (o == null || getClass() != o.getClass()){ 		
			
			return false;
		}

		QugoPushNotification that = (QugoPushNotification) o;
		if (mid != null ? !mid.equals(that.mid) : that.mid != null)
		{
				return false;
		}
		if (conversation_topic != null)
		{
			if(!conversation_topic.equals(that.conversation_topic))
				return false;
		}
		else
		{
			if(that.conversation_topic != null)
				return false;
		}
		return true;
	}

	/**
	 * Hashes the same two fields that equals compares, which keeps equal objects in the same hash
	 * bucket. A null field contributes 0. For example, mid "a" (String hash 97) with a null topic
	 * gives 31 * 97 + 0 = 3007.
	 */
	@Override 	
	public int hashCode() 
	{
		int result = mid != null ? mid.hashCode() : 0; 		
		result = 31 * result + (conversation_topic != null ? conversation_topic.hashCode() : 0); 		
		return result; 	
	}

	// Newest first
	@Override
	public int compareTo(QugoPushNotification another) {
        // The arguments are swapped so that larger times sort first. With this.time = 100 and
        // another.time = 200, Long.compare(200, 100) returns 1, which places this after another.
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // cause. Equal times return 0, whatever mid or conversation_topic hold.
        return Long.compare(another.getTime(), this.time);
	}

	/**
	 * Resets this instance in place instead of allocating a new one. _id becomes -1, unlike the 0
	 * a freshly constructed object holds.
	 */
	public void clear()
	{
		 this._id = -1;
		 mid = null;
		 conversation_topic = null;
		 from_topic = null;
		 subscribe_topic = null;
		 type  = null;
		 message  = null;
		 is_large_msg = false;
		 phoneNumber = null;
		 version  = 0;
		 time  = 0;
		 limit = 0;
		 conversation_topic_contact_name = null;
		 from_topic_contact_name = null;
		 subscribe_topic_contact_name = null;
		 admin_name = null;
		 group_name = null;
		 member_name = null;
	}
}
