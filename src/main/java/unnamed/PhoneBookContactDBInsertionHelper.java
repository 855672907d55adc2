/*
 * Adds a contact to the device phone book in two ways. askUserToAddContact opens the system
 * insert-contact screen, prefilled with the contact's decrypted email and phone number, and keeps
 * a copy of the contact for when the result returns. markAsQugoContact and
 * markAsQugoContactAndSubscribe run ContactsSyncHelper.ensureRawContact in an AsyncTask behind a
 * non-cancelable progress dialog, then report the result to the ContactListener. The activity is
 * held weakly, and the progress dialog is a field shared by both tasks.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoContact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneBookContactDBInsertionHelper
{

    private static final boolean DEBUG = FeatureFlags.isToggleT();
    ProgressDialog progressDialog;
    private QugoContact contact = null;
    ContactListener callback = null;
    /**
     * The methods call get() without a null check, so they expect the activity to still be alive.
     */
    WeakReference<Activity> activityRef;

    public PhoneBookContactDBInsertionHelper(Activity activity, ContactListener callback)
    {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    final PhonebookContactInfo markAsQugoContactInternal(QugoContact contact)
    {
        if (DEBUG) {
            Log.d("PhoneBookContactDBInsertionHelper", "markAsQugoContactInternal contact:" + contact);
        }
        // When called from the mark methods, this runs on the AsyncTask worker thread.
        return  ContactsSyncHelper.ensureRawContact(contact, activityRef.get());
    }

    public QugoContact getContact()
    {
        return contact;
    }

    public void setContact(QugoContact aContact)
    {
        this.contact = aContact;
    }

    public void askUserToAddContact(QugoContact contact, final int requestCode){
        if (DEBUG) {
            Log.d("PhoneBookContactDBInsertionHelper", "askUserToAddContact contact:" + contact);
        }
        // The value from contact.copy() is what getContact returns when the insert screen reports
        // back.
        setContact(contact.copy());
        ArrayList<ContentValues> ops = new ArrayList<>();

        // An email row is added only when the stored value is non-blank and is still non-empty
        // after decryption; a blank email adds no row.
        if (contact.getContact_email() != null && !contact.getContact_email().trim().isEmpty()) {
            ContentValues contactRow = new ContentValues();
            contactRow.put(CommonDataKinds.StructuredName.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            contactRow.put(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_HOME);
            String proto_email = EncryptionUtils.decrypt(contact.getContact_email());
            if (!ContactUtil.isEmpty(proto_email)) {
                contactRow.put(CommonDataKinds.Email.DATA, proto_email);
                ops.add(contactRow);
            }
        }

        // A phone row is added whenever the stored number is non-blank, and the decrypted number
        // is not checked. Email.TYPE and TYPE_HOME name the same data column and value as their
        // Phone counterparts, so the number is marked as a home number.
        if (contact.getContact_no() != null && !contact.getContact_no().trim().isEmpty()) {
            ContentValues contactRow = new ContentValues();
            contactRow.put(CommonDataKinds.StructuredName.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            contactRow.put(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_HOME);
            contactRow.put(CommonDataKinds.Phone.NUMBER, EncryptionUtils.decrypt(contact.getContact_no()));
            ops.add(contactRow);
        }

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Insert.DATA carries the prepared rows; an empty list opens an empty form.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, ops);
        // This extra asks the contacts app to return to the caller after saving, so that the
        // result arrives with requestCode.
        intent.putExtra("finishActivityOnSaveCompleted",
                true);
        activityRef.get().startActivityForResult(intent, requestCode);
    }
    public void markAsQugoContact(QugoContact contact)
    {
        if (DEBUG) {
            Log.d("PhoneBookContactDBInsertionHelper", "markAsQugoContact contact:" + contact);
        }

        new AsyncTask<QugoContact, Void, PhonebookContactInfo>()
        {
            QugoContact currentContact = null;

            @Override
            protected PhonebookContactInfo doInBackground(QugoContact... contactstemp)
            {
                currentContact = contactstemp[0];
                return markAsQugoContactInternal(currentContact);
            }

            @Override
            protected void onPreExecute()
            {
                // A dialog still showing from an earlier task is dismissed before the new task
                // starts.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The dialog is created on the UI thread, and setCancelable(false) keeps the user
                // from dismissing it while the background work runs.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activityRef.get());
                    progressDialog.setTitle(R.string.add_contacts_phonebook);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

            }

            @Override
            protected void onPostExecute(PhonebookContactInfo values) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The result is delivered on the UI thread with the contact that was passed to
                // execute.
                callback.addContact(currentContact, values);
            }
        }.execute(contact);

    }

    public void markAsQugoContactAndSubscribe(QugoContact contact)
    {
        if (DEBUG) {
            Log.d("PhoneBookContactDBInsertionHelper", "markAsQugoContact contact:" + contact);
        }

        new AsyncTask<QugoContact, Void, PhonebookContactInfo>()
        {
            QugoContact currentContact = null;

            @Override
            protected PhonebookContactInfo doInBackground(QugoContact... contactstemp)
            {
                currentContact = contactstemp[0];
                return markAsQugoContactInternal(currentContact);
            }

            @Override
            protected void onPreExecute()
            {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activityRef.get());
                    progressDialog.setTitle(R.string.add_contacts_phonebook);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

            }

            @Override
            protected void onPostExecute(PhonebookContactInfo values) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only the topic and the display name from the result are passed on, with true as
                // the added flag.
                callback.setContactAddedToPhoneBook(currentContact.getContact_pub_topic(), values.getDisplayName(), true);
            }
        }.execute(contact);
    }
}
