/*
 * Models a contact passed as an attachment, read from JSON with unknown properties ignored.
 * isValid checks the contact on its own. isSubsetOf checks that another contact has the same
 * display name and holds every email and phone key this one has.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentContactDS {
	String displayName = null;
	String pubTopic = null;
	byte[] displayPic = null;

	HashMap<String, String> emailIds = null;
	HashMap<String, String> phoneNumbers = null;

	/**
	 * Null and empty maps count as absent. If this contact has no keys the result is true; if only
	 * the other has none it is false; otherwise every key here must be a key there, e.g. {a}
	 * against {a, b} gives true. Map values are not compared.
	 */
	private boolean isEmailSubsetOf(AttachmentContactDS cds) {
		Set<String> emailIdKeySet = null;
		Set<String> emailIdKeySetCds = null;

		if (emailIds != null && emailIds.size() > 0) {
			emailIdKeySet = emailIds.keySet();
		}

		if (cds.getEmailIds() != null && cds.getEmailIds().size() > 0) {
			emailIdKeySetCds = cds.getEmailIds().keySet();
		}

		return emailIdKeySet==null && emailIdKeySetCds==null? true:
			emailIdKeySet!=null && emailIdKeySetCds==null? false:
				emailIdKeySet==null && emailIdKeySetCds!=null? true:
					emailIdKeySetCds.containsAll(emailIdKeySet);
	}

	/**
	 * Applies the same rule as isEmailSubsetOf to the phone number keys.
	 */
	private boolean isPhoneSubsetOf(AttachmentContactDS cds) {
		Set<String> phoneKeySet = null;
		Set<String> phoneKeySetCds = null;

		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			phoneKeySet = phoneNumbers.keySet();
		}

		if (cds.getPhoneNumbers() != null && cds.getPhoneNumbers().size() > 0) {
			phoneKeySetCds = cds.getPhoneNumbers().keySet();
		}

		return phoneKeySet==null && phoneKeySetCds==null? true:
			phoneKeySet!=null && phoneKeySetCds==null? false:
				phoneKeySet==null && phoneKeySetCds!=null? true:
					phoneKeySetCds.containsAll(phoneKeySet);
	}

	public String getDisplayName() {
		return displayName;
	}

	public byte[] getDisplayPic() {
		return displayPic;
	}

	public HashMap<String, String> getEmailIds() {
		return emailIds;
	}

	public HashMap<String, String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getPubTopic() {
		return pubTopic;
	}

	/**
	 * displayName must be non-null here, and the names must match exactly, case included, before
	 * the key checks run.
	 */
	public boolean isSubsetOf(AttachmentContactDS cds) {
		return this.displayName.equals(cds.getDisplayName()) 
				&& isEmailSubsetOf(cds) 
				&& isPhoneSubsetOf(cds);
	}

	@JsonIgnore
	public boolean isValid() {
		boolean result = true;

		result = result
				&& (displayName != null && !displayName.trim().isEmpty() ? true
						: false);

		result = result
				&& (emailIds != null && emailIds.size() > 0 ? true : phoneNumbers != null && phoneNumbers.size() > 0 ? true : false);

		return result;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplayPic(byte[] dispPic) {
		this.displayPic = dispPic;
	}

	public void setEmailIds(HashMap<String, String> emailIds) {
		this.emailIds = emailIds;
	}

	public void setPhoneNumbers(HashMap<String, String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public void setPubTopic(String pubTopic) {
		this.pubTopic = pubTopic;
	}

	@Override
	public String toString() {
		return "ContactDS [displayName=" + displayName + ", pubTopic="
				+ pubTopic + ", emailIds=" + emailIds + ", phoneNumbers="
				+ phoneNumbers + "]";
	}
}
