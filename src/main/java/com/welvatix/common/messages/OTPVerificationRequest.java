/*
 * Carries a phone number and a one-time code to check, as a mutable bean whose toString prints
 * both fields in quotes.
 */
package com.welvatix.common.messages;

public class OTPVerificationRequest {

    private String phoneNo;
    private String otp;

    public OTPVerificationRequest() {
    }

    public OTPVerificationRequest(String phoneNo, String otp) {
        this.phoneNo = phoneNo;
        this.otp = otp;
    }

    public String getOtp() {
        return otp;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    @Override
    public String toString() {
        return "OTPVerificationRequest{" +
                "phoneNo='" + phoneNo + '\'' +
                ", otp='" + otp + '\'' +
                '}';
    }
}
