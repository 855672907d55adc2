/*
 * Tags a contact request; its ordinal travels in a handler message's arg1.
 */
package unnamed;

public enum ContactRequestType {
    CONTACT_QUERY,
    REQUERY_GROUP,
}
