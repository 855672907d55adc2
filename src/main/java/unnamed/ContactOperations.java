/*
 * Builds contact provider operations and appends them to a shared ContactBatch, which applies them
 * later. A raw contact insert records its own index in the batch, so that data rows added after it
 * through addName, addPhoneNumber or addProfile point back to it. An instance built with a known
 * raw contact id instead writes that id into each row. Every row reuses one ContentValues, which
 * each add method clears first, and every URI is marked as coming from a sync adapter. The static
 * create methods pick the matching constructor, and each constructor that adds an operation does
 * so immediately.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

public class ContactOperations
{
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	/**
	 * Reused for every row; each add method clears it first, so no value carries over from one row
	 * to the next.
	 */
	private final ContentValues values;
	private ContentProviderOperation.Builder builder;
	private final ContactBatch batch;
	/**
	 * This is the index the raw contact insert takes in the batch. For example, with 3 operations
	 * already queued the insert becomes index 3, and each later data row resolves RAW_CONTACT_ID
	 * from result 3.
	 */
	private int rawContactBackRefIndex;
	private boolean usesBackReference;
	
	private long rawContactId;
	
	private final String TAG = "QugoContactOperations";

	/**
	 * Only the first data row this instance commits allows a yield; commitRow clears the flag
	 * afterwards.
	 */
	private boolean firstOperation = true;

	public ContactOperations(Account account, ContactBatch batch, String serverSyncStateIn)
	{
		this(batch);
		// Read before the insert is added below; reading it afterwards would point one past the
		// insert.
		rawContactBackRefIndex = this.batch.getOperationCount();
		usesBackReference = true;
		values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
		// SYNC1 carries the server sync state supplied by the caller.
		values.put(ContactsContract.RawContacts.SYNC1, serverSyncStateIn);
		
		if (DEBUG)
		{
			Log.d(TAG, " QugoContactOperations RawContacts.ACCOUNT_TYPE = "+ account.type);
			Log.d(TAG, " QugoContactOperations RawContacts.ACCOUNT_NAME = "+ account.name);
			Log.d(TAG, " QugoContactOperations RawContacts.SYNC1 = "+ serverSyncStateIn);
		}
		
		builder = insertBuilder(ContactsContract.RawContacts.CONTENT_URI, true).withValues(values);
		batch.addOperation(builder.build());
	}

	public ContactOperations(Account account, ContactBatch batch, long contactId)
	{
		this(batch);
		
		builder = deleteBuilder(ContactsContract.RawContacts.CONTENT_URI, true);		
		// Deletes every raw contact of the given aggregate contact id that belongs to this
		// account; raw contacts of other accounts for the same contact remain.
		builder.withSelection (
				ContactsContract.RawContacts.CONTACT_ID+"=? AND "+ContactsContract.RawContacts.ACCOUNT_TYPE+"=? AND "+ContactsContract.RawContacts.ACCOUNT_NAME+"=?", 
				new String[]{String.valueOf(contactId), account.type, account.name});
		batch.addOperation(builder.build());
	}

	public ContactOperations(Account account, long rawContactId, ContactBatch batch)
	{
		this(batch);
		
		builder = deleteBuilder(ContactsContract.Data.CONTENT_URI, true);

		if (DEBUG)
		{
			Log.d(TAG, " QugoContactOperations delete RawContacts.ACCOUNT_TYPE = "+ account.type);
			Log.d(TAG, " QugoContactOperations delete RawContacts.ACCOUNT_NAME = "+ account.name);
			Log.d(TAG, " QugoContactOperations delete RawContacts._ID = "+ rawContactId);
		}
		
		// Matches the Data row whose _id equals the passed id and whose mimetype is the profile
		// type written by addProfile, so only that kind of row is removed.
		builder.withSelection 
		(
			"_id=? AND mimetype=? ", 
			
			new String[]{String.valueOf(rawContactId), "vnd.android.cursor.item/vnd.com.welvatix.qugo.profile"}
		);
				
		batch.addOperation(builder.build());
	}
	
	public ContactOperations(ContactBatch batchIn)
	{
		values = new ContentValues();
		batch=batchIn;
	}

	/**
	 * Rows committed through this instance carry RAW_CONTACT_ID directly, because
	 * usesBackReference stays false.
	 */
	public ContactOperations(ContactBatch batchIn, long rawContactIdIn)
	{
		values = new ContentValues();
		
		batch=batchIn;
		this.rawContactId = rawContactIdIn;
	}

	ContactOperations(ContactBatch batchIn, long rawContactIdIn, String displayName)
	{
		values = new ContentValues();
		
		batch=batchIn;
		
		values.put(ContactsContract.Contacts.DISPLAY_NAME, displayName);
		values.put(ContactsContract.RawContacts.DIRTY, "0");
		
		builder = updateBuilder(ContactsContract.RawContacts.CONTENT_URI,  true).withValues(values);
		// Targets the single raw contact row whose _id is the given id.
		builder.withSelection("_id=?", new String[]{String.valueOf(rawContactIdIn)});
	
		batch.addOperation(builder.build());		
	}
	
	public static ContactOperations createDisplayNameUpdate(long rawContactIdIn, String displayNameIn, ContactBatch contactBatchIn)
	{
		ContactOperations cOperations = new ContactOperations(contactBatchIn, rawContactIdIn, displayNameIn);
		return cOperations;
	}

	public static ContactOperations createProfileDelete(Account account, long rawContactId, ContactBatch batchIn)
	{
		return new ContactOperations(account, rawContactId, batchIn);
	}
	
	public static ContactOperations createRawContactDelete(Account account, ContactBatch batchIn, long rawContactId)
	{
		return new ContactOperations(account, batchIn, rawContactId);
	}
	
	public static ContactOperations createRawContactInsert(Account account, ContactBatch batchIn, String serverSyncStateIn)
	{
		return new ContactOperations(account, batchIn, serverSyncStateIn);
	}

	private void commitRow()
	{
		// Without a back reference the known id is written as a plain value. With one, the
		// provider fills RAW_CONTACT_ID from the earlier insert's result when the batch runs.
		if (!usesBackReference)
		{
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		}
		
		builder = insertBuilder(syncUri(ContactsContract.Data.CONTENT_URI), firstOperation).withValues(values);
		
		if (usesBackReference)
		{
			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackRefIndex);
		}

		// Prepare for the next row.
		firstOperation = false;

		// Added at once, so rows keep the order in which the add methods are called.
		batch.addOperation(builder.build());
	}

	public static ContentProviderOperation.Builder insertBuilder(Uri uri, boolean firstOperationIn)
	{
		// Yield is allowed only when the caller passes true. The constructors pass true for their
		// single operation, and commitRow does so only for its first row.
		return ContentProviderOperation.newInsert(syncUri(uri)).withYieldAllowed(firstOperationIn);
	}

	public static ContentProviderOperation.Builder updateBuilder(Uri uri, boolean firstOperationIn)
	{
		return ContentProviderOperation.newUpdate(syncUri(uri)).withYieldAllowed(firstOperationIn);
	}

	public static ContentProviderOperation.Builder deleteBuilder(Uri uri, boolean firstOperationIn)
	{
		return ContentProviderOperation.newDelete(syncUri(uri)).withYieldAllowed(firstOperationIn);
	}

	public ContactOperations addPhoneNumber(String phone, int type)
	{
		values.clear();
		// An empty or null phone adds no row, but the instance is still returned so chained calls
		// keep working.
		if (!TextUtils.isEmpty(phone))
		{
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			commitRow();
		}

		return this;
	}

	
	public ContactOperations addName(String firstName, String lastName)
	{
		values.clear();
		// For example, (F, L) writes display name F and family name L. (F, empty) writes display
		// name F and given name F, because an empty last name falls to the else branch.
		if (!TextUtils.isEmpty(firstName))
		{
			values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, firstName);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		}
		
		if (!TextUtils.isEmpty(lastName))
		{
			values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		}
		else
		{
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		}
		
		if(values.size()>0)
		{	
			commitRow();
		}
		return this;
	}
	
	public ContactOperations addProfile(String email, String contactId)
	{
		values.clear();
		if (email!=null)
		{
			values.put(ContactsContract.Data.DATA1, email);
			// DATA2 always holds the label Qugo, and DATA4 holds the contact id only when one is
			// given; a null email adds no row at all.
			values.put(ContactsContract.Data.DATA2,"Qugo");	
			if(contactId!=null && !contactId.isEmpty())
			{
				values.put(ContactsContract.Data.DATA4, contactId);
			}			
			values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.welvatix.qugo.profile");			
			commitRow();
		}

		return this;
	}
	
	/**
	 * Returns a sync URI based on the uri that was passed in. This is a static method that won't
	 * overwrite internal state. 
	 * @param uri
	 * @return the uri flagged as coming from a sync adapter
	 */
	private static Uri syncUri(Uri uri)
	{
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
}
