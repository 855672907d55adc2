/*
 * Unregister steps, carried through Handler messages as ordinals in arg1.
 */
package unnamed;

enum UnregisterStep {
	REMOVE_QUGO_ACCOUNT, REMOVE_AVATAR_IMAGE, CLEAR_DB, RETRY_HTTP_UNREGISTER
}
