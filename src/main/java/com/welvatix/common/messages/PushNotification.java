/*
 * Records whether push notifications are on for one device identifier. Two instances are equal
 * when both the identifier and the flag match. hashCode is built from the same two fields, so it
 * agrees with equals.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "pn")
public class PushNotification {

	private String deviceIdentifier;
	private boolean enable;

    /**
     * Builds a filled instance in one call.
     */
    public static PushNotification pushNotification(String deviceIdentifier, boolean enable) {
        final PushNotification pn =new PushNotification();
        pn.setDeviceIdentifier(deviceIdentifier);
        pn.setEnable(enable);

        return pn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushNotification that = (PushNotification) o;

        if (enable != that.enable) return false;
        return deviceIdentifier.equals(that.deviceIdentifier);

    }

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

    /**
     * Multiplies the identifier's hash by 31 and adds 1 when enabled or 0 otherwise. With
     * identifier a (hash 97) and enable true, the result is 3008.
     */
    @Override
    public int hashCode() {
        int result = deviceIdentifier.hashCode();
        result = 31 * result + (enable ? 1 : 0);
        return result;
    }

    public boolean isEnable() {
		return enable;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

    /**
     * Appends hashCode, so the printed text changes with both fields.
     */
    @Override
    public String toString() {
        return "PushNotification{" +
                "deviceIdentifier='" + deviceIdentifier + '\'' +
                ", enable=" + enable +
                ", hashCode=" + hashCode() +
                '}';
    }
}
