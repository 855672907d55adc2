/*
 * Shows a contact that arrived as a message attachment and can save it to the device phone book.
 * onCreate reads the "Allow Add" extra and shows a spinner, then loadContactData decodes UTF-8
 * JSON bytes from the intent on a background thread into the shared contact field. On the main
 * thread, showContactDetails builds one tappable row per email address and phone number and
 * dismisses the spinner; if loading fails, the activity shows a toast and finishes instead.
 * Tapping a row opens an email chooser or the dialer according to the row's tag. The add button
 * runs addContactToPhoneBook in the background, and the contactInserted flag it sets decides the
 * closing message.
 */
package com.welvatix.qugo.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.qugo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import unnamed.ActionBarStyler;
import unnamed.ContactPool;
import unnamed.ContactsSyncHelper;
import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.GenericIntents;

/**
 * Acts as the click listener for every email and phone row; onClick chooses the action from the
 * string tag each row was given when it was built.
 */
public class AttachedContactDisplayActivity extends Activity implements OnClickListener {
	
	/**
	 * Read once when the class loads; it gates every debug log line and the out-of-memory stack
	 * trace.
	 */
	final static boolean debug = FeatureFlags.isDebugEnabled();
	
	ContactPool cache = null;
	
	/**
	 * Written by the loading task's background thread and read by the UI methods only after
	 * onPostExecute reports success, so it is non-null wherever showContactDetails and the add
	 * flow use it.
	 */
	AttachmentContactDS contact = null;
	
	LinearLayout emailLayout = null;
	LinearLayout phoneLayout = null;
	Button addButton = null;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Set only when at least one email or phone row was built; the add button's listener ignores
	 * clicks while this is false, so a contact with just a name cannot be saved.
	 */
	boolean hasContactDetails = false;
	
	/**
	 * Holds the last toast so each new message cancels the previous one instead of queueing behind
	 * it.
	 */
	Toast toast = null;
	
	/**
	 * Set on the background thread by addContactToPhoneBook and read in onContactAdded; true only
	 * when a new raw contact was actually created, false when an existing match was reused.
	 */
	boolean contactInserted = false;
	
	boolean disableAdd = false;
	
	
	// Returns the id of a phone book contact that already holds all details of the given contact, or -1.
	private long findExistingContactId(AttachmentContactDS checkContact) {
		long contactId = -1, retId = -1;
		String displayName = checkContact.getDisplayName();
		// A null name skips the lookup and yields -1, so addContactToPhoneBook then inserts the
		// contact as new.
		if(displayName != null && displayName != "") {
			List<Long> contactIds = ContactsSyncHelper.findContactIdsByDisplayName(displayName, this);
			if(contactIds != null && contactIds.size() != 0) {
				// Candidates with the same display name are loaded one at a time, and the first
				// whose stored details contain every detail of checkContact is returned; later
				// candidates are never loaded.
				for(Long nextContactId : contactIds) {
					if(retId == -1) {
						AttachmentContactDS phoneContact =
								ContactsSyncHelper.getAttachmentContactDetails(nextContactId, this);
						if(checkContact.isSubsetOf(phoneContact)) {
							retId = nextContactId;
							break;
						}
					}
				}
			}
		}
		contactId = retId;
		return contactId;
	}
	
	private void sendEmail(String emailId) {
		startActivity(Intent.createChooser(
				GenericIntents.createEmailIntent(emailId), "Choose an Email client :"));
	}
	
