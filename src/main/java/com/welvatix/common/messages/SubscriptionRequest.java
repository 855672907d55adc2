/*
 * Carries a subscription request's phone number, device id, numeric challenge code, user name,
 * email and client version, and renders all but the client version as one readable line.
 */
package com.welvatix.common.messages;

public class SubscriptionRequest {
    private static final String requestFormat = "Phone Number[%s] - Device ID [%s] - Challenge Code [%s] - User Name[%s] - email[%s]";
    private int challengeCode;
    private String clientVersion;
    /**
     * deviceId and phoneNumber have getters but no setters, so only the five-argument constructor
     * can fill them.
     */
    private String deviceId;
    private String emailID;
    private String phoneNumber;
    private String username;

    public SubscriptionRequest() {

    }

    public SubscriptionRequest(String phoneNumber, String deviceId, int challengeCode, String username, String emailID) {
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.challengeCode = challengeCode;
        this.username = username;
        this.emailID = emailID;
    }

    public int getChallengeCode() {
        return challengeCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setChallengeCode(int challengeCode) {
        this.challengeCode = challengeCode;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // String.format turns the int code into decimal text and a null string into null, e.g.
        // (555, d1, 42, u1, null) gives Phone Number[555] - Device ID [d1] - Challenge Code [42] -
        // User Name[u1] - email[null].
        return String.format(requestFormat, phoneNumber, deviceId, challengeCode, username, emailID);
    }
}
