/*
 * Indexes phone-book data rows for contact upload. indexRawContact files each row under its data
 * id after removing duplicates by email or phone number, and ContactSyncHelper.phoneOnly decides
 * whether emails count at all. The lookups then read back the rows of one id: the first non-empty
 * display name, the stored phone number whose international form matches a number from the server,
 * or one SearchCriteria per row. clear empties every map so the index can be filled again.
 */
package unnamed;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.welvatix.common.messages.SearchCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RawContactIndex
{
	long id;
	/**
	 * Email address to the data id of the first row seen with it; used to reject later rows with
	 * the same address.
	 */
	HashMap<String, Long> emailIds;
	/**
	 * Phone number as stored to the data id of the first row with it; the same number written
	 * differently counts as a different key.
	 */
	HashMap<String, Long> phoneIds;
	/**
	 * Data id to the rows filed under it, in insertion order.
	 */
	HashMap<Long, List<RawContactData>> rawContactsById;
	
	RawContactIndex(long idIn)
	{
		id = idIn;
		emailIds = new HashMap<String, Long>();
		phoneIds = new HashMap<String, Long>();
		rawContactsById = new HashMap<Long, List<RawContactData>>();
	}

	/**
	 * Walks the rows in order and returns the first non-empty name. If none is non-empty it
	 * returns the last value read, so names null then "" give "". It returns null when the id has
	 * no rows.
	 */
	String getDisplayNameForContact(long contactId) 
	{	
		String name =  null;
		if(ContactSyncHelper.debugLogging)
		{
			Log.v("QugoPhoneContactManager"," QugoUploadContactData getDisplayNameForContactId contactId = "+contactId);	
		}
		List<RawContactData> rList = rawContactsById.get(contactId);
		if(rList!=null && rList.size()>0)
		{
			Iterator<RawContactData> it = rList.iterator();
			while (it.hasNext())
			{
				name =  it.next().getDisplayName();				
				if(ContactSyncHelper.debugLogging)
				{
					Log.v("QugoPhoneContactManager"," QugoUploadContactData getDisplayNameForContactId name = "+name);				
				}
				if(name!=null && name.length()>0)
				{
					break;
				}
			}
			
		}
		return name;	
	}
	
	
	/**
	 * Returns the first row whose email equals rCont's. Rows with a null email never match, so a
	 * null email in rCont finds nothing.
	 */
	private RawContactData findByEmail(List<RawContactData> rList,
			RawContactData rCont) 
	{
		if (rList!=null && rList.size()>0)
		{
			Iterator<RawContactData> it = rList.iterator();
			while (it.hasNext())
			{
				RawContactData data = it.next();
				if( data.getEmail()!=null && data.getEmail().equals(rCont.getEmail()))
				{
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Each list is emptied before the map is cleared, so any caller still holding one of these
	 * lists sees it empty afterwards.
	 */
	final void clear() 
	{	
		emailIds.clear();
		phoneIds.clear();
		
		Collection<List<RawContactData>> rList = rawContactsById.values();
		Iterator<List<RawContactData>> it = rList.iterator();
		
		while (it.hasNext())
		{
			List<RawContactData> l = it.next();
			if(l!=null && l.size()>0)
			{
				l.clear();
			}
		}
		rawContactsById.clear();
	}	
	
	/**
	 * A new key gets a list holding the row, whatever its type. For an existing key the row is
	 * added only if no row there has the same email or phone, checked by the given type; in
	 * phoneOnly mode only phone rows can be added.
	 */
	private void addRawContact(Long key,RawContactData rCont, ContactDataType type) 
	{
		List<RawContactData> rList = rawContactsById.get(key);
		if (rList==null)
		{
			rList = new ArrayList<RawContactData>();
			rList.add(rCont);
			rawContactsById.put(key, rList);
		}
		else
		{
			if(ContactSyncHelper.phoneOnly)
			{
				if(type == ContactDataType.PHONE)
				{
					RawContactData rContactListItem = findByPhone(rList,rCont);
					if(rContactListItem==null)
					{
						rList.add(rCont);
					}
				}
			}
			else
			{
				if(type == ContactDataType.EMAIL)
				{
					RawContactData rContactListItem = findByEmail(rList,rCont);
					if(rContactListItem==null)
					{
						rList.add(rCont);
					}
				}
				else if(type == ContactDataType.PHONE)
				{
					RawContactData rContactListItem = findByPhone(rList,rCont);
					if(rContactListItem==null)
					{
						rList.add(rCont);
					}
				}
			}
		}
	}
	
	/**
	 * Same match rule as findByEmail, on the phone field. The comparison is exact, so "+1 555" and
	 * "+1555" differ.
	 */
	private RawContactData findByPhone(List<RawContactData> rList,
			RawContactData rCont)
	{
		if (rList!=null && rList.size()>0)
		{
			Iterator<RawContactData> it = rList.iterator();
			while (it.hasNext())
			{
				RawContactData data = it.next();
				if(data.getPhone()!=null && data.getPhone().equals(rCont.getPhone()))
				{
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * For this id, returns the phone-book text of the first phone row whose converted number
	 * equals phoneNumber. The converted form is compared first as is, then with all whitespace
	 * removed: a conversion yielding "+1 555 0100" matches a server value "+15550100" only on the
	 * second try. Returns null when the id has no rows or nothing matches.
	 */
	String getPhoneNumberForContact(Context context,long id, String phoneNumber)
	{
		if(ContactSyncHelper.debugLogging)
		{
			Log.d("QugoPhoneContactManager","getPhoneNumberForContactId phoneNumberFromServer :"+phoneNumber);
		}
		List<RawContactData> rContactList = rawContactsById.get(id);
		if (rContactList==null)
		{
			if(ContactSyncHelper.debugLogging)
			{
				Log.d("QugoPhoneContactManager","getPhoneNumberForContactId rContactList is null ");
			}
			return null;
		}
		else
		{
			if(rContactList!=null && rContactList.size()>0)
			{
				Iterator<RawContactData> it = rContactList.iterator();
				while (it.hasNext())
				{
					RawContactData data = it.next();	
					String numberOnPhonebook = data.getPhone();
					if(ContactSyncHelper.debugLogging)
					{
						Log.d("QugoPhoneContactManager","getPhoneNumberForContactId numberOnPhonebook :"+numberOnPhonebook+" MIME: "+data.getPhoneMimeType());
					}
					// Only rows of the phone MIME type with a non-empty number are compared;
					// others are skipped.
					if(Phone.CONTENT_ITEM_TYPE.equals(data.getPhoneMimeType()))
					{
						if(numberOnPhonebook==null || numberOnPhonebook.isEmpty())
						{
							continue;
						}
						else
						{
							String convertedPhonebookNumber = 	ContactSyncHelper.convertToInternationalFormat(context, numberOnPhonebook);
							if(ContactSyncHelper.debugLogging)
							{
								Log.d("QugoPhoneContactManager","getPhoneNumberForContactId convertedPhonebookNumber :"+convertedPhonebookNumber);
							}
							if(convertedPhonebookNumber.equals(phoneNumber))
							{				
								// The original phone-book text is returned, not the converted
								// form.
								return numberOnPhonebook;
							}
							else
							{
								
								// Only whitespace is removed, so dashes or brackets left in the
								// converted form still cause a mismatch.
								String phonebookNumberWithoutSpaces = convertedPhonebookNumber.replaceAll("\\s+","");
								if(phonebookNumberWithoutSpaces.equals(phoneNumber))
								{
									return numberOnPhonebook;
								}						
							}
						}
					}
				}			
			}
		}
		
		return null;
	}

	/**
	 * Builds one SearchCriteria per row of the id, in list order. Returns null, not an empty list,
	 * when the index is empty or the id has no rows.
	 */
	List<SearchCriteria> getSearchCriteriaForContact(Context context,long id) 
	{
		List<SearchCriteria> scList = null;
		if(ContactSyncHelper.debugLogging)
		{
			Log.d("QugoPhoneContactManager","getSearchCriteriaList  :"+id);	
		}
		if(rawContactsById!=null && rawContactsById.size()>0)
		{
			List<RawContactData> rawContList = rawContactsById.get(id);
			if(ContactSyncHelper.debugLogging)
			{
				Log.d("QugoPhoneContactManager","rawContList  :"+rawContList);	
			}
			if(rawContList!=null&& rawContList.size()!=0)
			{
				if(ContactSyncHelper.debugLogging)
				{
					Log.d("QugoPhoneContactManager","rawContList  :"+rawContList.size());	
				}
				scList = new  ArrayList<SearchCriteria>();
				Iterator<RawContactData> it = rawContList.iterator();
				while(it.hasNext())
				{
					RawContactData data = it.next();
					// Each row is converted by ContactSyncHelper and added as returned.
					SearchCriteria sCritera = ContactSyncHelper.convertToSearchCriteria(context,data);
					if(ContactSyncHelper.debugLogging)
					{
						Log.d("QugoPhoneContactManager","getSearchCriteriaList criteria  :"+sCritera);	
					}
					scList.add(sCritera);
				}
			}			
		}		
		return scList;
	}

	/**
	 * In phoneOnly mode email rows are ignored. Otherwise a row with the email MIME type is filed
	 * as email, even if it also has the phone MIME type.
	 */
	void indexRawContact(RawContactData cont) 
	{
		// Index the row by its email or phone number, keeping only the first row for each.
		String dataType = cont.getEmailMimeType();
		String phoneDataType = cont.getPhoneMimeType();
		
		// The data id is both the value stored in the dedup map and the rawContactsById key.
		Long dataId = cont.getDataId();
		if(ContactSyncHelper.phoneOnly)
		{
			if(phoneDataType!=null)
			{
				if (phoneDataType.equals(Phone.CONTENT_ITEM_TYPE))//phone
				{
					String phoneNumber = cont.getPhone();
					// A number already seen, even under another data id, leaves this row out: two
					// contacts both storing "555 0100" keep only the first.
					Long contactId = phoneIds.get(phoneNumber);
					if (contactId== null)
					{
						//add only unique phone numbers not more
						phoneIds.put(phoneNumber, dataId);
						addRawContact(dataId,cont, ContactDataType.PHONE);
					}
				}
			}
		}
		else
		{
			if (dataType!=null && dataType.equals(Email.CONTENT_ITEM_TYPE))//email
			{
				String email = cont.getEmail();
				// The same first-wins rule applies to email addresses, compared exactly.
				Long contactId = emailIds.get(email);
				if (contactId== null)
				{
					//add only unique email ids, not more
					emailIds.put(email, dataId);
					addRawContact(dataId,cont, ContactDataType.EMAIL);
				}
			}
			else if (phoneDataType!=null && phoneDataType.equals(Phone.CONTENT_ITEM_TYPE))//phone
			{
				String phoneNumber = cont.getPhone();
				Long contactId = phoneIds.get(phoneNumber);
				if (contactId== null)
				{
					//add only unique phone numbers not more
					phoneIds.put(phoneNumber, dataId);
					addRawContact(dataId,cont, ContactDataType.PHONE);
				}
			}
		}
	}
}
