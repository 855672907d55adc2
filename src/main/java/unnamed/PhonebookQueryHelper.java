/*
 * Queries the Android contacts provider to find phonebook entries for name search, upload and
 * number matching, and to list or delete Qugo profile data. Most queries read Data rows and split
 * contacts into those that carry a row of the Qugo profile mimetype and those that don't, using a
 * NOT IN subquery on the provider's view_data view. Cursor-walking helpers turn the results into a
 * MatrixCursor, lists of RawContactData, a RawContactIndex or a single PhonebookContactInfo. Phone
 * numbers are normalized by convertToInternationalFormat before any comparison. The query methods
 * close their cursors in finally and catch exceptions, returning null or what was built so far
 * instead of throwing.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.LongSparseArray;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.HashSet;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All members are static. The only shared state is phoneNumberHelper, and the synchronized methods
 * all serialize on the one class lock.
 */
public class PhonebookQueryHelper {

	/**
	 * Read once when the class loads, so changing the feature flag later does not change this
	 * class's logging.
	 */
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	private static final String TAG = "QugoPhonebookQueryHelper";

	/**
	 * Data rows of this mimetype mark a contact as already having a Qugo profile. The queries
	 * below match the profile's DATA4 against an email or phone value, and its DATA1 against a
	 * phone or topic value.
	 */
	private static final String QUGO_PROFILE_MIME_TYPE = "vnd.android.cursor.item/vnd.com.welvatix.qugo.profile";

	/**
	 * Compared with Account.type to recognise the app's own account, and bound as the account_type
	 * filter when matching raw contacts.
	 */
	private static final String QUGO_ACCOUNT_TYPE = "com.welvatix.qugo";

	// Holds the singleton instance.
	static PhoneNumberHelper phoneNumberHelper = PhoneNumberHelper
			.getInstance();

	/**
	 * Backs a name-prefix search over phonebook numbers of contacts without a Qugo profile.
	 * Example: query "An" becomes the LIKE argument "An%". A number such as "555-0100" (8
	 * characters) is left out, while "0123456789" (10) qualifies. Rows come back sorted by display
	 * name and are copied into an in-memory MatrixCursor, so the returned cursor stays usable
	 * after finally closes the provider cursor. Returns null on any exception.
	 */
	public static synchronized Cursor queryPhonebookCursor(Context mContext,
			ContentProviderClient mContactsProvider, String query) {

		Cursor cursor = null;
		String[] projection = new String[] { Data.DISPLAY_NAME, Data.DATA1,
				Data.MIMETYPE, Data.CONTACT_ID };

		// Phone numbers of contacts without a Qugo profile whose name starts with the query
		String selection = "( "
				+ Data.MIMETYPE
				+ " = ? ) AND contact_id NOT IN ( SELECT contact_id FROM view_data data WHERE "
				+ Data.MIMETYPE + " = ? )"
				+ " AND " + Data.DISPLAY_NAME + " like ? "
				+ "AND " + Data.DATA1 + " is NOT NULL AND LENGTH("
				+ Data.DATA1 + ") >= 10 ";

		String[] selectionArgs = null;

		// The order follows the three ? marks: phone mimetype, then the profile mimetype to
		// exclude, then the name prefix. A % or _ inside query is not escaped, so it acts as a
		// LIKE wildcard.
		selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE,
				QUGO_PROFILE_MIME_TYPE, query + "%" };

		try {

			cursor = mContactsProvider.query(Data.CONTENT_URI, projection,
					selection, selectionArgs, Data.DISPLAY_NAME);

			if (DEBUG) {
				Log.d(TAG, "Cursor object " + cursor);
			}

			// Must run before finally closes cursor, because buildMatrixCursor reads every row of
			// it.
			Cursor richCursor = buildMatrixCursor(cursor);

			return richCursor;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Lists every StructuredName data row whose raw contact belongs to an account of dconAccount's
	 * type, as (contact id, raw contact id, data id) triples ordered by contact id. Only the type
	 * is matched, so raw contacts from other accounts of that type are included. If an exception
	 * is thrown after some rows were read, those rows are still returned.
	 */
	synchronized static List<RawContactData> getRawContactsWithNameInQugoAccount(
			Account dconAccount, Context mContext,
			ContentProviderClient mContactsProvider) {

		Cursor mAllSystemContactRawIdsCursor = null;
		List<RawContactData> mAllContactRawIdsList = null;

		try {

			// One call to get everything - raw_contact_id, contact_id, and data
			// id
			mAllSystemContactRawIdsCursor = mContactsProvider.query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							Data._ID, Data.RAW_CONTACT_ID, Data.CONTACT_ID },
					ContactsContract.Data.MIMETYPE + "=? AND "
							+ RawContacts.ACCOUNT_TYPE + " = ? ", new String[] {
							StructuredName.CONTENT_ITEM_TYPE,
							dconAccount.type }, Data.CONTACT_ID);

			if (DEBUG) {
				if (mAllSystemContactRawIdsCursor != null) {
					Log.v(TAG,
							"getAllRawContactsWithNameInQugoAccount count = "
									+ mAllSystemContactRawIdsCursor.getCount());
				}
			}

			// A null or empty cursor leaves the result null rather than an empty list.
			if (mAllSystemContactRawIdsCursor != null
					&& mAllSystemContactRawIdsCursor.getCount() > 0) {
				int contactIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.CONTACT_ID);
				int dataIdindex = mAllSystemContactRawIdsCursor
						.getColumnIndex(ContactsContract.Data._ID);
				int rawcontactIdIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.RAW_CONTACT_ID);

				mAllContactRawIdsList = new ArrayList<RawContactData>();

