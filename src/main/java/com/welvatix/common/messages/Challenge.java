/*
 * Holds a challenge: pin, device id, subscription topic and phone number, plus an expiry in
 * seconds, all set through setters.
 */
package com.welvatix.common.messages;

public class Challenge {

	private String pin;
	private String deviceID;
	private String subscriptionTopic;
	private String phoneNo;
	private int expiresInSecs;

	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * The int field is widened to long on return, while setExpiresInSecs still takes an int; an
	 * unset value reads as 0.
	 */
	public long getExpiresInSecs() {
		return expiresInSecs;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPin() {
		return pin;
	}

	public String getSubscriptionTopic() {
		return subscriptionTopic;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setExpiresInSecs(int expiresInSecs) {
		this.expiresInSecs = expiresInSecs;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setSubscriptionTopic(String subscriptionTopic) {
		this.subscriptionTopic = subscriptionTopic;
	}
}