	/**
	 * Runs on the background thread and returns the contact id of either the matching existing
	 * contact or the newly inserted one, or -1 when the batch fails or returns nothing.
	 */
	private long addContactToPhoneBook(AttachmentContactDS contactInsert) {
		if(debug) Log.d("AttachedContactDisplayActivity",
				"askUserToAddContact contact:" + contactInsert);
		long retContactId = -1;
		long checkId = findExistingContactId(contactInsert);
    	if(checkId != -1) {
    		if(debug) Log.d("AttachedContactDisplayActivity",
    				"Phone book contact already exists for contactDS:" + contactInsert);
    		contactInserted = false;
    		retContactId = checkId;
    	}
    	else {
    		ArrayList<ContentProviderOperation> ops =
    				new ArrayList<ContentProviderOperation>();
    		String displayName = contactInsert.getDisplayName();
    		byte[] displayPic = contactInsert.getDisplayPic();
    		HashMap<String, String> emailIds = contactInsert.getEmailIds();
    		HashMap<String, String> phoneNumbers = contactInsert.getPhoneNumbers();
    		// Null account type and name create a local device contact not tied to a sync account.
    		// This insert must stay at index 0 because every later data row takes its
    		// RAW_CONTACT_ID by back reference to result 0.
    		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
    				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
    				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
    				.build());

    		if(displayName != null) {
	    		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	    				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
	    				.build());
    		}
    		if(displayPic != null) {
	    		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	    				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
	    				.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, displayPic)
	    				.build());
    		}
    		// Only each entry's key, the address itself, is written into the row; a null or blank
    		// key such as "  " adds no row.
    		if(emailIds != null && emailIds.size() > 0) {
    			for(Entry<String, String> entry : emailIds.entrySet()) {
    				String emailId = entry.getKey();
    				String emailType = entry.getValue();
    				if(emailId != null && !emailId.trim().isEmpty()) {
    					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
    							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
    							.withValue(ContactsContract.Data.MIMETYPE,
    									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
    							.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emailId)
    							.build());
    				}
    			}
    		}
    		// Phone numbers follow the same rule as emails: the key becomes the NUMBER column and
    		// blank keys are skipped.
    		if(phoneNumbers != null && phoneNumbers.size() > 0) {
    			for(Entry<String, String> entry : phoneNumbers.entrySet()) {
    				String phoneNo = entry.getKey();
    				String phoneType = entry.getValue();
    				if(phoneNo != null && !phoneNo.trim().isEmpty()) {
    					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
    							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
    							.withValue(ContactsContract.Data.MIMETYPE,
    									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
    							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
    							.build());
    				}
    			}
    		}
    		// On either exception the stack trace is printed, retContactId stays -1 and
    		// contactInserted stays false, which onContactAdded reports as a failure.
    		try {
				ContentProviderResult[] res =
						getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				if(res.length == 0) {
					retContactId = -1;
				}
				else {
					// The first result is the inserted raw contact; map it to its contact id
					long rawContactId = ContentUris.parseId(res[0].uri);
					retContactId = ContactsSyncHelper.resolveContactId(
							rawContactId, ContactsSyncHelper.getContentProviderClient(this));
					// Set only after the id is resolved, so a failed batch never reports "added".
					contactInserted = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
    	}
		return retContactId;
	}
	
	/**
	 * Parsing runs off the main thread; onPostExecute brings the outcome back to the main thread,
	 * where views may be touched.
	 */
	private void loadContactData() {
		
		new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				return loadContactFromExtras();
			}
			
			protected Boolean loadContactFromExtras(Void... params) {
				
				Boolean loadedSuccess = false;
				Bundle extras = getIntent().getExtras();
				if(extras == null) {
					loadedSuccess = false;
				}
				else {
					// The sender must put the contact under exactly this key as a UTF-8 JSON byte
					// array; a missing or empty array counts as a load failure.
					byte[] contactBytes = extras.getByteArray("Attachment Contact Bytes");
					if(contactBytes == null || contactBytes.length == 0) {
						loadedSuccess = false;
					}
					else {
						if(debug) Log.d("AttachedContactDisplayActivity",
									"getContactData byte[] length:" + contactBytes.length); 
							
						String contactString = null;
						try {
							// UTF-8 is always available on Java platforms, so this catch only
							// satisfies the checked exception.
							contactString = new String(contactBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							contactString = null;
						}
						if(contactString != null) {
							// A JSON string that fromJson cannot turn into a contact leaves the
							// field null, which the next check treats as failure.
							contact = ConvertorUtils.fromJson(contactString);
						}
						
						if(contact == null) loadedSuccess = false;
						else {
							loadedSuccess = true;
						}
					}
				}
				return loadedSuccess;
			}
			
			@Override
			protected void onPostExecute(Boolean loadedSuccess) {
					
				onContactLoaded(loadedSuccess);
			}
			
			// On failure the activity shows a short toast and closes without ever showing the
			// details screen.
			protected void onContactLoaded(Boolean loadedSuccess) {
				if(loadedSuccess) {
					showContactDetails();
				}
				else {
					if(toast != null) toast.cancel();
					toast = Toast.makeText(AttachedContactDisplayActivity.this,
							R.string.unable_to_read_contact_attachement, Toast.LENGTH_SHORT);
					toast.show();
					finish();
				}
			}
		}.execute((Void)null);
	}
	
	private void dialNumber(String numToDial) {
		// On devices without telephony the number is not dialled; a centred toast explains why
		// instead.
		if(GenericIntents.hasTelephony(this)) {
			startActivity(GenericIntents.createDialIntent(numToDial));
		}
		else {
			if(toast != null) toast.cancel();
			toast = Toast.makeText(this, R.string.call_not_supported, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Called on the main thread only after a successful load, so contact is set and the layouts
	 * from onCreate exist.
	 */
	final void showContactDetails() {
		boolean contactCheck = addEmailViews();
		
		// The phone call is placed before the OR so it always runs; written the other way,
		// short-circuiting would skip the phone rows whenever emails were added.
		contactCheck = addPhoneViews() || contactCheck;
		if(contactCheck) {
			hasContactDetails = true;
		}
		
		TextView contactNameTextView = (TextView)findViewById(R.id.attachment_contact_name);
		if(contactNameTextView != null) {
			contactNameTextView.setText(contact.getDisplayName());
		}
		
		ImageView contactImageView = (ImageView)findViewById(R.id.attachment_contact_image); 
		byte[] displayPic = contact.getDisplayPic();
		// With no picture the image view keeps its layout default; a picture that fails to decode
		// or runs out of memory shows the placeholder drawable instead.
		if(displayPic != null) {
			
			Bitmap image = null;
			try {
				image = BitmapFactory.decodeByteArray(
						displayPic, 0, displayPic.length);
			}
			catch(OutOfMemoryError oome) {
				if(debug) oome.printStackTrace();
				image = null;
			}
			if(image != null) {
				contactImageView.setImageBitmap(image);
			} else {
				contactImageView.setImageResource(R.drawable.ic_contact_picture_holo_light);
			}
		}
		
		// Closes the "reading contact" spinner that onCreate opened.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Returns true when at least one row was added and hides the whole email section when there
	 * are none. Every row shares one LayoutParams: full width, the button-height dimension, and
	 * the padding dimension as left, right and bottom margins.
	 */
	private boolean addEmailViews() {
		
		HashMap<String, String> emailIds = contact.getEmailIds();
		if(emailIds != null && emailIds.size() > 0) {

			LayoutInflater layoutInflater =
					 getLayoutInflater();
			int padding = getResources().getDimensionPixelSize(R.dimen.settings_padding_left_right);
			int childHeight = getResources().getDimensionPixelSize(R.dimen.contact_attachment_display_button_height);
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, childHeight);
			layoutParams.setMargins(padding, 0, padding, padding);
			
	        for(Entry<String, String> entry : emailIds.entrySet()) {
	           TextView emailTextView =
	        		   (TextView)layoutInflater.inflate(R.layout.contact_attachment_phone, null);
	           // The "email" tag is what onClick uses to send an email rather than dial.
	           emailTextView.setTag("email");
	           if(emailTextView != null) {
	        	   emailTextView.setOnClickListener(this);
	        	   emailTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_email, 0);
	        	   emailTextView.setText(entry.getKey());
	        	   emailTextView.setLayoutParams(layoutParams);
	           }
	           emailLayout.addView(emailTextView);
	        }
	        
	        return true;
		}
		else {
			emailLayout.setVisibility(View.GONE);
			return false;
		}
	}
	
	/**
	 * Mirrors addEmailViews for phone numbers: rows are tagged "phone" so a tap dials, and the
	 * section is hidden when empty.
	 */
	private boolean addPhoneViews() {
			
			HashMap<String, String> phoneNumbers = contact.getPhoneNumbers();
			if(phoneNumbers != null && phoneNumbers.size() > 0) {
	
				LayoutInflater layoutInflater =
						 getLayoutInflater();
				int padding = getResources().getDimensionPixelSize(R.dimen.settings_padding_left_right);
				int childHeight = getResources().getDimensionPixelSize(R.dimen.contact_attachment_display_button_height);
				LinearLayout.LayoutParams layoutParams =
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, childHeight);
				layoutParams.setMargins(padding, 0, padding, padding);
			
		        for(Entry<String, String> entry : phoneNumbers.entrySet()) {
		           TextView phoneTextView =
		        		   (TextView)layoutInflater.inflate(R.layout.contact_attachment_email, null);
		           phoneTextView.setTag("phone");
		           if(phoneTextView != null) {
		        	   phoneTextView.setOnClickListener(this);
		        	   phoneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_call_phone, 0);
		        	   phoneTextView.setText(entry.getKey());
		        	   phoneTextView.setLayoutParams(layoutParams); 
		           }
		           phoneLayout.addView(phoneTextView);
		        }
		        return true;
			}
			else {
				phoneLayout.setVisibility(View.GONE);
				return false;
			}
	}
	
	/**
	 * Reuses the dialog created in onCreate with a new title; it cannot be cancelled, so the user
	 * cannot act while the insert runs.
	 */
	final void startAddContact() {
		if (progressDialog != null &&
				progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.setTitle(getResources().getString(
				R.string.attachment_insert_contact));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.dialog_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		new AsyncTask<Void, Void, Long>() {
			
			
			@Override
			protected Long doInBackground(Void... params) {
				
				return addContactToPhoneBook(contact);
			}
			
			@Override
			protected void onPostExecute(Long contactId) {
				
				onContactAdded(contactId);
			}
			
			// There are three outcomes. A new insert shows "added" and finishes; an id of -1 shows
			// a failure toast and keeps the screen open so the user can try again; any other id
			// means an existing contact matched, so it shows "already added" and finishes.
			protected void onContactAdded(Long contactId) {
				
				if (progressDialog != null &&
						progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(toast != null) toast.cancel();
				if(contactInserted) {
					toast = Toast.makeText(AttachedContactDisplayActivity.this,
							R.string.attachment_contact_added, Toast.LENGTH_LONG);
				}
				else if(contactId.longValue() == -1) {
					toast = Toast.makeText(AttachedContactDisplayActivity.this,
							"Unable to add contact", Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				else {
					toast = Toast.makeText(AttachedContactDisplayActivity.this,
							R.string.attachment_contact_already_added, Toast.LENGTH_LONG);
				}
				toast.show();
				
				finish();
			}
		}.execute((Void)null);
	}
	
	@Override
	public void onClick(View v) {
		// Only the email and phone rows register this listener, so the view is always one of those
		// TextViews with a String tag.
		TextView textView = (TextView)v;
		String tag  = (String)textView.getTag();
		if(tag.equals("email")) {
			sendEmail(textView.getText().toString().trim());
		}
		else if(tag.equals("phone")) {
			dialNumber(textView.getText().toString().trim());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layouts and the dialog must be set up before loadContactData, because
		// showContactDetails adds rows into them and dismisses the dialog.
		setContentView(R.layout.contact_attached_view);
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		if(actionBar != null) {
			ActionBarStyler.styleActionBarTitle(this);
			actionBar.setTitle(R.string.attachment_contact_action_bar_title);
		}
		
		cache = new ContactPool(50);
		emailLayout = (LinearLayout)findViewById(R.id.attachment_contact_email);
		phoneLayout = (LinearLayout)findViewById(R.id.attachment_contact_phone);
		addButton = (Button)findViewById(R.id.attachment_contact_add);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.attachment_reading_contact));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.dialog_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		boolean allowAdd = false;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// getBoolean returns false when the key is absent, so the add button stays hidden
			// unless the sender explicitly allows adding.
			allowAdd = extras.getBoolean("Attachment Contact Allow Add");
		}
		if(allowAdd) {
			addButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hasContactDetails) {
						startAddContact();
					}
				}
			});
		}
		else {
			addButton.setVisibility(View.GONE);
		}
		loadContactData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean retVal = false;
        // The action-bar home button closes the screen; returning false for any other item leaves
        // it to the default handling.
        switch (item.getItemId()) {
        	
        	case android.R.id.home:
        		finish();
        		retVal = true;
        		break;
        	
        	default:
        		retVal = false;
        		break;
        }
        return retVal;
	}
}
