/*
 * Reports the result of checking a one-time code, built through three factory methods. status
 * starts as SUCCESS, so only the error factories change it. The one-argument form sets REJECTED,
 * and the two-argument form sets whatever status the caller passes, such as EXPIRED.
 */
package com.welvatix.common.messages;

public class OTPVerificationResponse {

    public static final String EXPIRED = "EXPIRED";
    public static final String REJECTED = "REJECTED";

    private String challengeToken;
    /**
     * This default is the success outcome; newSuccessResponse relies on it and sets only the token
     * and code.
     */
    private String status = "SUCCESS";
    private String statusCode;
    private String error;

    public static OTPVerificationResponse newErrorResponse(String error) {
        OTPVerificationResponse response = new OTPVerificationResponse();
        response.setStatus(REJECTED);
        response.setError(error);
        return response;
    }

    /**
     * Does not check status, so passing null gives a response whose status is null.
     */
    public static OTPVerificationResponse newErrorResponse(String error, String status) {
        OTPVerificationResponse response = new OTPVerificationResponse();
        response.setStatus(status);
        response.setError(error);
        return response;
    }

    /**
     * Leaves error null and status at SUCCESS. For example, newSuccessResponse(t, c) gives
     * challengeToken t, statusCode c and status SUCCESS.
     */
    public static OTPVerificationResponse newSuccessResponse(String challengeToken, String statusCode) {
        OTPVerificationResponse response = new OTPVerificationResponse();
        response.setChallengeToken(challengeToken);
        response.setStatusCode(statusCode);
        return response;
    }

    public String getChallengeToken() {
        return challengeToken;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setChallengeToken(String challengeToken) {
        this.challengeToken = challengeToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "OTPVerificationResponse{" +
                "challengeToken='" + challengeToken + '\'' +
                ", status='" + status + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", error='" + error + '\'' +
                '}';
    }

}
