/*
 * Reads and writes the platform contacts provider for the first account of one fixed type, keeping
 * one raw contact per linked person with a pub topic string in its SYNC1 column. ensureRawContact
 * is the main write path: it looks for an existing raw contact by pub topic, then contact id, then
 * email, then phone, and only when all of these miss does it build a new raw contact through
 * createRawContact. Lookups take a ContentProviderClient from getContentProviderClient and an
 * Account from getQugoAccount. Query failures are printed and turned into -1, null or partly
 * filled results rather than thrown. A contact id of -1 stands for "not found" throughout.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.qugo.db.dao.QugoContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Helper class for storing data in the platform contacts database
 */
public class ContactsSyncHelper {

	/**
	 * Read once when the class is initialised, so changing the flag later has no effect on the
	 * logging here.
	 */
	private static final boolean debugLogging = FeatureFlags.isDebugLoggingEnabled();

	/**
	 * Maps a raw contact id to its aggregate contact id; falls back to the
	 * given id when no raw contact is found.
	 */
	public static long resolveContactId(long contactId,
			ContentProviderClient contactProvider) {
		// -1 means no raw contact row was read; if rows do come back, the last row's CONTACT_ID is
		// kept, though an _ID match yields at most one row.
		long numericContactId = -1;
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID },
					ContactsContract.RawContacts._ID + "=?",
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
					numericContactId = cursor.getLong(idx);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Example: raw contact 57 that belongs to aggregate 12 returns 12; an unknown id 99, or a
		// RemoteException, returns 99 unchanged.
		return numericContactId != -1 ? numericContactId : contactId;
	}

	/**
	 * Returns the aggregate CONTACT_ID of the first phone row whose NUMBER equals phoneNo exactly
	 * as stored, across all accounts, or -1 when nothing matches or the query fails. Rows are
	 * sorted by CONTACT_ID, so among several contacts sharing the number the smallest id is
	 * picked.
	 */
	private static long lookupPhoneContactId(String phoneNo,
			ContentProviderClient contactProvider) {
		long contactId = -1;
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
					ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
					new String[] { phoneNo },
					ContactsContract.Data.CONTACT_ID);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
					contactId = cursor.getLong(idx);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return contactId;
	}

	/**
	 * Returns null when context is null; otherwise whatever acquireContentProviderClient gives for
	 * the contacts authority, which is null if that provider can't be found.
	 */
	public static ContentProviderClient getContentProviderClient(Context context) {
		ContentProviderClient contactProvider = null;
		if (context != null) {
			contactProvider = context.getContentResolver()
					.acquireContentProviderClient(
							ContactsContract.AUTHORITY);
		}
		return contactProvider;
	}

	/**
	 * Appending CALLER_IS_SYNCADAPTER=true makes the provider treat the write as coming from the
	 * account's sync adapter, so inserted rows are not marked dirty for upload; every call site
	 * here passes true.
	 */
	private static Uri withSyncAdapterFlag(Uri uri, boolean isSyncAdapter) {
		if (isSyncAdapter) {
			return uri.buildUpon()
					.appendQueryParameter(
							ContactsContract.CALLER_IS_SYNCADAPTER, "true")
					.build();
		} else {
			return uri;
		}
	}

	/**
	 * Collects the aggregate CONTACT_ID of each raw contact belonging to acct, in ascending order,
	 * reading column 0 because the projection holds only that column. Returns null rather than an
	 * empty list when there are no rows or the query fails. An id repeats if one aggregate holds
	 * several of the account's raw contacts.
	 */
	public static List<Long> listRawContactIds(Account acct,
			ContentProviderClient contactProvider) {
		List<Long> ids = null;
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID },
					ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
					new String[] { acct.type, acct.name },
					ContactsContract.RawContacts.CONTACT_ID);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (ids == null) {
						ids = new ArrayList<Long>();
					}
					ids.add(cursor.getLong(0));
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Searches data rows of every account whose contact DISPLAY_NAME equals name and returns their
	 * CONTACT_IDs. Each data row of a matching contact is returned, so a contact with a name, a
	 * phone and an email yields its id three times. Returns null for null input, a null context,
	 * no provider, no match or a failed query.
	 */
	public static List<Long> findContactIdsByDisplayName(String name,
			Context context) {
		List<Long> listContactId = null;
		if (name == null || name == "" || context == null) {
			return listContactId;
		}
		ContentProviderClient contactProvider = getContentProviderClient(context);
		if (contactProvider == null) {
			return listContactId;
		}
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Contacts.DISPLAY_NAME + "=? ",
					new String[] { name }, null);			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.Data.CONTACT_ID);
					long contactId = cursor.getLong(idx);
					
					if (listContactId == null) {
						listContactId = new ArrayList<Long>();
					}
					listContactId.add(contactId);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return listContactId;
	}

	/**
	 * Walks every data row of aggregate contactId and sorts them by MIME type into email
	 * addresses, phone numbers and the structured display name; other kinds such as photos are
	 * skipped. The query filters on CONTACT_ID alone, so rows from every account merged into the
	 * contact are read. Sets drop repeated values, so list order does not follow row order.
	 */
	private static ContactRecord loadContactDetails(long contactId, Account acct,
			ContentProviderClient contactProvider) {
		ContactRecord data = new ContactRecord(contactId);
		HashSet<String> emailIdSet = new HashSet<String>();
		HashSet<String> phoneNumbersSet = new HashSet<String>();
		String displayName = null;
		try {
			Cursor cursor = contactProvider.query(ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.CONTACT_ID + "=? ",
					new String[] { String.valueOf(contactId) },
					ContactsContract.Data.CONTACT_ID);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.Data.MIMETYPE);
					String mimetype = cursor.getString(idx);
					if (mimetype
							.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
						int idxValue = cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
						String emailId = cursor.getString(idxValue);
						emailIdSet.add(emailId);
					} else if (mimetype
							.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
						int idxValue = cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String phoneNumber = cursor.getString(idxValue);
						phoneNumbersSet.add(phoneNumber);
					} else if (mimetype
							.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
						int idxValue = cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
						// If several raw contacts contribute a name row, the last one read wins.
						displayName = cursor.getString(idxValue);
					}
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Setters are called only for values actually found, so a contact with no email or phone
		// rows leaves those fields as the new ContactRecord holds them.
		if (emailIdSet.size() > 0)
			data.setEmailIds(new ArrayList<String>(emailIdSet));
		if (phoneNumbersSet.size() > 0)
			data.setPhoneNumbers(new ArrayList<String>(phoneNumbersSet));
		if (displayName != null)
			data.setDisplayName(displayName);
		return data;
	}

	/**
	 * Returns null when the account or the provider client is unavailable; otherwise a
	 * ContactRecord for contactId, even when the contact has no rows.
	 */
	public static ContactRecord getContactDetails(long contactId, Context context){
		ContactRecord data =null;
		Account acct = getQugoAccount(context);
		ContentProviderClient contactProvider = getContentProviderClient(context);
		if (acct != null && contactProvider != null) {
			data = loadContactDetails(contactId, acct, contactProvider);			
		}
		return data;
	}
	
	/**
	 * Builds one batch that inserts a raw contact under the account with pubTopic in SYNC1, plus a
	 * StructuredName row and, when known, one Phone row and one Email row. Starting values are
	 * copied from the existing contact when contactId is not -1: one of its emails and one of its
	 * phones in set order, and its display name. Non-empty explicit arguments then override them.
	 * Returns the new contact's aggregate id with the name and topic, or null if setup fails or
	 * the batch returns nothing or throws.
	 */
	private static PhonebookContactInfo createRawContact(long contactId,
			String contact_email_id, String contact_no_id, String pubTopic,
			Context context) {
		PhonebookContactInfo contact = null;
		if (context == null) {
			return contact;
		}
		ContentProviderClient contactProvider = getContentProviderClient(context);
		Account acct = getQugoAccount(context);

		if (contactProvider == null || acct == null) {
			return contact;
		}
		String displayName = null;
		String emailId = null;
		String phoneNumber = null;

		// -1 means there is no contact to copy from, so the new raw contact carries only the
		// explicit values and a null display name.
		if (contactId != -1) {
			ContactRecord contactRecord = getContactDetails(contactId, context);
			List<String> listPhoneNumbers = contactRecord.getPhoneNumbers();
			List<String> listEmailIds = contactRecord.getEmailIds();
			if (listEmailIds != null && listEmailIds.size() > 0)
				emailId = listEmailIds.get(0);
			if (listPhoneNumbers != null && listPhoneNumbers.size() > 0)
				phoneNumber = listPhoneNumbers.get(0);			
			// The display name comes from the aggregate contact row, not from the StructuredName
			// row that loadContactDetails read.
			RawContactInfo info = loadContactNameInfo(contactId,
					contactProvider);
			displayName = info.displayName;
			long rawId = info.contactId;
		}
		// explicitly given values take precedence over the contact's own data
		if (contact_no_id != null && !contact_no_id.equals("")) {
			phoneNumber = contact_no_id;
		}
		if (contact_email_id != null && !contact_email_id.equals("")) {
			emailId = contact_email_id;
		}
		if (debugLogging)
			Log.d("ContactsSyncQueryHelper", "createRawContactForContactId " 
					+ "contactId:" + contactId
					+ " displayName:" + displayName 
					+ " emailId:" + emailId 
					+ " phoneNumber:" + phoneNumber
					+ " pubTopic:" + pubTopic);

		// Order matters: the RawContacts insert must stay at index 0, because each later Data
		// insert refers back to its result through withValueBackReference(..., 0).
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// Create our RawContact
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI, true));
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, acct.name);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, acct.type);
		builder.withValue(ContactsContract.RawContacts.SYNC1, pubTopic);
		operationList.add(builder.build());

		if (debugLogging)
			Log.d("ContactsSyncQueryHelper", "createRawContactForContactId displayname:"
					+ displayName);
		// Create a Data record of common type 'StructuredName' for our
		// RawContact
		builder = ContentProviderOperation
				.newInsert(withSyncAdapterFlag(
						ContactsContract.Data.CONTENT_URI, true));
		// Back reference 0 fills RAW_CONTACT_ID with the id that the first operation produces when
		// the batch is applied.
		builder.withValueBackReference(
				ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
				0);
		builder.withValue(
				ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// Inserted even when displayName is null, so every new raw contact gets a StructuredName
		// row.
		builder.withValue(
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				displayName);
		operationList.add(builder.build());

		if (phoneNumber != null) {
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper",
						"createRawContactForContactId phoneNumber:"
								+ phoneNumber);

			// Create a Data record of common type 'Phone' for our RawContact
			builder = ContentProviderOperation
					.newInsert(withSyncAdapterFlag(
							ContactsContract.Data.CONTENT_URI, true));
			builder.withValueBackReference(
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
			builder.withValue(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
					phoneNumber);
			operationList.add(builder.build());
		}
		if (emailId != null) {
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper",
						"createRawContactForContactId emailId:" + emailId);

			// Create a Data record of common type 'Email' for our RawContact
			builder = ContentProviderOperation
					.newInsert(withSyncAdapterFlag(
							ContactsContract.Data.CONTENT_URI, true));
			builder.withValueBackReference(
					ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
			builder.withValue(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			// Email.DATA is the same column as Email.ADDRESS, which the readers in this class
			// query, so addresses written here are found by those lookups.
			builder.withValue(ContactsContract.CommonDataKinds.Email.DATA,
					emailId);
			operationList.add(builder.build());
		}

		try {

			// Results come back in operation order, so result 0 carries the URI of the new raw
			// contact.
			ContentProviderResult[] resultArr = contactProvider
					.applyBatch(operationList);
			if (resultArr.length == 0)
				return contact;

			long id = ContentUris.parseId(resultArr[0].uri);
			// The raw id is mapped to its aggregate id, so the returned id is comparable with
			// those the lookups return; for example, raw id 230 joined into aggregate 41 gives 41.
			contactId = resolveContactId(id, contactProvider);
			contact = new PhonebookContactInfo(contactId, displayName, pubTopic);
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper",
						"createRawContactForLookUpKey: " + contact);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * Passes the contact's search id, email, number and pub topic to findRawContact, which tries
	 * the pub topic first, then the id, the email and the phone.
	 */
	public static PhonebookContactInfo findRawContactForQugoContact(QugoContact contact,
			Account acct, ContentProviderClient contactProvider) {
		return findRawContact(contact.getUserSrchId(),
				contact.getContact_email(), contact.getContact_no(),
				contact.getContact_pub_topic(), acct, contactProvider);

	}
	/**
	 * Finds or creates the raw contact for qugoContact and returns it, or returns null if context,
	 * provider or account is missing or creation fails. Email and number are run through
	 * EncryptionUtils.decrypt before any lookup, because every lookup compares them as exact
	 * strings with what the contacts provider holds.
	 */
	public static PhonebookContactInfo ensureRawContact(QugoContact qugoContact, Context context) {
		PhonebookContactInfo contactFound = null;
		if (context == null) {			
			return contactFound;
		}
		ContentProviderClient contactProvider = getContentProviderClient(context);		
		Account acct = getQugoAccount(context);
		if (contactProvider == null || acct == null) {
			return contactFound;
		}
		
		// Decrypted values are set on the object from copy(), so the fields of qugoContact itself
		// are not reassigned here.
		QugoContact cloneContact = qugoContact.copy();
		
		if (cloneContact.getContact_email()!= null)
			cloneContact.setContact_email(EncryptionUtils.decrypt(cloneContact.getContact_email()));
		
		if (cloneContact.getContact_no()!= null)
			cloneContact.setContact_no(EncryptionUtils.decrypt(cloneContact.getContact_no()));		

		contactFound = findRawContactForQugoContact(cloneContact,
				acct, contactProvider);
		if (contactFound != null) {
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper", "contact:" + cloneContact.getUserSrchId() + " already with qugo");
		} else {
			// Creation uses one reference, in priority order: a non-empty search id is parsed as
			// the contact id to copy from; otherwise the email, then the phone, is resolved to a
			// contact id (-1 if unmatched); otherwise nothing is copied. Long.parseLong throws
			// NumberFormatException for a non-numeric id, and nothing here catches it.
			if (cloneContact.getUserSrchId() != null
					&& !cloneContact.getUserSrchId().equals("")) {
				if (debugLogging)
					Log.d("ContactsSyncQueryHelper", " creating raw contact with ref contactId:" + cloneContact.getUserSrchId());
				// Email is passed as null so it comes from the referenced contact, while a
				// non-empty number still overrides that contact's phone.
				contactFound = createRawContact(Long.parseLong(cloneContact.getUserSrchId()), null, cloneContact.getContact_no(),
						cloneContact.getContact_pub_topic(), context);
			} else if (cloneContact.getContact_email() != null
					&& !cloneContact.getContact_email().equals("")) {
				if (debugLogging)
					Log.d("ContactsSyncQueryHelper", " creating raw contact with ref emailId:" + cloneContact.getContact_email());
				// If no contact holds this email, contactId is -1 and the new raw contact is built
				// only from the given email and number.
				long contactId = lookupEmailContactId(
						cloneContact.getContact_email(), contactProvider);
				contactFound = createRawContact(contactId, cloneContact.getContact_email(), cloneContact.getContact_no(),
						cloneContact.getContact_pub_topic(), context);
			} else if (cloneContact.getContact_no() != null
					&& !cloneContact.getContact_no().equals("")) {
				if (debugLogging)
					Log.d("ContactsSyncQueryHelper", " creating raw contact with ref phone:" + cloneContact.getContact_no());
				long contactId = lookupPhoneContactId(
						cloneContact.getContact_no(), contactProvider);
				contactFound = createRawContact(contactId, null, cloneContact.getContact_no(), cloneContact.getContact_pub_topic(),
						context);
			} else {
				if (debugLogging)
					Log.d("ContactsSyncQueryHelper", " creating raw contact with no ref ");
				contactFound = createRawContact(-1, cloneContact.getContact_email(), cloneContact.getContact_no(), cloneContact.getContact_pub_topic(),
						context);
			}
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper", "createRawContact :" + contactFound);
		}
		return contactFound;
	}

	/**
	 * Null or empty topics return null without any query. Otherwise it looks up this account's raw
	 * contact whose SYNC1 equals pubTopic and returns its aggregate id and display name.
	 */
	public static PhonebookContactInfo findRawContactByPubTopic(String pubTopic, Account acct,
			ContentProviderClient contactProvider) {
		PhonebookContactInfo contactFound = null;
		if (pubTopic != null && !pubTopic.equals("")) {

			ContactRecord data = loadRawContactDetailsByPubTopic(pubTopic, acct,
					contactProvider);
			if (data != null) {
				if (debugLogging)
					Log.v("ContactsSyncQueryHelper",
							" checkIfRawContactAlreadyAddedByPubTopic  data.displayName = "
									+ data.displayName
									+ " pubTopic = " + pubTopic);
				contactFound = new PhonebookContactInfo(data.contactId, data.displayName,
						pubTopic);
			}
		}
		return contactFound;
	}

	/**
	 * Treats contactId as an aggregate id and reports a match only if one of this account's raw
	 * contacts belongs to that aggregate; the name comes from loadContactNameInfo. Example:
	 * account raw contacts in aggregates [4, 9] with contactId "9" give a result with id 9, while
	 * "5" gives null.
	 */
	public static PhonebookContactInfo findRawContactByContactId(String contactId, String pubTopic,
			Account acct, ContentProviderClient contactProvider) {
		
		PhonebookContactInfo contactFound = null;
		if (contactId != null && !contactId.equals("")) {

			long contactIdLong = Long.parseLong(contactId);
			List<Long> listRawIds = listRawContactIds(acct, contactProvider);
			if (listRawIds != null && listRawIds.size() > 0) {
				// The long is autoboxed, and Long.equals compares by value, so contains finds the
				// id.
				if (listRawIds.contains(contactIdLong)) {
					if (debugLogging)
						Log.d("ContactsSyncQueryHelper", "contactId:"
								+ contactId + " already registered with qugo");

					RawContactInfo info = loadContactNameInfo(contactIdLong,
							contactProvider);
					String dName = null;
					if (info != null)
						dName = info.displayName;

					contactFound = new PhonebookContactInfo(contactIdLong, dName,
							pubTopic);
				}
			}
		}
		if (debugLogging)
			Log.d("ContactsSyncQueryHelper", "contactId:" + contactId
					+ " not registered with qugo");

		return contactFound;
	}

	/**
	 * Stops at the first hit, in this order: pub topic, contact id, email, phone. A null or empty
	 * key makes its step return null and passes control to the next step.
	 */
	private static PhonebookContactInfo findRawContact(String contactId,
			String contact_email_id, String contact_no_id, String pubTopic,
			Account acct, ContentProviderClient contactProvider) {
		PhonebookContactInfo result = findRawContactByPubTopic(pubTopic, acct, contactProvider);
		if (result == null) {
			result  = findRawContactByContactId(contactId, pubTopic, acct, contactProvider);
			if (result == null) {
				result = findRawContactByEmail(contact_email_id, pubTopic, acct, contactProvider);
				if (result == null) {
					result = findRawContactByPhone(contact_no_id, pubTopic, acct, contactProvider);
				}
			}
		}
		return result;
	}

	
	/**
	 * Returns the aggregate id of the first email row, across all accounts, whose address equals
	 * emailId exactly, or -1. The rows are not sorted, so which contact wins among several depends
	 * on the provider's row order.
	 */
	private static long lookupEmailContactId(String emailId,
			ContentProviderClient contactProvider) {
		long contactId = -1;
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID },
					ContactsContract.CommonDataKinds.Email.DATA + "=?",
					new String[] { emailId }, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
					contactId = cursor.getLong(idx);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return contactId;
	}

	/**
	 * Returns the first account of the fixed type that AccountManager lists, or null if context is
	 * null or no such account exists; any further accounts of that type are ignored.
	 */
	public static Account getQugoAccount(Context context) {		
		Account acct = null;
		if (context != null) {
			AccountManager manager = AccountManager.get(context);
			if (manager != null) {
				Account[] list = manager
						.getAccountsByType("com.welvatix.qugo");
				if (list.length > 0) {
					acct = list[0];
				}
			}
		}
		return acct;
	}

	/**
	 * Gathers what is needed to send a contact as an attachment: emails and phones mapped to their
	 * localized type labels, the display name, the photo bytes, and the pub topic from this
	 * account's raw contact. Data rows come from every account merged into the contact. Returns
	 * null when the account or the provider client is missing.
	 */
	public static AttachmentContactDS getAttachmentContactDetails(long contactId,
			Context context) {
		AttachmentContactDS data = new AttachmentContactDS();
		HashMap<String, String> emailIdSet = new HashMap<>();
		HashMap<String, String> phoneNumbersSet = new HashMap<>();
		String pubTopic = null;
		Account acct = getQugoAccount(context);
		ContentProviderClient contactProvider = getContentProviderClient(context);
		if (acct != null && contactProvider != null) {
			byte[] thumbNailByteArray = null;
			String displayName = null;
			try {
				Cursor cursor = contactProvider.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + "=? ",
						new String[] { String.valueOf(contactId) },
						ContactsContract.Data.CONTACT_ID);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int idx = cursor
								.getColumnIndex(ContactsContract.Data.MIMETYPE);
						String mimetype = cursor.getString(idx);
						if (mimetype
								.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
							int idxValue = cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
							// Trimmed values are the map keys, so one address stored twice with
							// different types keeps only the label of the last row read.
							String emailId = cursor.getString(idxValue).trim();
							int emailTypeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
							int emailType = cursor.getInt(emailTypeIndex);
							int customLabelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL);
							String customLabel = cursor.getString(customLabelIndex);
							// getTypeLabel gives the localized label for standard types and
							// customLabel for the custom type; it returns a CharSequence, hence
							// the cast.
							String type = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), emailType, customLabel);
							emailIdSet.put(emailId, type);
						} else if (mimetype
								.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
							int idxValue = cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							String phoneNumber = cursor.getString(idxValue).trim();
							int phoneTypeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
							int phoneType = cursor.getInt(phoneTypeIndex);
							int customLabelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
							String customLabel = cursor.getString(customLabelIndex);
							String type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, customLabel);
							phoneNumbersSet.put(phoneNumber, type);
						} else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
							int idxValue = cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
							displayName = cursor.getString(idxValue);
						} else if (mimetype.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
							int idxValue = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO);
							// The last photo row read wins if several merged raw contacts have a
							// photo.
							thumbNailByteArray  = cursor.getBlob(idxValue);
						}
					}
					cursor.close();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (emailIdSet.size() > 0)
				data.setEmailIds(emailIdSet);
			if (phoneNumbersSet.size() > 0)
				data.setPhoneNumbers(phoneNumbersSet);
			if (displayName != null)
				data.setDisplayName(displayName);
			if (thumbNailByteArray != null) {
				if (debugLogging)
					Log.d("ContactsSyncQueryHelper", "getContactDetailsForAttachment uncompressed thumbnail:"+thumbNailByteArray.length);
				data.setDisplayPic(thumbNailByteArray);
			}
			// the pub topic is kept in SYNC1 of this account's raw contact
			try {
				// Only this account's raw contacts of the aggregate are read. If there are
				// several, the last row's SYNC1 is used; a null SYNC1 leaves the pub topic unset.
				Cursor cursor = contactProvider.query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] {ContactsContract.Contacts._ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, ContactsContract.RawContacts.SYNC1},
						ContactsContract.RawContacts.CONTACT_ID + "=? AND " +ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
						new String[] { String.valueOf(contactId), acct.type, acct.name },
						null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int idx = cursor
								.getColumnIndex(ContactsContract.RawContacts.SYNC1);
						pubTopic = cursor.getString(idx);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pubTopic != null)
				data.setPubTopic(pubTopic);
			
			if (debugLogging)
				Log.d("ContactsSyncQueryHelper", "getContactDetailsForAttachment: "+data);
		}
		else data = null;
		return data;
	}

	/**
	 * Returns the distinct email addresses on raw contacts of acct, or null rather than an empty
	 * list when there are none or the query fails. The Email URI joins the raw contact's account
	 * columns, and the selection filters on them.
	 */
	public static List<String> listEmailAddresses(Account acct,
			ContentProviderClient contactProvider) {
		HashSet<String> emailIdSet = new HashSet<String>();
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Email.DATA },
					ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
					new String[] { acct.type, acct.name }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					String emailId = cursor.getString(idx);
					emailIdSet.add(emailId);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return emailIdSet.size() > 0 ? new ArrayList<String>(emailIdSet) : null;
	}

	/**
	 * Finds this account's raw contact whose SYNC1 equals pubTopic, then loads the details of its
	 * aggregate contact. The last matching row wins, and no match or any exception leaves -1,
	 * which gives null.
	 */
	private static ContactRecord loadRawContactDetailsByPubTopic(String pubTopic,
			Account acct, ContentProviderClient contactProvider) {
		long contactId = -1;
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID },
					ContactsContract.RawContacts.SYNC1 + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
					new String[] { pubTopic, acct.type, acct.name }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
					contactId = cursor.getLong(idx);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contactId != -1 ? loadContactDetails(contactId, acct, contactProvider)
				: null;
	}

	/**
	 * Reads the aggregate contact's display name and NAME_RAW_CONTACT_ID, the raw contact that
	 * supplies that name. The result is always non-null: for an unknown id or a failed query it
	 * holds -1 and a null name.
	 */
	public static RawContactInfo loadContactNameInfo(long contactId,
			ContentProviderClient contactProvider) {
		RawContactInfo info = null;
		long rawId = -1;
		String displayName = null;
		try {
			Cursor cursor = contactProvider.query(ContactsContract.Contacts.CONTENT_URI,
					null,
					ContactsContract.Contacts._ID + "=? ",
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					displayName = cursor.getString(idx);					
					int nameRawContactIdIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID);
					rawId = cursor.getLong(nameRawContactIdIndex);
				}
				cursor.close();
			}			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		info = new RawContactInfo(rawId, displayName);
		return info;
	}

	/**
	 * Reports a match only if emailId is on one of this account's raw contacts. It then resolves
	 * the id with lookupEmailContactId, which searches all accounts, so the id is that of
	 * whichever aggregate that lookup finds first. Null or empty emailId returns null.
	 */
	public static PhonebookContactInfo findRawContactByEmail(String emailId, String pubTopic,
			Account acct, ContentProviderClient contactProvider) {
		PhonebookContactInfo contactFound = null;
		if (emailId != null && !emailId.equals("")) {

			List<String> listEmailAddresses = listEmailAddresses(acct,
					contactProvider);

			if (listEmailAddresses != null && listEmailAddresses.size() > 0) {
				if (listEmailAddresses.contains(emailId)) {
					if (debugLogging)
						Log.d("ContactsSyncQueryHelper", "emailId:" + emailId
								+ " already registered with qugo");

					long contactId = lookupEmailContactId(emailId,
							contactProvider);

					RawContactInfo info = loadContactNameInfo(contactId,
							contactProvider);
					String dName = null;
					if (info != null)
						dName = info.displayName;
					contactFound = new PhonebookContactInfo(contactId, dName, pubTopic);
				}
			}
		}
		if (debugLogging)
			Log.d("ContactsSyncQueryHelper", "emailId:" + emailId
					+ " not registered with qugo");

		return contactFound;
	}

	/**
	 * Returns the distinct NUMBER values on raw contacts of acct, exactly as stored, or null when
	 * there are none or the query fails.
	 */
	public static List<String> listPhoneNumbers(Account acct,
			ContentProviderClient contactProvider) {
		HashSet<String> phoneNoSet = new HashSet<String>();
		try {
			Cursor cursor = contactProvider.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
							+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
					new String[] { acct.type, acct.name }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int idx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String phoneNo = cursor.getString(idx);
					phoneNoSet.add(phoneNo);
				}
				cursor.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return phoneNoSet.size() > 0 ? new ArrayList<String>(phoneNoSet) : null;
	}

	/**
	 * Works the same way as findRawContactByEmail, but matches NUMBER exactly as stored, so "+1
	 * 555 0100" and "5550100" count as different keys. Null or empty phoneNo returns null.
	 */
	public static PhonebookContactInfo findRawContactByPhone(String phoneNo, String pubTopic,
			Account acct, ContentProviderClient contactProvider) {
		PhonebookContactInfo contactFound = null;
		if (phoneNo != null && !phoneNo.equals("")) {
			List<String> listPhoneNumbers = listPhoneNumbers(acct,
					contactProvider);

			if (listPhoneNumbers != null && listPhoneNumbers.size() > 0) {
				if (listPhoneNumbers.contains(phoneNo)) {
					if (debugLogging)
						Log.d("ContactsSyncQueryHelper", "phoneNo:" + phoneNo
								+ " already registered with qugo");

					long contactId = lookupPhoneContactId(phoneNo, contactProvider);
					RawContactInfo info = loadContactNameInfo(contactId, contactProvider);
					String dName = null;
					if (info != null)
						dName = info.displayName;
					contactFound = new PhonebookContactInfo(contactId, dName, pubTopic);
				}
			}
		}
		if (debugLogging)
			Log.d("ContactsSyncQueryHelper", "phoneNo:" + phoneNo + " not registered with qugo");
		return contactFound;
	}
}
