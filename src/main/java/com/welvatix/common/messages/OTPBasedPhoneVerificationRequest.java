/*
 * Carries a request to verify a phone number by one-time code: the subscription topic, the number,
 * the code and an overwrite flag. It is a plain mutable bean with a full constructor, so each
 * field reads back exactly as set. overwrite is false when left unset.
 */
package com.welvatix.common.messages;

public class OTPBasedPhoneVerificationRequest {

    private String subtopic;
    private boolean overwrite;
    private String ph;
    private String otp;

    public OTPBasedPhoneVerificationRequest() {
    }

    public OTPBasedPhoneVerificationRequest(String subtopic, boolean overwrite, String ph, String otp) {
        this.subtopic = subtopic;
        this.overwrite = overwrite;
        this.ph = ph;
        this.otp = otp;
    }

    public String getOtp() {
        return otp;
    }

    public String getPh() {
        return ph;
    }


    public String getSubtopic() {
        return subtopic;
    }

    /**
     * Uses the is prefix for the boolean, so bean tools read it as the property overwrite.
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setSubtopic(String subtopic) {
        this.subtopic = subtopic;
    }

    @Override
    public String toString() {
        return "OTPBasedPhoneVerificationRequest{" +
                "subtopic='" + subtopic + '\'' +
                ", overwrite=" + overwrite +
                ", ph='" + ph + '\'' +
                ", otp='" + otp + '\'' +
                '}';
    }

}
