/*
 * A single-method interface that hands an AvatarCustomizer to its callers.
 */
package unnamed;

/**
 * A screen that hands out the avatar store it uses.
 */
public interface AvatarManagerProvider {
	AvatarCustomizer getAvatarManager();
}
