/*
 * Kinds of contact address; ContactInfo starts as INVALID.
 */
package unnamed;

public enum ContactType{
	CONTACT_TYPE_INVALID, CONTACT_TYPE_PHONE, CONTACT_TYPE_EMAIL
}
