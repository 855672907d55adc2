/*
 * Enumerates five message kinds, each usable as a constant or by its ordinal.
 */
package unnamed;

public enum MessageType {
	PROCESS_ANIMATION_LIST, PROCESS_QUERIED_LIST, INSERT_TO_DB, DISPLAY_ERROR, QUERY_GROUP

}
