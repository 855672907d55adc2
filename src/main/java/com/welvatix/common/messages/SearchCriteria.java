/*
 * Holds the keys for a search as nullable Strings: email, fbId, gplusId, phoneNo and srchId. No
 * key is required or checked here, so any mix of set and null keys can be passed on.
 */
package com.welvatix.common.messages;

public class SearchCriteria {
    private String email;
    private String fbId;
    private String gplusId;
    private String phoneNo;
    private String srchId;

    public SearchCriteria() {
    }

    /**
     * Sets only phoneNo and srchId; the other three keys stay null until their setters run.
     */
    public SearchCriteria(String phoneNo, String srchId) {
        this.phoneNo = phoneNo;
        this.srchId = srchId;
    }

    public String getEmail() {
        return email;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGplusId() {
        return gplusId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getSrchId() {
        return srchId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setGplusId(String gplusId) {
        this.gplusId = gplusId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSrchId(String srchId) {
        this.srchId = srchId;
    }

    @Override
    public String toString() {
        // Prints phoneNo first rather than in field order, and shows an unset key as 'null'.
        return "SearchCriteria{" +
                "phoneNo='" + phoneNo + '\'' +
                ", email='" + email + '\'' +
                ", fbId='" + fbId + '\'' +
                ", gplusId='" + gplusId + '\'' +
                ", srchId='" + srchId + '\'' +
                '}';
    }
}
