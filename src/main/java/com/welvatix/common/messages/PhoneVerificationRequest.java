/*
 * Holds the device id, phone number, pin and subscription topic of a phone verification as a
 * mutable bean.
 */
package com.welvatix.common.messages;

public class PhoneVerificationRequest {

	private String deviceID;
	private String phoneNo;
	private String pin;
	private String subscriptionTopic;

	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Trims the stored number and writes the trimmed value back, so every read sees the same
	 * trimmed text. A null number stays null.
	 */
	public String getPhoneNo() {
		if (phoneNo != null)
			this.phoneNo = phoneNo.trim();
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
