/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts, the platform's
 * ContactsProvider2), which Robolectric doesn't have: a small working provider over SQLite with
 * only the tables, URIs and columns that the app's queries use. Raw contacts belong to an account
 * (or to none, as the phone's own contacts do); their data rows (name, phone, email, photo, the
 * app's profile rows) are read through the view view_data, which carries the raw contact's
 * contact id, account and dirty flag and the contact's display name, as on a device. A raw
 * contact's display name is its structured name; raw contacts with the same display name are
 * joined into one contact, as the platform's aggregator joins the raw contacts of one person. A
 * write that doesn't come from a sync adapter (caller_is_syncadapter) marks its raw contact dirty.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;

public class ContactsProvider extends ContentProvider {

	private static final int DATA = 1, PHONES = 2, EMAILS = 3, RAW_CONTACTS = 4, CONTACTS = 5, CONTACT = 6,
			CONTACT_PHOTO = 7;
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		URIS.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database lives in memory and is built anew in each onCreate, so nothing written
		// outlasts the provider, unlike the platform's contacts database, which is kept on disk.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " account_name TEXT, account_type TEXT, sync1 TEXT, dirty INTEGER NOT NULL DEFAULT 0, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT NOT NULL, is_super_primary INTEGER NOT NULL DEFAULT 0, data1, data2, data3, data4,"
				+ " data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15)");
		db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c.name_raw_contact_id AS name_raw_contact_id,"
				+ " r.display_name AS display_name FROM contacts c LEFT JOIN raw_contacts r ON r._id = c.name_raw_contact_id");
		db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
				+ " r.account_type AS account_type, r.sync1 AS sync1, r.dirty AS dirty, c.display_name AS display_name"
				+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id LEFT JOIN view_contacts c ON c._id = r.contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		switch (URIS.match(uri)) {
		case DATA:
			return db.query("view_data", projection, selection, args, null, null, sortOrder);
		case PHONES:
			return db.query("view_data", projection, and("mimetype = ?", selection), with(Phone.CONTENT_ITEM_TYPE, args),
					null, null, sortOrder);
		case EMAILS:
			return db.query("view_data", projection, and("mimetype = ?", selection), with(Email.CONTENT_ITEM_TYPE, args),
					null, null, sortOrder);
		case RAW_CONTACTS:
			return db.query("raw_contacts", projection, selection, args, null, null, sortOrder);
		case CONTACTS:
			return db.query("view_contacts", projection, selection, args, null, null, sortOrder);
		case CONTACT:
			return db.query("view_contacts", projection, and("_id = ?", selection),
					with(uri.getLastPathSegment(), args), null, null, sortOrder);
		case CONTACT_PHOTO:
			return db.query("view_data", projection, and("contact_id = ? AND mimetype = ?", selection),
					with(uri.getPathSegments().get(1), with(Photo.CONTENT_ITEM_TYPE, args)), null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			values = new ContentValues(values);
			values.put("contact_id", db.insert("contacts", "name_raw_contact_id", new ContentValues()));
			values.put("dirty", syncAdapter(uri) ? 0 : 1);
			id = db.insert("raw_contacts", null, values);
			break;
		case DATA:
			id = db.insert("data", null, values);
			touch(uri, "_id = ?", new String[] {String.valueOf(id)});
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		aggregate();
		changed(uri);
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count;
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			if (!syncAdapter(uri) && !values.containsKey("dirty")) {
				values = new ContentValues(values);
				values.put("dirty", 1);
			}
			count = db.update("raw_contacts", values, selection, args);
			break;
		case DATA:
			touch(uri, selection, args);
			count = db.update("data", values, "_id IN (SELECT _id FROM view_data WHERE " + where(selection) + ")", args);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		aggregate();
		changed(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count;
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			// Rows are removed for good, whoever deletes them; for a caller that is not a sync
			// adapter, the platform's provider keeps an account's raw contact and only marks it
			// deleted and dirty until its sync adapter removes it.
			db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where(selection) + ")", args);
			count = db.delete("raw_contacts", selection, args);
			break;
		case DATA:
			touch(uri, selection, args);
			count = db.delete("data", "_id IN (SELECT _id FROM view_data WHERE " + where(selection) + ")", args);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		aggregate();
		changed(uri);
		return count;
	}

	/** A batch is applied in one transaction, as the platform's provider does. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gives null here, while the platform's provider answers each of its URIs with
		// its MIME type.
		return null;
	}

	/**
	 * Each raw contact's display name is its structured name; raw contacts of the same name join
	 * the contact with the lowest id among them, contacts left without raw contacts go, and each
	 * contact takes its name from its first named raw contact.
	 */
	private void aggregate() {
		// The name comes only from a structured name row's data1; the platform's provider also
		// builds it from the given and family names when data1 is missing, and falls back to other
		// rows, such as an email or phone number, when there is no name.
		db.execSQL("UPDATE raw_contacts SET display_name = (SELECT d.data1 FROM data d WHERE d.raw_contact_id ="
				+ " raw_contacts._id AND d.mimetype = ? ORDER BY d._id LIMIT 1)", new Object[] {StructuredName.CONTENT_ITEM_TYPE});
		db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT MIN(o.contact_id) FROM raw_contacts o"
				+ " WHERE o.display_name = raw_contacts.display_name) WHERE display_name IS NOT NULL");
		db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
		db.execSQL("UPDATE contacts SET name_raw_contact_id = (SELECT MIN(r._id) FROM raw_contacts r"
				+ " WHERE r.contact_id = contacts._id AND r.display_name IS NOT NULL)");
	}

	/** A write from anyone but a sync adapter marks the raw contacts of the selected data rows dirty. */
	private void touch(Uri uri, String selection, String[] args) {
		if (!syncAdapter(uri)) {
			db.update("raw_contacts", dirty(), "_id IN (SELECT raw_contact_id FROM view_data WHERE " + where(selection) + ")",
					args);
		}
	}

	private static ContentValues dirty() {
		ContentValues values = new ContentValues();
		values.put("dirty", 1);
		return values;
	}

	private static boolean syncAdapter(Uri uri) {
		return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, !syncAdapter(uri));
	}

	private static String where(String selection) {
		return selection == null ? "1" : selection;
	}

	private static String and(String clause, String selection) {
		return selection == null ? clause : clause + " AND (" + selection + ")";
	}

	/** The argument of the provider's own clause, before the caller's. */
	private static String[] with(String arg, String[] args) {
		String[] all = new String[(args == null ? 0 : args.length) + 1];
		all[0] = arg;
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}
}
