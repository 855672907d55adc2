/*
 * Kinds of application messages; ApplicationMessageHandler maps Message.what onto these by
 * ordinal.
 */
package unnamed;

public enum AppMessageType {

	PROPOGATE_USER_CHNAGE, PROPOGATE_USER_CHNAGE_LISTENER, PROPOGATE_USER_INVALID,
	DOWNLOAD_USER_REFERRAL_CODE
}
