/*
 * Actions a request can ask of the shown avatar.
 */
package unnamed;

public enum CustomizationAction {
	CHANGE_AVATAR,CHANGE_ONLY_CUSTOMIZATION,PAUSE_AVATAR_ANIMATION,RESUME_AVATAR_ANIMATION
}
