/*
 * Carries one user's account data: ids, contact and login fields, status values, topic names, an
 * image as bytes and an activation time. It is a plain holder with a getter and a setter for each
 * field and no checks, so every field may be null, or 0 or false for the primitives, until it is
 * set. The text form built in toString reads each printed field directly, with nothing derived or
 * computed.
 */
package com.welvatix.common.messages;

import java.util.Date;

/**
 * User
 * <ul>
 *     <li>Information for a user object</li>
 * </ul>
 */
public class User {
	private boolean campaignCodeStatus;
	private String clientID;
	private String clientVersion;
	private String emailID;
	private String fbId;
	private String gplusId;
	/**
	 * groupUserStatus is an int while userStatus below is a String, so the two status values are
	 * held as different types.
	 */
	private int groupUserStatus;
	private String password;
	private String phoneNumber;
	private String pubTopic;
	/**
	 * The byte array is shared, not copied: setUser2DImage keeps the caller's array and
	 * getUser2DImage returns it, so writing into either one changes the stored image.
	 */
	private byte[] user2DImage;
	private String referrerCode;
	private String subTopic;
	/**
	 * Date is mutable and is also stored and returned by reference, so changing a returned Date
	 * alters this user's activation time.
	 */
	private Date activatedTime;
	/**
	 * The accessors for pID are named getpID and setpID, keeping the lower-case p after get and
	 * set.
	 */
	private int pID;
	private String userSrchId;
	private String userID;
	private String userName;
	private String userStatus;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Date getActivatedTime() {
		return this.activatedTime;
	}

	public String getClientID() {
		return this.clientID;
	}

	public String getClientVersion() {
		return this.clientVersion;
	}

	public String getEmailID() {
		return this.emailID;
	}

	public String getFbId() {
		return this.fbId;
	}

	public String getGplusId() {
		return this.gplusId;
	}

	public int getGroupUserStatus() {
		return this.groupUserStatus;
	}

	public String getPassword() {
		return this.password;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getPubTopic() {
		return this.pubTopic;
	}

	public String getReferrerCode() {
		return this.referrerCode;
	}

	public String getSubTopic() {
		return this.subTopic;
	}

	public byte[] getUser2DImage() {
		return this.user2DImage;
	}

	public String getUserID() {
		return this.userID;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getUserSrchId() {
		return this.userSrchId;
	}

	public String getUserStatus() {
		return this.userStatus;
	}

	public int getpID() {
		return this.pID;
	}

	public boolean isCampaignCodeStatus() {
		return this.campaignCodeStatus;
	}

	public void setActivatedTime(Date activatedTime) {
		this.activatedTime = activatedTime;
	}

	public void setCampaignCodeStatus(boolean campaignCodeStatus) {
		this.campaignCodeStatus = campaignCodeStatus;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public void setGplusId(String gplusId) {
		this.gplusId = gplusId;
	}

	public void setGroupUserStatus(int groupUserStatus) {
		this.groupUserStatus = groupUserStatus;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPubTopic(String pubTopic) {
		this.pubTopic = pubTopic;
	}

	public void setReferrerCode(String referrerCode) {
		this.referrerCode = referrerCode;
	}

	public void setSubTopic(String subtopic) {
		this.subTopic = subtopic;
	}

	public void setUser2DImage(byte[] user2dimage) {
		this.user2DImage = user2dimage;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserSrchId(String usersrchid) {
		this.userSrchId = usersrchid;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public void setpID(int pID) {
		this.pID = pID;
	}

	/**
	 * Prints every field except fbId, gplusId and user2DImage. The password is always masked.
	 * Other null fields show as null.
	 */
	@Override
	public String toString() {
		// groupUserStatus, pID and campaignCodeStatus are primitives and print as bare numbers or
		// true and false, while the string fields are wrapped in single quotes.
		return "User{userID='" + this.userID + '\'' + ", emailID='" + this.emailID + '\'' + ", password='****'" + ", clientID='" + this.clientID + '\'' + ", activatedTime=" + this.activatedTime
				+ ", subTopic='" + this.subTopic + '\'' + ", pubTopic='" + this.pubTopic + '\'' + ", clientVersion='" + this.clientVersion + '\'' + ", userName='" + this.userName + '\'' + ", userStatus='"
				+ this.userStatus + '\'' + ", groupUserStatus=" + this.groupUserStatus + ", pID=" + this.pID + ", userSrchId='" + this.userSrchId + '\'' + ", phoneNumber='" + this.phoneNumber + '\''
				+ ", referrerCode='" + this.referrerCode + '\'' + ", campaignCodeStatus=" + this.campaignCodeStatus + '}';
	}
}
