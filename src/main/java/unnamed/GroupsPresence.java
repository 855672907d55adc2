/*
 * Group-list outcomes whose ordinals are sent in Message.arg1 and decoded by GroupsListHandler.
 */
package unnamed;

public enum GroupsPresence {
 
 NO_GROUPS_PRESENT, GROUPS_PRESENT
 
}
