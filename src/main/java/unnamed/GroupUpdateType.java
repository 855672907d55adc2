/*
 * Kinds of change a group update can carry; USER_STATUS has ordinal 0.
 */
package unnamed;

public enum GroupUpdateType {
	USER_STATUS,//0
	IMAGE_CHANGE,
	NAME_CHANGE,
	JOIN,
	EXIT,
	NORMAL
}
