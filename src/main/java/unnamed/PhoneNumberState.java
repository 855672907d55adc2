package unnamed;

/**
 * Verification state of the user's phone number.
 */
public enum PhoneNumberState {

	/**
	 * Phone number has not been verified by user.
	 */
	PHONE_NUMBER_NOT_VERIFIED,

	/**
	 * Phone number has been verified by user.
	 */
	PHONE_NUMBER_VERIFIED,

	/**
	 * Phone number has been updated.
	 */
	PHONE_NUMBER_UPDATED;

}