				while (mAllSystemContactRawIdsCursor.moveToNext()) {
					long contactId = mAllSystemContactRawIdsCursor
							.getLong(contactIndex);
					long rawContactId = mAllSystemContactRawIdsCursor
							.getLong(rawcontactIdIndex);
					long dataId = mAllSystemContactRawIdsCursor
							.getLong(dataIdindex);

					RawContactData rawIds = new RawContactData();
					rawIds.setContactId(contactId);
					rawIds.setRawContactId(rawContactId);
					rawIds.setDataId(dataId);

					mAllContactRawIdsList.add(rawIds);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mAllSystemContactRawIdsCursor != null) {
				mAllSystemContactRawIdsCursor.close();
			}
		}

		return mAllContactRawIdsList;
	}

	/**
	 * Finds Qugo profile data rows whose raw contact has both a different account name and a
	 * different account type from account. A row that shares either the name or the type with it
	 * is not returned, and rows with a null name or type fail the SQL <> tests and are left out
	 * too. Goes through the context's ContentResolver rather than a provider client. Returns null
	 * when nothing matches or on error.
	 */
	public static List<AccountContact> getContactsNotInAccount(
			Context context, Account account) {

		Cursor mAllSystemContactRawIdsCursor = null;
		List<AccountContact> mAllContactRawIdsList = null;

		try {

			mAllSystemContactRawIdsCursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME,
							Data._ID }, ContactsContract.Data.MIMETYPE
							+ "=? AND " + RawContacts.ACCOUNT_NAME + " <> ? "
							+ " AND " + RawContacts.ACCOUNT_TYPE + " <> ? ",
					new String[] {
							QUGO_PROFILE_MIME_TYPE,
							account.name, account.type },
					ContactsContract.Data._ID);

			if (mAllSystemContactRawIdsCursor != null) {
				if (mAllSystemContactRawIdsCursor.getCount() > 0) {
					mAllContactRawIdsList = new ArrayList<AccountContact>();

					// contactIndex reads the Data._ID column, so the id handed to each
					// AccountContact is a data-row id.
					int contactIndex = mAllSystemContactRawIdsCursor
							.getColumnIndex(Data._ID);
					int accountTypeIndex = mAllSystemContactRawIdsCursor
							.getColumnIndex(RawContacts.ACCOUNT_TYPE);
					int accountNameIndex = mAllSystemContactRawIdsCursor
							.getColumnIndex(RawContacts.ACCOUNT_NAME);

					while (mAllSystemContactRawIdsCursor.moveToNext()) {
						String accountName = mAllSystemContactRawIdsCursor
								.getString(accountNameIndex);
						String accountType = mAllSystemContactRawIdsCursor
								.getString(accountTypeIndex);
						long contactId = mAllSystemContactRawIdsCursor
								.getLong(contactIndex);

						AccountContact contactNotInAccount = new AccountContact(
								contactId, accountName, accountType);

						mAllContactRawIdsList.add(contactNotInAccount);

					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mAllSystemContactRawIdsCursor != null) {
				mAllSystemContactRawIdsCursor.close();
			}
		}

		return mAllContactRawIdsList;
	}

	/**
	 * Finds contacts whose name was edited on the phone side after being synced to qugoUser's Qugo
	 * account. The first pass reads StructuredName rows flagged dirty whose contact also has a
	 * StructuredName row under the Qugo account type, with the user's email as account name. It
	 * keeps each contact id and the row's DATA1 name. The second pass reads that contact's Qugo
	 * raw contacts and emits a ContactRef when their primary display name differs. Returns null on
	 * null inputs or when no dirty row is found, and an empty list when every name still matches.
	 */
	public static List<ContactRef> getModifiedQugoContacts(
			Context mContext, Account dconAccount,
			ContentProviderClient mContactsProvider, QugoUser qugoUser) {

		List<ContactRef> dconContactInfoList = null;

		if (mContext == null) {
			return null;
		}

		if (mContactsProvider == null || dconAccount == null) {
			return null;

		}

		HashSet<Long> contactIds = null;
		LongSparseArray<String> contactNameArray = null;
		Cursor cursor = null;

		try {
			// The arguments must follow the five ? marks in order: dirty flag "1", the mimetype
			// for the outer rows, the same mimetype for the subquery, the Qugo account type, and
			// the user's email as account name.
			cursor = mContactsProvider
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] { Data.CONTACT_ID, Data.DATA1,
									Data.DISPLAY_NAME }, RawContacts.DIRTY + "=? AND "
									+ Data.MIMETYPE
									+ " = ?  AND contact_id IN ( "
									+ "SELECT contact_id  "
									+ "FROM view_data data_ "
									+ "WHERE data_.mimetype = ? "
									+ "AND data_.account_type = ?  "
									+ "AND data_.account_name = ?  "
									+ ") ",
							new String[] {
									String.valueOf(1),
									StructuredName.CONTENT_ITEM_TYPE,
									StructuredName.CONTENT_ITEM_TYPE,
									QUGO_ACCOUNT_TYPE,
									qugoUser.getUser_email() }, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					if (dconContactInfoList == null) {
						dconContactInfoList = new ArrayList<ContactRef>();
					}

					// Both collections are created together, so contactNameArray is non-null
					// whenever contactIds is.
					if (contactIds == null) {
						contactIds = new HashSet<Long>();
						contactNameArray = new LongSparseArray<String>();
					}
					Long id = cursor.getLong(cursor
								.getColumnIndex(Data.CONTACT_ID));
					String displayName = (String) cursor.getString(cursor
								.getColumnIndex(Data.DATA1));
					String qugoDispName = cursor.getString(cursor
							.getColumnIndex(Data.DISPLAY_NAME));

					if (DEBUG) {
						Log.d(TAG, " id :- " + id  + " displayName = "
								+ displayName + " qugodisplayname = " + qugoDispName);
					}
					contactIds.add(id);
					// A contact with several dirty rows keeps only the DATA1 of the last row read,
					// because put overwrites by id. The set removes repeated ids, so each contact
					// gets one second-pass query.
					contactNameArray.put(id, displayName);

				}
				// Closed here instead of in finally, because the same variable is reused for the
				// per-contact queries below.
				cursor.close();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (DEBUG) {
			Log.d(TAG, "*********** QUGO CONTATCS THAT WERE MODIFIED ***********");
		}

		// contactIds is null when the first query returned no rows, which skips the second pass.
		if (contactIds != null && contactIds.size() > 0) {
			Iterator<Long> it = contactIds.iterator();
			while (it.hasNext()) {
				Long id = it.next();

				try {
					if (DEBUG) {
						Log.d(TAG, " contactId :" + id);
					}
					// Limited to raw contacts of this contact that live in this user's Qugo
					// account, so raw contacts from other accounts merged into the same contact
					// are ignored.
					cursor = mContactsProvider
							.query(ContactsContract.RawContacts.CONTENT_URI,
									new String[] { RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.SYNC1 },
									RawContacts.CONTACT_ID
											+ "=? AND "
											+ RawContacts.ACCOUNT_TYPE
											+ "=? AND "
											+ RawContacts.ACCOUNT_NAME
											+ "=?",
									new String[] {
											String.valueOf(id),
											QUGO_ACCOUNT_TYPE,
											qugoUser.getUser_email() }, null);

					if (cursor != null) {

						while (cursor.moveToNext()) {
							if (dconContactInfoList == null) {
								dconContactInfoList = new ArrayList<ContactRef>();
							}
							String displayName = (String) cursor.getString(cursor
									.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
							if (DEBUG) {
								Log.d(TAG, " Qugo displayName :" + displayName);
							}
							String dconNumber = cursor.getString(cursor
											.getColumnIndex(RawContacts.SYNC1));
							long rawId = cursor.getLong(cursor
									.getColumnIndex(RawContacts._ID));
							// The phone-side name stored for this contact in the first pass; the
							// Long id is unboxed for the LongSparseArray lookup.
							String phoneDisplayName = contactNameArray.get((long) id);

							// A ContactRef is added only when the names differ. Example: phone
							// side "Ann Lee" against Qugo raw contact "Anne Lee" yields
							// ContactRef(rawId, "Ann Lee", that raw contact's SYNC1 value).
							if (!phoneDisplayName.equals(displayName)) {
								ContactRef dconContactInfo = new ContactRef(
										rawId, phoneDisplayName, dconNumber);
								dconContactInfoList.add(dconContactInfo);
								if (DEBUG) {
									Log.d(TAG, " qugoContactInfo :" + dconContactInfo);
								}
							}

						}

						cursor.close();
					}

				} catch (Exception ex) {
					// A failure for one contact id is printed and the loop goes on with the next
					// id.
					ex.printStackTrace();
				}

			}
		}

		return dconContactInfoList;
	}

	/**
	 * Uses the same filter as queryPhonebookCursor but without the name prefix: every phone row of
	 * at least 10 characters whose contact has no Qugo profile row, ordered by display name.
	 * buildUploadContacts turns the rows into RawContactData. Returns null on exception; otherwise
	 * returns a list that is empty when nothing matches.
	 */
	public synchronized static List<RawContactData> getPhonebookContactsForUpload(
			Context mContext, ContentProviderClient mContactsProvider) {

		Cursor cursor = null;
		String[] projection = new String[] { Data.DISPLAY_NAME, Data.DATA1,
				Data.MIMETYPE, Data.CONTACT_ID };

		String selection = "( "
				+ Data.MIMETYPE
				+ " = ? ) AND contact_id NOT IN ( SELECT contact_id FROM view_data data WHERE "
				+ Data.MIMETYPE + " = ? ) "
				+ "AND " + Data.DATA1 + " is NOT NULL AND LENGTH("
				+ Data.DATA1 + ") >= 10 ";

		String[] selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE,
				QUGO_PROFILE_MIME_TYPE };

		try {

			cursor = mContactsProvider.query(Data.CONTENT_URI, projection,
					selection, selectionArgs, Data.DISPLAY_NAME);

			List<RawContactData> phonebookConctactInfoList = buildUploadContacts(
					mContext, cursor);

			return phonebookConctactInfoList;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Converts each row into a RawContactData holding the display name and the number normalized
	 * by convertToInternationalFormat. A row with a null number still yields an entry with only
	 * the name set. A null or empty cursor gives an empty list, never null. Only DISPLAY_NAME and
	 * DATA1 are read, so the cursor needs at least those columns.
	 */
	public static List<RawContactData> buildUploadContacts(
			Context mContext, Cursor cursor) {

		List<RawContactData> phonebookConctactInfoList = new ArrayList<RawContactData>();

		if (cursor != null) {
			cursor.moveToFirst();

			if (cursor != null && cursor.getCount() > 0) {
				int nameIndex = cursor.getColumnIndex(Data.DISPLAY_NAME);

				int dataIndex = cursor
						.getColumnIndex(ContactsContract.Data.DATA1);

				if (DEBUG) {
					Log.v(TAG, " FillUploadContactData Contact count : "
							+ cursor.getCount());
				}

				final Pattern p = Pattern.compile("\\s+", Pattern.LITERAL);

				// Rewinds to before the first row, so the moveToNext loop visits every row
				// including the first, whatever position moveToFirst left.
				cursor.moveToPosition(-1);

				String name = "";
				String data = "";

				while (cursor.moveToNext()) {
					name = cursor.getString(nameIndex);
					data = cursor.getString(dataIndex);
					if (DEBUG) {
						Log.v(TAG, "************* Contact Data Details ***************");
						Log.v(TAG, "Contact Name : " + name);
						Log.v(TAG, "DATA : " + data);
						Log.v(TAG, "************* *************** ***************");
					}

					RawContactData phonebookconctactinfo = new RawContactData();
					phonebookconctactinfo.setName(name);
					// convertToInternationalFormat calls indexOf on its argument, so only non-null
					// numbers are passed to it.
					if (data != null) {
						phonebookconctactinfo.setPhoneNumber(p.matcher(
								convertToInternationalFormat(mContext, data))
								.replaceAll(""));
					}
					phonebookConctactInfoList.add(phonebookconctactinfo);

				}

			}

		}
		return phonebookConctactInfoList;
	}

	/**
	 * Looks up a phone data row whose DATA1 equals phone exactly as stored, so "+1 555 0100" does
	 * not find a stored "+15550100". The first row by contact id goes through
	 * readPhonebookContact. Its record holds the contact id, the display name and the row's DATA4
	 * value rather than DATA1. Returns null when nothing matches or on exception.
	 */
	static PhonebookContactInfo getPhonebookContactByPhone(
			ContentProviderClient mContactsProvider, String phone) {
		Cursor cursor = null;

		if (DEBUG) {
			Log.d(TAG, "getPhonebookContactByPhone phone = " + phone);
		}

		try {
			cursor = mContactsProvider.query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							Data.DISPLAY_NAME, Data.DATA1, Data.DATA4, Data.CONTACT_ID },
					Data.MIMETYPE + "=?  AND " + Data.DATA1 + " = ? ",
					new String[] { Phone.CONTENT_ITEM_TYPE, phone },
					Data.CONTACT_ID);
			PhonebookContactInfo phonebookconctactinfo = readPhonebookContact(cursor);
			return phonebookconctactinfo;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();

			}

		}
	}

	/**
	 * Finds the first Qugo profile row, by contact id, whose DATA4 equals emailId and whose DATA1
	 * equals phone, both as exact matches. Returns readPhonebookContact's record of that row, or
	 * null when nothing matches or the query throws.
	 */
	public static PhonebookContactInfo getPhonebookContactQugoForData(
			ContentProviderClient mContactsProvider, String emailId, String phone) {
		Cursor cursor = null;

		if (DEBUG) {
			Log.d(TAG, "getPhonebookContactQugoForData data = "
					+ emailId + " topic = " + phone);
		}

		if (DEBUG) {
			Log.d(TAG, "getPhonebookContactQugoForData data = "
					+ emailId + " topic = " + phone);
		}
		try {

			cursor = mContactsProvider

					.query(ContactsContract.Data.CONTENT_URI, new String[] {
							Data.DISPLAY_NAME, Data.DATA1, Data.DATA4,
							Data.CONTACT_ID }, Data.MIMETYPE + "=? AND "
							+ Data.DATA4 + " = ?  AND " + Data.DATA1 + " = ? ",
							new String[] {
									QUGO_PROFILE_MIME_TYPE,
									emailId, phone }, Data.CONTACT_ID);

			PhonebookContactInfo phonebookconctactinfo = readPhonebookContact(cursor);
			return phonebookconctactinfo;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();

		}
	}

	/**
	 * Matches a Qugo profile row whose DATA4 equals either emailId or phone, and whose DATA1
	 * equals topic; the arguments bind in that order. Example: phone "+15550100" and topic "t1"
	 * match a row with DATA4 "+15550100" and DATA1 "t1", whatever emailId is. Only the first row
	 * by contact id is returned.
	 */
	static PhonebookContactInfo getPhonebookContactQugoForEmailOrPhone(
			ContentProviderClient mContactsProvider, String emailId, String phone,
			String topic) {
		Cursor cursor = null;

		if (DEBUG) {
			Log.d(TAG, "getPhonebookContactQugoForEmailOrPhone emailId = "
					+ emailId + " phone = " + phone + " topic = " + topic);
		}

		try {

			cursor = mContactsProvider

					.query(ContactsContract.Data.CONTENT_URI, new String[] {
							Data.DISPLAY_NAME, Data.DATA1, Data.DATA4, Data.CONTACT_ID },
							Data.MIMETYPE + "=?  AND ( " + Data.DATA4
									+ " = ?  OR " + Data.DATA4 + " = ? ) AND "
									+ Data.DATA1 + " = ? ", new String[] {
									QUGO_PROFILE_MIME_TYPE,
									emailId, phone, topic }, Data.CONTACT_ID);

			PhonebookContactInfo phonebookconctactinfo = readPhonebookContact(cursor);
			return phonebookconctactinfo;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * For each profile row reported by getContactsNotInAccount, queues
	 * ContactOperations.createProfileDelete with that row's own account and its data-row id. Runs
	 * only when a Qugo account exists, a contacts client was acquired, and the account's type
	 * equals QUGO_ACCOUNT_TYPE.
	 */
	public static void deletePhonebookContactsNotInAccount(
			Context context) {
		Account mAccount = ContactSyncHelper.getQugoAccount(context);
		ContentProviderClient mContactsProvider = ContactSyncHelper
				.acquireContactsClient(context);

		if (mAccount != null && mContactsProvider != null
				&& mAccount.type.equals(QUGO_ACCOUNT_TYPE)) {

			List<AccountContact> accounts = getContactsNotInAccount(context, mAccount);
			if (DEBUG) {
				Log.d(TAG, " deletePhonebookContactQugoNotInAccount info = "
						+ accounts);
			}

			ContactBatch mBatchOperation = new ContactBatch(context,
					context.getContentResolver());

			if (accounts != null && accounts.size() > 0) {
				Iterator<AccountContact> ite = accounts.iterator();
				while (ite.hasNext()) {
					AccountContact userAccount = ite.next();
					long contactId = userAccount.id;
					if (DEBUG) {
						Log.d(TAG, " deletePhonebookContactQugoNotInAccount contactId = "
								+ contactId);
					}
					Account mAcct = new Account(userAccount.accountName,
							userAccount.accountType);
					if (userAccount.accountType != QUGO_ACCOUNT_TYPE) {
						ContactOperations
								.createProfileDelete(mAcct,
										contactId, mBatchOperation);
					}
					// The batch is flushed whenever it holds 300 or more operations. If each
					// delete adds one operation, 650 rows flush at 300 and at 600, and the last 50
					// go out after the loop.
					if (mBatchOperation.getOperationCount() >= 300) {

						mBatchOperation.execute();
					}

				}

				// Sends whatever is left after the last threshold flush; with no rows this line is
				// never reached.
				mBatchOperation.execute();
			}

		}
	}

	/**
	 * Deletes the contact behind the Qugo profile row that matches emailId and phone, found
	 * through getPhonebookContactQugoForData. With a null phone or no matching row nothing is
	 * deleted; emailId is not checked here.
	 */
	public static void deletePhonebookContactQugoByContactId(
			Context context, String emailId, String phone) {
		Account mAccount = ContactSyncHelper.getQugoAccount(context);
		ContentProviderClient mContactsProvider = ContactSyncHelper
				.acquireContactsClient(context);

		if (mAccount != null && mContactsProvider != null && phone != null) {

			PhonebookContactInfo info = getPhonebookContactQugoForData(
					mContactsProvider, emailId, phone);
			if (DEBUG) {
				Log.d(TAG, " deletePhonebookContactQugoByContactId info = "
						+ info);
			}

			if (info != null) {
				ContactBatch mBatchOperation = new ContactBatch(context,
						context.getContentResolver());
				long contact_id = info.getContactId();

				ContactOperations.createRawContactDelete(mAccount, mBatchOperation,
						contact_id);
				mBatchOperation.execute();
			}

		}
	}

	/**
	 * Scans the cursor from its current position and returns the first row whose number, after
	 * convertToInternationalFormat, equals phoneNumber exactly. phoneNumber must therefore already
	 * be normalized, e.g. "+15550100" rather than "+1 555 0100". With hasTopic the number comes
	 * from DATA4, otherwise from DATA1. The record holds the raw contact id, the display name and
	 * the number as stored, not the normalized form. Returns null when no row matches.
	 */
	static synchronized PhonebookContactInfo fillPhonebookContactInfo(
			Context context, Cursor cursor, String phoneNumber, boolean hasTopic) {

		PhonebookContactInfo phonebookconctactinfo = null;

		if (DEBUG) {
			Log.d(TAG, "fillPhonebookContactInfo cursor = "
					+ cursor.getCount());
		}

		if (cursor != null) {

			if (DEBUG) {
				Log.d(TAG, "fillPhonebookContactInfo phoneNumber = "
						+ phoneNumber);
			}
		}

		if (cursor != null && cursor.getCount() > 0) {
			int contactIdIndex = cursor
					.getColumnIndex(ContactsContract.Data.CONTACT_ID);
			int nameIndex = cursor
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			int dataIndex = 0;
			int dataTopicIndex = -1;
			if (hasTopic) {
				dataIndex = cursor.getColumnIndex(ContactsContract.Data.DATA4);

				dataTopicIndex = cursor
						.getColumnIndex(ContactsContract.Data.DATA1);
			} else {
				dataIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1);
			}

			final Pattern p = Pattern.compile("\\s+", Pattern.LITERAL);

			int rawContactIdIndex = cursor
					.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);

			String name = "";
			String data = "";

			while (cursor.moveToNext()) {

				data = cursor.getString(dataIndex);
				// Rows without a number are skipped before normalization, which needs a non-null
				// string.
				if (data == null) {
					continue;
				}

				String phonenumberinternational = p.matcher(
						convertToInternationalFormat(context, data))
						.replaceAll("");

				name = cursor.getString(nameIndex);
				long rawContactId = cursor.getLong(rawContactIdIndex);
				String topic = null;
				if (dataTopicIndex > 0) {
					topic = cursor.getString(dataTopicIndex);
				}

				if (DEBUG) {
					Log.v(TAG, "fillPhonebookContactInfo : " + phonenumberinternational);
					Log.v(TAG, "fillPhonebookContactInfo name : " + name);
					Log.v(TAG, "fillPhonebookContactInfo topic : " + topic);

					Log.v(TAG, "************* *************** ***************");
				}

				// break keeps the first match in cursor order, and both callers sort by contact
				// id.
				if (phonenumberinternational.equals(phoneNumber)) {
					phonebookconctactinfo = new PhonebookContactInfo(
							rawContactId, name, data);
					break;
				}

			}

		}

		return phonebookconctactinfo;
	}

	/**
	 * Reads every Qugo profile row ordered by contact id, and lets fillPhonebookContactInfo
	 * compare each row's DATA4 with phoneNumber, so the work grows with the number of profile
	 * rows. Returns null on no match or on error.
	 */
	static synchronized PhonebookContactInfo checkIfPhoneNumberIsQugoContact(
			Context context, String phoneNumber) {

		Cursor cursor = null;

		if (DEBUG) {
			Log.v(TAG, "checkIfPhoneNumberIsQugoContact number : "
					+ phoneNumber);
		}

		PhonebookContactInfo phonebookContactInfo = null;

		try {

			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							ContactsContract.Data.DATA1,
							ContactsContract.Data.DATA4,
							ContactsContract.Data.DISPLAY_NAME,
							ContactsContract.Data.RAW_CONTACT_ID,
							ContactsContract.Data.CONTACT_ID },
					" ( " + ContactsContract.Data.MIMETYPE + " =?  )  ",
					new String[] { QUGO_PROFILE_MIME_TYPE },
					ContactsContract.Data.CONTACT_ID);

			if (cursor != null && cursor.getCount() > 0) {

				phonebookContactInfo = fillPhonebookContactInfo(context, cursor,
						phoneNumber, true);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phonebookContactInfo;
	}

	/**
	 * Counterpart for ordinary phonebook entries: every phone row of a contact without a Qugo
	 * profile row is normalized and compared through its DATA1. A number held only by a contact
	 * that has a profile is not found here.
	 */
	static synchronized PhonebookContactInfo checkIfPhoneNumberIsPhoneContact(
			Context context, String phoneNumber) {

		Cursor cursor = null;

		if (DEBUG) {
			Log.v(TAG, "checkIfPhoneNumberIsPhoneContact number : "
					+ phoneNumber);
		}

		PhonebookContactInfo phonebookContactInfo = null;

		try {

			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							ContactsContract.Data.DATA1,
							ContactsContract.Data.DATA4,
							ContactsContract.Data.DISPLAY_NAME,
							ContactsContract.Data.RAW_CONTACT_ID,
							ContactsContract.Data.CONTACT_ID },
					" ( " + ContactsContract.Data.MIMETYPE + "=?  ) AND contact_id NOT IN "
							+ "( SELECT contact_id  FROM view_data data WHERE "
							+ ContactsContract.Data.MIMETYPE + " = ? ) ",
					new String[] { Phone.CONTENT_ITEM_TYPE,
							QUGO_PROFILE_MIME_TYPE },
					ContactsContract.Data.CONTACT_ID);

			if (cursor != null && cursor.getCount() > 0) {

				phonebookContactInfo = fillPhonebookContactInfo(context, cursor,
						phoneNumber, false);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phonebookContactInfo;
	}

	/**
	 * Builds the record from the first row's CONTACT_ID, DISPLAY_NAME and DATA4 and ignores any
	 * later rows. The cursor needs those three columns and must sit before its first row, as a
	 * fresh query result does. Returns null for a null or empty cursor.
	 */
	static synchronized PhonebookContactInfo readPhonebookContact(Cursor cursor) {

		PhonebookContactInfo phonebookconctactinfo = null;

		if (DEBUG) {
			Log.d(TAG, "fillPhonebookContactInfo cursor = " + cursor);
		}

		if (cursor != null) {

			if (DEBUG) {
				Log.d(TAG, "fillPhonebookContactInfo cursor = "
						+ cursor.getCount());
			}
		}

		if (cursor != null && cursor.getCount() > 0) {
			int contactIdIndex = cursor
					.getColumnIndex(ContactsContract.Data.CONTACT_ID);
			int nameIndex = cursor
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			int dataIndex = 0;

			dataIndex = cursor.getColumnIndex(ContactsContract.Data.DATA4);

			String name = "";
			String data = "";

			while (cursor.moveToNext()) {

				name = cursor.getString(nameIndex);

				data = cursor.getString(dataIndex);
				long contactId = cursor.getLong(contactIdIndex);
				phonebookconctactinfo = new PhonebookContactInfo(
						contactId, name, data);
				break;

			}

		}

		return phonebookconctactinfo;
	}

	/**
	 * Collects every phone row of contacts without a Qugo profile into a RawContactIndex through
	 * buildUploadContactData. The selection has no data-id bound; dataId only becomes the index's
	 * id. The DATA4 values from getExistingQugoPhoneNumbers are passed along, so in phoneOnly mode
	 * numbers already in a profile row are skipped. Returns null when nothing matches or on error.
	 */
	public synchronized static RawContactIndex getPhonebookContactsWithPhoneIdGreaterThan(
			Context context, ContentProviderClient mContactsProvider,
			QugoUser user, long dataId) {
		Cursor cursor = null;
		String selection = " ( "
				+ Data.MIMETYPE
				+ "=?  ) AND contact_id NOT IN "
				+ "( SELECT contact_id  FROM view_data data WHERE "
				+ Data.MIMETYPE + " = ? ) ";

		String[] selectionArgs = null;

		selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE,
				QUGO_PROFILE_MIME_TYPE };

		// Fetched through the ContentResolver in a separate query before the main one, which uses
		// the provider client.
		List<String> phoneNumberList = getExistingQugoPhoneNumbers(context);

		RawContactIndex dconContactInfoList = null;

		try {
			cursor = mContactsProvider.query(Data.CONTENT_URI, new String[] {
					Data.DISPLAY_NAME, Data._ID, Data.DATA1,
					Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.CONTACT_ID,
					RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					selection, selectionArgs, Data.CONTACT_ID);
			dconContactInfoList = buildUploadContactData(
					context, dataId, cursor, user, phoneNumberList);

			if (phoneNumberList != null) {
				// Emptied once the index is built, since buildUploadContactData has finished with
				// it.
				phoneNumberList.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}

		return dconContactInfoList;

	}

	/**
	 * Builds the same triple list as getRawContactsWithNameInQugoAccount, but for Qugo profile
	 * data rows: one entry per profile row whose raw contact is in an account of dconAccount's
	 * type, ordered by contact id. Null when nothing matches or the query fails before the list is
	 * created.
	 */
	synchronized static List<RawContactData> getRawContactsWithProfileInQugoAccount(
			Account dconAccount, Context mContext,
			ContentProviderClient mContactsProvider) {

		Cursor mAllSystemContactRawIdsCursor = null;

		List<RawContactData> mAllContactRawIdsList = null;

		try {
			// One call to get everything - raw_contact_id, contact_id, and data
			// id

			if (DEBUG) {
				Log.v(TAG, " getAllRawContactsWithProfileInQugoAccount "
						+ "account = " + dconAccount
						+ " provider = " + mContactsProvider);
			}
			mAllSystemContactRawIdsCursor = mContactsProvider
					.query(ContactsContract.Data.CONTENT_URI, new String[] {
							Data._ID, Data.RAW_CONTACT_ID, Data.CONTACT_ID },
							ContactsContract.Data.MIMETYPE + "=? AND "
									+ RawContacts.ACCOUNT_TYPE + " = ? ",
							new String[] {
									QUGO_PROFILE_MIME_TYPE,
									dconAccount.type }, Data.CONTACT_ID);

			if (DEBUG && mAllSystemContactRawIdsCursor != null) {
				Log.v(TAG, "getAllRawContactsWithProfileInQugoAccount count = "
						+ mAllSystemContactRawIdsCursor.getCount());
			}

			if (mAllSystemContactRawIdsCursor != null
					&& mAllSystemContactRawIdsCursor.getCount() > 0) {
				int contactIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.CONTACT_ID);
				int dataIdindex = mAllSystemContactRawIdsCursor
						.getColumnIndex(ContactsContract.Data._ID);
				int rawcontactIdIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.RAW_CONTACT_ID);

				mAllContactRawIdsList = new ArrayList<RawContactData>();
				while (mAllSystemContactRawIdsCursor.moveToNext()) {
					long contactId = mAllSystemContactRawIdsCursor
							.getLong(contactIndex);
					long rawContactId = mAllSystemContactRawIdsCursor
							.getLong(rawcontactIdIndex);
					long dataId = mAllSystemContactRawIdsCursor
							.getLong(dataIdindex);

					RawContactData rawIds = new RawContactData();
					rawIds.setContactId(contactId);
					rawIds.setRawContactId(rawContactId);
					rawIds.setDataId(dataId);

					mAllContactRawIdsList.add(rawIds);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mAllSystemContactRawIdsCursor != null) {
				mAllSystemContactRawIdsCursor.close();
			}
		}

		return mAllContactRawIdsList;
	}

	/**
	 * Finds an Email row whose DATA1 equals emailId exactly, and returns readPhonebookContact's
	 * record for the first such row by contact id. Null when nothing matches or on exception.
	 */
	static PhonebookContactInfo getPhonebookContactByEmail(
			ContentProviderClient mContactsProvider, String emailId) {
		Cursor cursor = null;

		if (DEBUG) {
			Log.d(TAG, "getPhonebookContactByEmail emailId = " + emailId);
		}

		PhonebookContactInfo phonebookconctactinfo = null;

		try {
			cursor = mContactsProvider.query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							Data.DISPLAY_NAME, Data.DATA1, Data.DATA4, Data.CONTACT_ID },
					Data.MIMETYPE + "=?  AND " + Data.DATA1 + " = ? ",
					new String[] { Email.CONTENT_ITEM_TYPE, emailId },
					Data.CONTACT_ID);
			phonebookconctactinfo = readPhonebookContact(cursor);

			return phonebookconctactinfo;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Collects email and phone rows of contacts without a Qugo profile, with no data-id bound;
	 * dataId is passed on as the index id. No list of existing Qugo numbers is given, so in
	 * phoneOnly mode only the user's own number and duplicates within the batch are skipped.
	 * Returns null on error or when nothing matches.
	 */
	synchronized static RawContactIndex getPhonebookContactsWithEmailIdGreaterThan(
			Context context, ContentProviderClient contentProviderClient,
			QugoUser user, long dataId) {

		Cursor cursor = null;

		String selection = " ( "
				+ Data.MIMETYPE
				+ "=? OR "
				+ Data.MIMETYPE
				+ "=?"
				+ " ) AND contact_id NOT IN "
				+ "( SELECT contact_id  FROM view_data data WHERE "
				+ Data.MIMETYPE + " = ? ) ";

		RawContactIndex dconContactInfoList = null;
		try {

			cursor = contentProviderClient.query(Data.CONTENT_URI, new String[] {
					Data.DISPLAY_NAME, Data._ID, Data.DATA1,
					Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.CONTACT_ID,
					RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					selection, new String[] {
							Email.CONTENT_ITEM_TYPE,
							Phone.CONTENT_ITEM_TYPE,
							QUGO_PROFILE_MIME_TYPE },
					Data.CONTACT_ID);

			dconContactInfoList = buildUploadContactData(context,
					dataId, cursor, user, null);

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}

		return dconContactInfoList;
	}

	/**
	 * Incremental variant: only phone rows whose data _ID is strictly greater than dataId, for
	 * contacts without a Qugo profile. For example, dataId 120 picks up rows 121 and up. The index
	 * id is the current time in milliseconds, not dataId. Numbers already stored in profile rows
	 * are excluded, as in getPhonebookContactsWithPhoneIdGreaterThan.
	 */
	synchronized static RawContactIndex getContactsPhoneIdGreaterThan(
			Context context, long dataId, QugoUser user) {

		Cursor cursor = null;

		String selection = " ( "
				+ Data.MIMETYPE
				+ "=?  " + " )  AND " + Data._ID + " > ? " + " AND contact_id"
				+ " NOT IN " + "( SELECT contact_id  "
				+ "FROM view_data data WHERE " + Data.MIMETYPE + " = ? ) ";

		String[] selectionArgs = null;

		selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE,
				String.valueOf(dataId), QUGO_PROFILE_MIME_TYPE };

		List<String> phoneNumberList = getExistingQugoPhoneNumbers(context);

		if (DEBUG) {
			Log.v(TAG, " getAllRawContactsWithNamePhoneIdGreaterThanId"
					+ " dataId = " + dataId);

		}

		RawContactIndex dconContactInfoList = null;
		try {

			cursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.DISPLAY_NAME, Data._ID, Data.DATA1,
							Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.CONTACT_ID,
							RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					selection, selectionArgs, Data.CONTACT_ID);
			dconContactInfoList = buildUploadContactData(context,
					System.currentTimeMillis(), cursor, user, phoneNumberList);
			if (phoneNumberList != null) {
				phoneNumberList.clear();
			}
		} catch (Exception ex) {
			// errors are ignored, the partial result is returned
		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}

		return dconContactInfoList;

	}

	/**
	 * Incremental email-and-phone variant: rows whose data _ID is above dataId, for contacts
	 * without a profile row, indexed under the current time. Unlike getContactsPhoneIdGreaterThan,
	 * it returns null on exception and passes no existing-number list.
	 */
	synchronized static RawContactIndex getContactsEmailIdGreaterThan(
			Context context, long dataId, QugoUser user) {

		Cursor cursor = null;

		String selection = " ( "
				+ Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? "
				+ " )  AND " + Data._ID + " > ? " + " AND contact_id"
				+ " NOT IN " + "( SELECT contact_id  "
				+ "FROM view_data data WHERE " + Data.MIMETYPE + " = ? ) ";

		if (DEBUG) {
			Log.v(TAG, " getAllRawContactsWithNameEmailIdGreaterThanId"
					+ " dataId = " + dataId);

		}

		RawContactIndex dconContactInfoList = null;
		try {

			cursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.DISPLAY_NAME, Data._ID, Data.DATA1,
							Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.CONTACT_ID,
							RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					selection, new String[] { Email.CONTENT_ITEM_TYPE,
							Phone.CONTENT_ITEM_TYPE, String.valueOf(dataId),
							QUGO_PROFILE_MIME_TYPE }, Data.CONTACT_ID);
			dconContactInfoList = buildUploadContactData(context,
					System.currentTimeMillis(), cursor, user, null);
		} catch (Exception ex) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}

		return dconContactInfoList;

	}

	/**
	 * Builds the upload batch from a data cursor positioned before its first row. Returns null,
	 * not an empty list, when the cursor is null or has no rows. The id becomes the
	 * RawContactIndex id unchanged. A cursor with rows requires a non-null qugoUser.
	 */
	public static RawContactIndex buildUploadContactData(
			Context mContext, long id, Cursor contactCur, QugoUser qugoUser,
			List<String> phonesFromQugo) {
		RawContactIndex dconContacts = null;
		if (contactCur != null && contactCur.getCount() > 0) {

			// Read once before the loop; when either value is null, no row is skipped as the
			// user's own.
			String qugoUserEmailId = qugoUser.getUser_email();
			String qugoUserPhoneNumber = qugoUser.getUser_phone_no();

			dconContacts = new RawContactIndex(id);
			int index = contactCur.getColumnIndex(Data.CONTACT_ID);
			int nameIndex = contactCur.getColumnIndex(Data.DISPLAY_NAME);
			int dataIdindex = contactCur.getColumnIndex(Data._ID);
			int rawcontactIdindex = contactCur.getColumnIndex(Data.RAW_CONTACT_ID);
			int mimeTypeIndex = contactCur.getColumnIndex(Data.MIMETYPE);
			int accountNameIndex = contactCur.getColumnIndex(RawContacts.ACCOUNT_NAME);
			int accountTypeIndex = contactCur.getColumnIndex(RawContacts.ACCOUNT_TYPE);
			int idDataIndex = contactCur.getColumnIndex(ContactsContract.Data.DATA1);

			if (DEBUG) {
				Log.v(TAG, "fillUploadContactData Contact count : "
						+ contactCur.getCount());
			}

			String name = "";
			String mime = "";
			String data = "";
			String accountName = "";
			String accountType = "";
			long contactId, rawContactId, dataId;

			// Tracks the normalized numbers already accepted in this batch so each one is sent
			// once; only phoneOnly mode consults it.
			HashSet<String> allNumbers = new HashSet<String>();

			final Pattern p = Pattern.compile("\\s+", Pattern.LITERAL);

			while (contactCur.moveToNext()) {
				contactId = contactCur.getLong(index);

				rawContactId = contactCur.getLong(rawcontactIdindex);
				dataId = contactCur.getLong(dataIdindex);

				name = contactCur.getString(nameIndex);
				mime = contactCur.getString(mimeTypeIndex);
				accountName = contactCur.getString(accountNameIndex);
				accountType = contactCur.getString(accountTypeIndex);
				data = contactCur.getString(idDataIndex);

				if (DEBUG) {
					Log.v(TAG, "************* Contact Data Details ***************");
					Log.v(TAG, "Contact Name : " + name);
					Log.v(TAG, "Contact ID : " + contactId);
					Log.v(TAG, "MIME : " + mime);
					Log.v(TAG, "RAW Contact ID : " + rawContactId);
					Log.v(TAG, "DATA ID : " + dataId);
					Log.v(TAG, "ACCOUNT_NAME : " + accountName);
					Log.v(TAG, "ACCOUNT_TYPE : " + accountType);
					Log.v(TAG, "DATA : " + data);
					Log.v(TAG, "************* *************** ***************");
				}

				RawContactData dconLights = null;

				// In phoneOnly mode a phone row goes through the own-number, existing-Qugo and
				// duplicate checks. Otherwise phone and email rows are accepted with only the
				// own-number or own-email check.
				if (ContactSyncHelper.phoneOnly) {

					if (mime.equals(Phone.CONTENT_ITEM_TYPE)) {
						// Compares the stored string before normalization, so a stored "+1 555
						// 0100" is not treated as the user's number "+15550100".
						if (qugoUserPhoneNumber != null
								&& qugoUserPhoneNumber.equals(data)) {
							continue; // do not send user's number
						}

						String phonenumberinternational = p.matcher(
								convertToInternationalFormat(mContext, data))
								.replaceAll("");

						if (DEBUG) {
							Log.v(TAG, "checking if number is already added to qugo : "
									+ phonenumberinternational);
						}

						// phonesFromQugo holds profile DATA4 values, and they are compared with
						// the normalized form of this row's number.
						if ((phonesFromQugo != null)
								&& (phonesFromQugo
										.contains(phonenumberinternational))) {
							continue;
						}

						if (DEBUG) {
							Log.v(TAG, "checking if number is already added to list ");
						}
						{
							// HashSet.add returns false for a number already seen. Example: rows
							// "+1 555 0100" and "+15550100" both normalize to "+15550100", so the
							// second row is skipped.
							if (!allNumbers.add(phonenumberinternational)) {// remove
																			// duplicates
								continue;
							}

							if (DEBUG) {
								Log.v(TAG, "number is now added to list ");
							}
						}

						dconLights = new RawContactData();
						// The number is stored as read from the row, not in the normalized form
						// used for the checks.
						dconLights.setPhoneNumber(data);
						dconLights.setPhoneMimeType(mime);
					}
				} else {
					if (mime.equals(Phone.CONTENT_ITEM_TYPE)) {
						// do not send user's number
						if (qugoUserPhoneNumber != null
								&& qugoUserPhoneNumber.equals(data)) {
							continue;
						}

						dconLights = new RawContactData();
						dconLights.setPhoneNumber(data);
						dconLights.setPhoneMimeType(mime);

					} else if (mime.equals(Email.CONTENT_ITEM_TYPE)) {
						// do not send user's Email Id
						if (qugoUserEmailId != null
								&& qugoUserEmailId.equals(data)) {
							continue;
						}

						dconLights = new RawContactData();

						dconLights.setEmail(data);
						dconLights.setEmailMimeType(mime);
					}

				}

				// Ids and name are set on each accepted row before indexRawContact files it into
				// the index.
				dconLights.setContactId(contactId);

				dconLights.setRawContactId(rawContactId);
				dconLights.setDataId(dataId);
				dconLights.setName(name);

				dconContacts.indexRawContact(dconLights);

			}

			if (allNumbers != null) {
				allNumbers.clear();
			}

		}

		return dconContacts;
	}

	/**
	 * Returns the ids of the data row with the highest _ID across the whole Data table, or null
	 * when there is none or on error. LIMIT 1 is carried inside the sort-order string, which
	 * relies on the provider appending it to its ORDER BY clause.
	 */
	public static synchronized RawContactData getLastInsertedRawContact(
			Context context) {

		Cursor mAllSystemContactRawIdsCursor = null;
		RawContactData rawIds = null;

		try {

			// One call to get everything - raw_contact_id, contact_id, and data
			// id
			mAllSystemContactRawIdsCursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[] {
							Data._ID, Data.RAW_CONTACT_ID, Data.CONTACT_ID },
					null, null, Data._ID + " DESC LIMIT 1");
			if (mAllSystemContactRawIdsCursor != null
					&& mAllSystemContactRawIdsCursor.getCount() > 0) {
				int contactIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.CONTACT_ID);
				int dataIdindex = mAllSystemContactRawIdsCursor
						.getColumnIndex(ContactsContract.Data._ID);
				int rawcontactIdIndex = mAllSystemContactRawIdsCursor
						.getColumnIndex(Data.RAW_CONTACT_ID);

				// At most one row is expected; if more came back, the last one read would be kept.
				while (mAllSystemContactRawIdsCursor.moveToNext()) {
					long contactId = mAllSystemContactRawIdsCursor
							.getLong(contactIndex);
					long rawContactId = mAllSystemContactRawIdsCursor
							.getLong(rawcontactIdIndex);
					long dataId = mAllSystemContactRawIdsCursor
							.getLong(dataIdindex);

					rawIds = new RawContactData();
					rawIds.setContactId(contactId);
					rawIds.setRawContactId(rawContactId);
					rawIds.setDataId(dataId);

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mAllSystemContactRawIdsCursor != null) {
				mAllSystemContactRawIdsCursor.close();
			}
		}

		return rawIds;

	}

	/**
	 * Maps each source row to a new row with the contact id in _ID, the display name in
	 * contact_name and the phone number in contact_status_message. contact_pub_topic is set to an
	 * empty string, and contact_state and contact_added_to_phone_book to 0. The source cursor must
	 * carry DISPLAY_NAME, DATA1 and CONTACT_ID.
	 */
	private static Cursor buildMatrixCursor(Cursor cursor) {
		final String[] COLUMNS_ARRAY = new String[] { Phone._ID,
				"contact_name",
				"contact_status_message",
				"contact_pub_topic",
				"contact_state",
				"contact_added_to_phone_book" };

		MatrixCursor matrixCursor = new MatrixCursor(COLUMNS_ARRAY);
		int nameIndex = cursor

				.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);

		int dataIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1);
		int contactIdIndex = cursor
				.getColumnIndex(ContactsContract.Data.CONTACT_ID);

		if (cursor != null) {
			String name = null;
			String phone = null;
			long contactId;

			while (cursor != null && cursor.moveToNext()) {
				contactId = cursor.getLong(contactIdIndex);
				name = cursor.getString(nameIndex);
				phone = cursor.getString(dataIndex);

				matrixCursor.addRow(new Object[] { contactId, name, phone, "",
						0, 0 });
			}

			// With DEBUG on, this logging loop leaves matrixCursor after its last row, so readers
			// need to reposition it, e.g. with moveToFirst, before reading.
			if (DEBUG) {
				while (matrixCursor.moveToNext()) {
					Log.v(TAG, "************* Contact Details from Matrix Cursor ***************");
					Log.v(TAG, "Contact Name : "
							+ matrixCursor.getString(matrixCursor
									.getColumnIndex("contact_name")));
					Log.v(TAG, "Phone : "
							+ matrixCursor.getString(matrixCursor
									.getColumnIndex("contact_status_message")));
					Log.v(TAG, "************* *************** ***************");
				}
			}
		}
		return matrixCursor;
	}

	/**
	 * Numbers starting with "+" only have their separators stripped, e.g. "+1 (555) 010-0" becomes
	 * "+15550100". Other numbers are parsed against a region, formatted in international form and
	 * stripped. If the helper formats "020 7946 0000" under "GB" as "+44 20 7946 0000", the result
	 * is "+442079460000". phone must not be null.
	 */
	private static String convertToInternationalFormat(
			Context context, String phone) {

		if (DEBUG) {
			Log.v(TAG, "convertToInternationalFormat rawNumber : "
					+ phone);
		}

		if (phone.indexOf("+") == 0) {
			String number = PhoneNumberUtils.stripSeparators(phone);
			if (DEBUG) {
				Log.v(TAG, "convertToInternationalFormat stripped  : "
						+ number);
			}
			return number;
		}

		QugoApplication mApplication = (QugoApplication) context
				.getApplicationContext();
		String localCountryCodeValue = mApplication.getLocalCountryCodeValue();

		if (DEBUG) {
			Log.d(TAG, "Locale Read from Prefrence"
					+ localCountryCodeValue);
		}

		// The stored country code wins, the network country is the fallback
		String countryCode;
		// A null or empty stored value falls back to the network country ISO, upper-cased, e.g.
		// "us" becomes "US".
		if (localCountryCodeValue == null
				|| localCountryCodeValue.length() == 0) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = tm.getNetworkCountryIso().toUpperCase();
		} else {
			countryCode = localCountryCodeValue;
		}

		ParsedPhoneNumber parsedPhoneNumber = null;
		try {

			parsedPhoneNumber = phoneNumberHelper.parse(phone, countryCode);
		} catch (Exception ex) {

			// On a parse error the number is returned as given, without stripping separators, so
			// later exact comparisons see its raw form.
			return phone;
		}

		String numberInInternationalFormat = PhoneNumberUtils.stripSeparators(phoneNumberHelper
				.format(parsedPhoneNumber, PhoneNumberFormat.INTERNATIONAL));
		return numberInInternationalFormat;
	}

	/**
	 * Collects the DATA4 value of every Qugo profile row, ordered by contact id, including nulls
	 * and repeats. Returns null, not an empty list, when there are no profile rows or the query
	 * fails. buildUploadContactData treats a null list as no exclusions.
	 */
	public synchronized static List<String> getExistingQugoPhoneNumbers(
			Context context) {

		Cursor phoneCur = null;
		List<String> phoneNumberList = null;
		try {
			phoneCur = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.DATA4 },

					" ( " + ContactsContract.Data.MIMETYPE + "=?  )  ",
					new String[] { QUGO_PROFILE_MIME_TYPE }, Data.CONTACT_ID);

			if (phoneCur != null && phoneCur.getCount() > 0) {
				int dataIndex = phoneCur
						.getColumnIndex(ContactsContract.Data.DATA4);

				String data;

				phoneNumberList = new ArrayList<String>();

				while (phoneCur.moveToNext()) {
					data = phoneCur.getString(dataIndex);
					if (DEBUG) {
						Log.v(TAG, "************* Already Exisiting Phone number Details ***************");
						Log.v(TAG, "DATA : " + data);
						Log.v(TAG, "************* *************** ***************");
					}
					phoneNumberList.add(data);

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (phoneCur != null) {
				phoneCur.close();

			}

		}

		return phoneNumberList;

	}

}
