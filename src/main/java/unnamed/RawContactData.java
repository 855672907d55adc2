/*
 * Holds the fields read for one phonebook row: names, ids, email, phone and their mimetypes.
 * Equality and hashing use only the display name and phone. Rows that differ only in ids or email
 * therefore count as the same entry, which the LinkedHashSet copy in ContactLoadTask relies on.
 */
package unnamed;

public class RawContactData 
{
	private String displayName;
	private long rawContactId;
	private long dataId;
	private long contactId;
	private String emailMimeType;
	private String email;
	private String phoneMimeType;
	private String phone;
	
	public String getDisplayName() 
	{
		return displayName;
	}
	public void setRawContactId(long contactId_) 
	{
		rawContactId = contactId_;
	}
	public void setDisplayName(String displayName_) 
	{
		displayName = displayName_;
	}
	public long getRawContactId() 
	{
		return rawContactId;
	}
	
	public void setDataId(long dataId_) 
	{
		dataId = dataId_;
	}
	
	public void setEmail(String email_) 
	{
		email = email_;
	}
	
	public long getDataId() 
	{	
		return dataId;
	}
	
	public void setContactId(long contactIdIn) 
	{
		contactId = contactIdIn;
	}
	
	public void setPhoneNumber(String phone_) 
	{
		phone = phone_;
	}
	
	public long getContactId() 
	{
		return contactId;
	}
	
	/**
	 * Writes the same field as setDisplayName.
	 */
	public void setName(String displayName_) 
	{
		displayName = displayName_;
	}
	
	public String getEmail() 
	{
		return email;
	}
	
	
	public void setEmailMimeType(String emailMimeType)
	{
		this.emailMimeType = emailMimeType;
	}
	
	public void setPhoneMimeType(String phoneMimeType)
	{
		this.phoneMimeType = phoneMimeType;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RawContactData other = (RawContactData) obj;
		// A null field equals only null, so a row with no phone never matches one that has a
		// phone.
		if (displayName == null) 
		{
			if (other.displayName != null)
				return false;
		} else if (!displayName.equals(other.displayName))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		return true;
	}
	
	public String getPhone() 
	{
		return phone;
	}
	
	public String getEmailMimeType()
	{
		return emailMimeType;
	}
	
	public String getPhoneMimeType() 
	{
		return phoneMimeType;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// For example, with both fields null the result is 31*1+0 = 31, then 31*31+0 = 961. Equal
		// display names and phones always give equal hashes, as equals requires.
		int result = 1;
		result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		return result;
	}
	
	
}
