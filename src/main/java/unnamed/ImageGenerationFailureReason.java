package unnamed;

/**
 * <br/><val>UNABLE_TO_CUSTOMIZE</val> - if generation service  fails to create a customized model of the avatar on supplied params.
<br/><val>AVATAR_FILE_MISSING</val> - if generation service fails to find the supplied avatar.
<br/><val>ANIMATION_FILE_MISSING</val> - if generation service fails to find the supplied animation.
 */
public enum ImageGenerationFailureReason {
	/**
	 * NO_REASON must stay first. Feedback compares failure codes with its ordinal, so reordering
	 * changes which int means no failure.
	 */
	NO_REASON,
	UNABLE_TO_CUSTOMIZE,
	AVATAR_FILE_MISSING,
	ACCESSORY_FILE_MISSING,
	ANIMATION_FILE_MISSING
}
