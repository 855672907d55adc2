package com.welvatix.qugo.oModelClient;

/**
 * Holds one customized avatar. The field stays null until it is set.
 */
public class AvatarSet {
	private CustomizedAvatar customized;

	/**
	 * Gets customized avatar
	 *
	 * @return Customized avatar instance
	 */
	public CustomizedAvatar getCustomized() {
		return customized;
	}

	/**
	 * Set customized avatar instance
	 *
	 * @param customized
	 *            Customized avatar instance
	 */
	public void setCustomized(CustomizedAvatar customized) {
		this.customized = customized;
	}
}
