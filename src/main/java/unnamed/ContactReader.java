/*
 * Reads a picked contact's name, a phone number and a photo through the ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;

public class ContactReader {
	/**
	 * Returns null when the contact has no photo stream; BitmapFactory also returns null if the
	 * stream cannot be decoded.
	 */
	public Bitmap loadContactPhoto(ContentResolver cr, long id) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
		InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
		if (input == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				// The bitmap is already decoded; nothing more to do.
			}
		}
	}
	public ContactDetails loadContact(ContentResolver cr, Uri uri) {
		ContactDetails details = new ContactDetails();

		// Stays -1 when the first query returns no row, and that value then feeds the phone query
		// and photo lookup.
		long contactId = -1;
		Cursor idCursor = cr.query(uri, new String[] { BaseColumns._ID,Contacts.DISPLAY_NAME }, null, null, null);
		try {
			if (idCursor.moveToFirst()) {
				contactId = idCursor.getLong(0);
				String name = idCursor.getString(1);
				details.setName(name);
			}
		} finally {
			idCursor.close();
		}

		// Sorting by IS_SUPER_PRIMARY descending puts the super-primary number first, so
		// moveToFirst picks it when one exists and otherwise takes whichever number comes first.
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI,new String[] { Phone.NUMBER },"contact_id=" + contactId, null,Phone.IS_SUPER_PRIMARY + " DESC");
		try {
			if (phoneCursor.moveToFirst()) {
				String number = phoneCursor.getString(0);
				// The phone number is stored as the contact's topic.
				details.setTopic(number);
			}
		} finally {
			phoneCursor.close();
		}

		Bitmap avatar = loadContactPhoto(cr, contactId);
		details.setAvatar(avatar);
		return details;
	}
}
