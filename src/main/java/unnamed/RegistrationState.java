package unnamed;

/**
 * Registration stages a user passes through, ending at READY_TO_USE.
 */
public enum RegistrationState {

	/**
	 * User phone has not been registered.
	 */
	NOT_REGISTERED,

	/**
	 * Upon initialization of the App.
	 */
	APP_INTIALIZED,

	PHONE_VERIFICATION_SHOWN,

	/**
	 * The user has not yet confirmed the avatar.
	 */
	REGISTRATION_AVATAR_PENDING,

	REGISTRATION_AVATAR_CREATED,


	REGISTERED_FIND_FRIENDS,
	
	READY_TO_USE,

}
