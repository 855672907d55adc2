/*
 * Carries what a client sends to register: device, token info, user name, email, consent flag,
 * device type, campaign code and a short client version. Two getters normalize values on read:
 * getDeviceType falls back to the name of DeviceOSType.ANDROID when no type was set, and
 * getEmailID trims the stored email in place. toString formats the raw fields through FORMAT, so
 * it shows neither normalization.
 */
package com.welvatix.common.messages;

import com.welvatix.common.messages.enums.DeviceOSType;

public class RegistrationRequest {

    private short clientVersion;
    private TokenInfo tokenInfo;
    private String deviceId;
    private String username;
    private String emailID;
    private boolean userConsent;
    private String deviceType;
    private String campaignCode;

    public RegistrationRequest() {}

    /**
     * Leaves clientVersion at 0, userConsent false and deviceType null, which getDeviceType
     * reports as ANDROID.
     */
    public RegistrationRequest(String deviceId, TokenInfo tokenInfo, String username, String emailID) {
        this.deviceId = deviceId;
        this.tokenInfo = tokenInfo;
        this.username = username;
        this.emailID = emailID;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public short getClientVersion() {
        return clientVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the default without storing it, so the field stays null and setDeviceType(null)
     * brings back the fallback.
     */
    public String getDeviceType() {
        return deviceType == null ? DeviceOSType.ANDROID.name() : deviceType;
    }

    /**
     * Writes the trimmed email back, so " a@x " becomes "a@x" for this read and every later one.
     */
    public String getEmailID() {
        if (emailID != null)
            this.emailID = emailID.trim();
        return emailID;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public String getUsername() {
        return username;
    }

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setCampaignCode(String campaignCode) {
        this.campaignCode = campaignCode;
    }

    public void setClientVersion(short clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The eight %s slots match the eight arguments in toString by position; reordering either side
     * puts values under the wrong labels.
     */
    public static final String FORMAT = "RegistrationRequest{username='%s', deviceId='%s', clientVersion=%s, emailID='%s', userConsent=%s, tokenInfo=%s, deviceType='%s', campaignCode='%s'}";
    @Override
    public String toString() {

        return String.format(FORMAT,
                username, deviceId, clientVersion, emailID, userConsent, tokenInfo, deviceType, campaignCode);
    }
}
