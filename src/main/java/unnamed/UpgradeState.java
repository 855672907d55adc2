package unnamed;

/**
 * Stages of the resource upgrade, from no upgrade through moving resources to the SD card.
 */
public enum UpgradeState {

	/**
	 * The state before any of the upgrade steps below.
	 */
	NO_UPGRADE,
	/**
	 * Instructs that the system has started upgrading the resources.
	 */
	UPGRADE_STARTED,
	/**
	 * Instructs that the resources have been unzipped.
	 */
	UPGRADE_RESOURCES_UNZIPPED,
	/**
	 * Instructs that upgrading the resources has finished.
	 */
	UPGRADE_FINISHED,
	/**
	 * Instructs that the system has started upgrading for the Phone verification package
	 */
	UPGRADE_PHONE_VERIFICATION_STARTED,
	/**
	 * Instructs that the system has finished upgrading for the Phone verification package
	 */
	UPGRADE_PHONE_VERIFICATION_FINISHED,
	/**
	 * Instructs that moving the resources for the sd card has started.
	 */
	UPGRADE_RESOURCE_MOVED_SD_CARD_STARTED,
	
	/**
	 * Instructs that moving the resources for the sd card has finished.
	 */
	UPGRADE_RESOURCE_MOVED_SD_CARD_FINSHED;

}
