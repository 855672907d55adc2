/*
 * Holds a phone number or an email address. Each setter also sets the contact type, so whichever
 * was set last decides it; with neither set, the type stays CONTACT_TYPE_INVALID.
 */
package unnamed;

public class ContactInfo {
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.contactType = ContactType.CONTACT_TYPE_PHONE;
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.contactType = ContactType.CONTACT_TYPE_EMAIL;
		this.email = email;
	}
	public ContactType getContactType() {
		return contactType;
	}
	private String phone = null;
	private String email = null;
	private ContactType contactType = ContactType.CONTACT_TYPE_INVALID;
}
